/*
 * Holds one thumbnail cue: a time range plus an image URL whose fragment may name a rectangle in a
 * sprite sheet. The constructor splits the URL into the address to fetch and four integer
 * coordinates, which later decide which part of the shared sheet is cropped. The bitmap field is
 * filled in after construction. Builder collects the fields while a cue is parsed and is reset so
 * it can be reused for the next cue.
 */
package com.garlavo.media.control.impl.webvtt;

import android.graphics.Bitmap;
import android.text.TextUtils;

public class WebvttThumbnailCue {

  public static final class Builder {
    private long startTime;
    private long endTime;
    private String url;

    public Builder() {
      reset();
    }

    public void reset() {
      startTime = 0;
      endTime = 0;
      url = null;
    }

    public WebvttThumbnailCue build() {
      return new WebvttThumbnailCue(startTime, endTime, url);
    }

    public Builder setStartTime(long startTime) {
      this.startTime = startTime;
      return this;
    }

    public Builder setEndTime(long endTime) {
      this.endTime = endTime;
      return this;
    }

    public Builder setUrl(String url) {
      this.url = url;
      return this;
    }
  }

  public final int spriteX;
  public final int spriteY;
  public final int spriteWidth;
  public final int spriteHeight;
  public final String fullUrl;
  public final String imageUrl;
  public final long startTime;
  public final long endTime;
  public Bitmap bitmap;

  public WebvttThumbnailCue(long startTime, long endTime, String url) {
    this.startTime = startTime;
    this.endTime = endTime;
    this.fullUrl = url;
    this.imageUrl = stripFragment(url);
    // For example, "sprite.jpg#xywh=160,0,160,90" gives imageUrl "sprite.jpg", spriteX 160,
    // spriteY 0, spriteWidth 160 and spriteHeight 90.
    int[] spriteXYWH = parseSpriteRect(url);
    spriteX = spriteXYWH[0];
    spriteY = spriteXYWH[1];
    spriteWidth = spriteXYWH[2];
    spriteHeight = spriteXYWH[3];
  }

  private static String stripFragment(String url) {
    String result = url;
    int position = result.indexOf("#");
    // A URL without "#" (indexOf gives -1) is returned unchanged, and the check position > 0 also
    // leaves a URL that starts with "#" unchanged.
    if (position > 0) {
      result = result.substring(0, position);
    }
    return result;
  }

  /**
   * Integer.MIN_VALUE coordinates fail the non-negative and positive-size checks in
   * WebvttThumbnails.cropSprite, so a cue with this rectangle gets no bitmap.
   */
  public static final int[] NO_RECT =
      new int[] { Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE };

  private static int[] parseSpriteRect(String url) {
    String fragment;
    int position = url.indexOf("#");
    // The fragment must be non-empty. The key before "=" is not checked, so any key followed by
    // four comma-separated values is accepted.
    if (position > 0 && position < url.length() - 1) {
      fragment = url.substring(position + 1);
      String[] keyValue = fragment.split("=", 2);
      String value = keyValue.length < 2 ? null : keyValue[1];
      if(TextUtils.isEmpty(value)) {
        return NO_RECT;
      }
      // The limit of 4 leaves any extra values in the last part. For example, "1,2,3,4,5" makes
      // the height "4,5", which parses to Integer.MIN_VALUE.
      String[] splits = value.split(",", 4);
      if (splits.length < 4) {
        return NO_RECT;
      }
      return new int[] {
          parseCoordinate(splits[0]), parseCoordinate(splits[1]), parseCoordinate(splits[2]),
          parseCoordinate(splits[3])
      };
    }
    return NO_RECT;
  }

  private static int parseCoordinate(String coordinate) {
    int result;
    try {
      result = Integer.parseInt(coordinate);
    } catch (NumberFormatException e) {
      // A non-numeric coordinate becomes Integer.MIN_VALUE instead of throwing.
      result = Integer.MIN_VALUE;
    }
    return result;
  }
}
