package com.garlavo.media.control.impl.webvtt;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parser for a WebVTT cue.
 */
final class WebvttCueParser {

  /**
   * Group 1 is the start timestamp, group 2 the end timestamp, group 3 any trailing cue settings,
   * which are ignored.
   */
  public static final Pattern cueHeaderPattern = Pattern.compile("^(\\S+)\\s+-->\\s+(\\S+)(.*)?$");
  /**
   * Accepts an optional leading U+FEFF, then WEBVTT alone or followed by a space or tab and any
   * text.
   */
  private static final Pattern webvttHeaderPattern = Pattern.compile("^\uFEFF?WEBVTT(( |\t).*)?$");

  private final StringBuilder textBuilder;

  public WebvttCueParser() {
    textBuilder = new StringBuilder();
  }

  /**
   * Parses the next WebVTT cue in a {@link ParsableByteArray}.
   *
   * @param webvttData Parsable data for the cue.
   * @param builder A {@link WebvttThumbnailCue.Builder} to be used to store the parsed cue.
   * @param startTime Offset added to the cue's start and end times.
   */

  public boolean parseCue(ParsableByteArray webvttData, WebvttThumbnailCue.Builder builder,long startTime) {
    // Read and internally parse the cue header.
    String firstLine = webvttData.readLine();
    // The header must be the first line, or the second when the first is a cue identifier;
    // otherwise false is returned and both lines stay consumed.
    Matcher cueHeaderMatcher = cueHeaderPattern.matcher(firstLine);
    if (cueHeaderMatcher.matches()) {
      return parseCueBlock(null, cueHeaderMatcher, webvttData, builder, textBuilder,startTime);
    }
    String secondLine = webvttData.readLine();
    if (secondLine == null) {
      return false;
    }
    cueHeaderMatcher = cueHeaderPattern.matcher(secondLine);
    if (cueHeaderMatcher.matches()) {
      return parseCueBlock(firstLine.trim(), cueHeaderMatcher, webvttData, builder, textBuilder,startTime);
    }

    return false;
  }

  /**
   * The whole joined payload becomes the cue URL.
   */
  static void applyText(String cueHeader, String payload, WebvttThumbnailCue.Builder builder) {
      builder.setUrl(payload);
  }

  private static boolean parseCueBlock(String id, Matcher cueHeaderMatcher,
      ParsableByteArray webvttData, WebvttThumbnailCue.Builder builder, StringBuilder textBuilder,long startTime) {
    // startTime is added as is, so it has to be in the same unit as parseTimestamp's result.
    try {
      // Parse the cue start and end times.
      builder.setStartTime(startTime+parseTimestamp(cueHeaderMatcher.group(1)))
          .setEndTime(startTime+parseTimestamp(cueHeaderMatcher.group(2)));
    } catch (NumberFormatException e) {
      Log.w("WebvttCueParser", "Skipping cue with bad header: " + cueHeaderMatcher.group());
      return false;
    }

    // Parse the cue text.
    textBuilder.setLength(0);
    String line;
    // Cue text ends at the first empty line or at end of data; each line is trimmed and lines are
    // joined with "\n".
    while ((line = webvttData.readLine()) != null && !line.isEmpty()) {
      if (textBuilder.length() > 0) {
        textBuilder.append("\n");
      }
      textBuilder.append(line.trim());
    }

    applyText(id, textBuilder.toString(), builder);

    return true;
  }

  static void checkWebvttHeader(ParsableByteArray input) {
    String line = input.readLine();
    if (line == null || !webvttHeaderPattern.matcher(line).matches()) {
      throw new RuntimeException("Expected WEBVTT. Got " + line);
    }
  }

  /**
   * Result is in microseconds: "01:02.500" gives ((1*60+2)*1000+500)*1000 = 62,500,000. The
   * fraction is added as an integer, so it needs three digits to mean milliseconds.
   */
  private static long parseTimestamp(String timestamp) throws NumberFormatException {
    long value = 0;
    String[] parts = timestamp.split("\\.", 2);
    String[] subparts = parts[0].split(":");
    for (String subpart : subparts) {
      value = value * 60 + Long.parseLong(subpart);
    }
    value *= 1000;
    value += Long.parseLong(parts[1]);
    return value * 1000;
  }
}
