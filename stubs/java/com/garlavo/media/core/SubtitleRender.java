// Stand-in for the subtitle sink interface of the native player engine (com.garlavo.media.core),
// which the source tree leaves out; SubtitleRenderView implements it.
package com.garlavo.media.core;

public interface SubtitleRender {

    void videoSizeChanged(int width, int height);

    void reset();

    void postSample(int codec, int x, int y, int width, int height, byte[] data, int length);
}
