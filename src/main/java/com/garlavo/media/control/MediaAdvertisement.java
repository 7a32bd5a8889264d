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
     * Told when an advertisement ends; abort is true when it did not play to its end.
     */
    interface Callback {
        void onAdCompleted(MediaAdvertisement advertisement, boolean abort);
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
