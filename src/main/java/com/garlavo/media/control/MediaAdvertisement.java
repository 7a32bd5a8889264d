package com.garlavo.media.control;

public interface MediaAdvertisement {

    void addCallback(Callback callback);

    void start();

    void release();

    /**
     * Loads the ad playback for the given request.
     */
    void load(MediaRequest request);

    /**
     * Loads the ad playback for the given request, starting at the given time.
     *
     * @param startPosition the ad start playing time
     */
    void loadAt(MediaRequest request, long startPosition);

    void resume();

    void pause();


    /**
     * Declares no methods, so it only marks the objects passed to addCallback.
     */
    interface Callback {

    }

    /**
     * @return the current ad index
     */
    int getAdIndex();

    /**
     * @return the running time for current ad
     */
    long getAdPosition();

}
