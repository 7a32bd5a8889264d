/*
 * Downloads a WebVTT thumbnail track and turns it into a WebvttThumbnails list of cues. After the
 * header line and the rest of the header block are read, a loop peeks at the first line of each
 * block without consuming it. It skips blank, NOTE and STYLE blocks and hands every other block to
 * WebvttCueParser, which fills the shared Builder. The parser, the byte wrapper and the builder
 * are instance fields reused on each call, so one decoder must not decode on two threads at once.
 */
package com.garlavo.media.control.impl.webvtt;

import android.text.TextUtils;

import java.util.ArrayList;

@SuppressWarnings("WeakerAccess")
public class WebvttThumbnailDecoder {

  private final WebvttCueParser cueParser;
  private final ParsableByteArray byteArray;
  private final WebvttThumbnailCue.Builder cueBuilder;

  public WebvttThumbnailDecoder() {
    cueParser = new WebvttCueParser();
    byteArray = new ParsableByteArray();
    cueBuilder = new WebvttThumbnailCue.Builder();
  }

  public WebvttThumbnails decode(String baseUrl, String uri, long startPosition) {
    if(TextUtils.isEmpty(uri)) {
      return null;
    }

    try {
      // Any failure is caught below and yields null, including a network error or a missing WEBVTT
      // header (the RuntimeException from checkWebvttHeader).
      final byte[] data = HttpUtil.downloadBytes(uri);
      return parseThumbnails(data, data.length,uri,startPosition,baseUrl);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  private WebvttThumbnails parseThumbnails(byte[] data, int limit,String uri,long startPosition,String baseUrl) {
    byteArray.reset(data, limit);
    cueBuilder.reset();
    WebvttCueParser.checkWebvttHeader(byteArray);

    // Consume anything up to the first empty line.
    while (!TextUtils.isEmpty(byteArray.readLine()))
      ;
    ArrayList<WebvttThumbnailCue> list = new ArrayList<>();
    while (true) {
      // Type codes: 0 is end of data, 1 is a blank line or NOTE, 2 is STYLE, and 3 is anything
      // else, which is treated as a cue.
      int type = peekBlockType(byteArray);
      switch (type) {
        case 0: {
          return new WebvttThumbnails(uri,list,baseUrl);
        }
        case 1: {
          skipBlock(byteArray);
          break;
        }
        case 2: {
          skipBlock(byteArray);
          break;
        }
        case 3: {
          // A cue that fails to parse is dropped, but its lines have already been consumed, so the
          // loop still moves forward.
          if (cueParser.parseCue(byteArray, cueBuilder,startPosition)) {
            list.add(cueBuilder.build());
            // The reset makes the next cue start with zero times and a null url.
            cueBuilder.reset();
          }
          break;
        }
      }
    }
  }

  private static int peekBlockType(ParsableByteArray input) {
    int sampleStartPosition = -1;
    int blockType = -1;
    while (blockType == -1) {
      sampleStartPosition = input.getPosition();
      String line = input.readLine();
      if (line == null) {
        blockType = 0;
      } else if ("STYLE".equals(line)) {
        blockType = 2;
      } else if (line.isEmpty() || line.startsWith("NOTE")) {
        blockType = 1;
      } else {
        blockType = 3;
      }
    }
    // This rewinds to the start of the peeked line so the handler for that block reads it again.
    input.setPosition(sampleStartPosition);
    return blockType;
  }

  private static void skipBlock(ParsableByteArray input) {
    // Reads up to and including the next empty line or the end of data, so for a lone blank line
    // only that line is consumed.
    while (!TextUtils.isEmpty(input.readLine())) {}
  }

}
