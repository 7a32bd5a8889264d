/*
 * Looks up thumbnail metadata for a track id and playback position by asking the view's underlying
 * player, keyed by the id of the currently selected bitrate.
 */
package com.garlavo.media.control.impl.webvtt;

import com.garlavo.media.control.VideoController;
import com.garlavo.media.control.VideoView;
import com.garlavo.media.core.DataType;
import com.garlavo.media.core.NeuPlayer;

@SuppressWarnings({"WeakerAccess", "unused"}) public class OnThumbnailInfoListenerImpl
    implements VideoController.ThumbnailSelector.OnThumbnailInfoListener {

  private final VideoView videoView;

  public OnThumbnailInfoListenerImpl(VideoView videoView) {
    this.videoView = videoView;
  }

  @Override public DataType.MetaDataInfo getMetaDataInfo(int id, long positionMs) {
    final NeuPlayer player = videoView.getRawPlayer();
    if (player != null) {
      // Bitrate id 0 is used when no bitrate is selected yet.
      final int bitrateId = videoView.getCurrentBitrate() != null ? videoView.getCurrentBitrate().id : 0;
      return player.getMetadataInfoByTime(bitrateId, id, positionMs);
    }
    // The result is null whenever the view has no player.
    return null;
  }
}
