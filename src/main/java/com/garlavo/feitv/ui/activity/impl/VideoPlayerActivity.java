/*
 * Plays one program in a PlayerFragment inflated from the layout. performCreate configures the
 * fragment and hands it the program passed in the EXTRAS_DETAIL_PROGRAM extra, and the activity
 * closes itself when the session expires or playback ends.
 */
package com.garlavo.feitv.ui.activity.impl;

import android.os.Bundle;

import com.garlavo.feitv.R;
import com.garlavo.feitv.ui.activity.FEITVBaseActivity;
import com.garlavo.feitv.ui.fragment.impl.PlayerFragment;
import com.garlavo.services.bean.NLSProgram;

public class VideoPlayerActivity extends FEITVBaseActivity implements PlayerFragment.PlayerCallback {


    @Override
    public void performCreate(Bundle savedInstanceState) {
        super.performCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        //Configure the player fragment and hand it the program to play
        PlayerFragment playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id
                .video_player);
        playerFragment.setConfig(createPlayerConfig());
        // getSerializableExtra returns null when the extra is missing, so the fragment can receive
        // a null program here.
        playerFragment.showProgram((NLSProgram) getIntent().getSerializableExtra("EXTRAS_DETAIL_PROGRAM"), false);
    }

    @Override
    public void onSessionExpired() {
        finish();
    }

    @Override
    public void onPlayEnded() {
        finish();
    }

    private PlayerFragment.Config createPlayerConfig() {
        PlayerFragment.Config config = new PlayerFragment.Config(true);
        return config;
    }

    @Override
    public void onFullScreenChanged(boolean enterFullscreen) {

    }

    @Override
    public void onNotificationClicked(NLSProgram program) {

    }

    @Override
    public void onProgramUnavailable() {

    }

    @Override
    protected void registerDeviceManager() {

    }

}
