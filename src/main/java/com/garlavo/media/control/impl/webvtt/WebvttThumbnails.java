/*
 * Holds the cues parsed from one VTT track, fetches their sprite images and answers lookups by
 * position. loadBitmaps runs on a worker thread before the object is cached. It downloads each
 * distinct image URL once, crops each cue's rectangle out of its sheet and stores the result on
 * the cue. findCue then answers lookups with a linear scan.
 */
package com.garlavo.media.control.impl.webvtt;

import android.graphics.Bitmap;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class WebvttThumbnails {

  public final String vttUrl;
  private final List<WebvttThumbnailCue> cues;
  private final String baseUrl;

  WebvttThumbnails(String vttUrl,List<WebvttThumbnailCue> cues,String baseUrl) {
    this.vttUrl = vttUrl;
    this.cues = cues;
    this.baseUrl = baseUrl;
  }

  public void loadBitmaps() {
    HashMap<String, Bitmap> bitmapsWithHeight = new HashMap<>(4);
    for (WebvttThumbnailCue cue : cues) {
      String imageUrl = cue.imageUrl;
      if (!bitmapsWithHeight.containsKey(imageUrl)) {
        try {
          // baseUrl and imageUrl are joined with no separator, so any needed slash must already be
          // in one of them.
          String fullUrl = baseUrl + imageUrl;
          Bitmap bitmap = HttpUtil.downloadBitmap(fullUrl);
          if (bitmap != null) {
            // A failed download is not stored, so each later cue with the same image URL tries the
            // download again.
            bitmapsWithHeight.put(imageUrl, bitmap);
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      Bitmap decodedBitmap = bitmapsWithHeight.get(imageUrl);
      // A missing sheet or a rejected rectangle leaves cue.bitmap null.
      cue.bitmap = cropSprite(decodedBitmap, cue);
    }
    bitmapsWithHeight.clear();
  }

  public WebvttThumbnailCue findCue(long position) {
    WebvttThumbnailCue cue = null;
    if(cues == null || position < 0 ) {
      return null;
    }
    for(WebvttThumbnailCue webvttThumbnailCue:cues) {
      // Both ends of the range are inclusive, and where ranges touch, the first matching cue in
      // file order wins.
      if(position >= webvttThumbnailCue.startTime&&position <=webvttThumbnailCue.endTime) {
        cue = webvttThumbnailCue;
        break;
      }
    }
    return cue!=null?cue:null;
  }

  private Bitmap cropSprite(Bitmap spriteBitmap, WebvttThumbnailCue cue) {
    if (spriteBitmap == null) {
      return null;
    }
    // Comparing x with the sheet width minus the crop width avoids computing x plus width. For
    // example, on a 480x270 sheet, x=320 with w=160 passes (320 <= 320), while x=400 fails.
    if (cue.spriteX < 0 || cue.spriteY < 0 || cue.spriteWidth <= 0 || cue.spriteHeight <= 0
        || cue.spriteWidth > spriteBitmap.getWidth()
        || cue.spriteHeight > spriteBitmap.getHeight()
        || cue.spriteX > spriteBitmap.getWidth() - cue.spriteWidth
        || cue.spriteY > spriteBitmap.getHeight() - cue.spriteHeight) {
      return null;
    }
    return Bitmap.createBitmap(spriteBitmap, cue.spriteX, cue.spriteY, cue.spriteWidth,
        cue.spriteHeight);
  }
}
