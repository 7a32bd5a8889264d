// Stand-in for the closed-caption sink interface of the native player engine
// (com.garlavo.media.core), which the source tree leaves out; VideoClosedCaptionDrawer implements it.
package com.garlavo.media.core;

public interface ClosedCaptionRender {

    void postSample(long time, String text);

    void updatePosition(long position);

    void reset();
}
