package com.garlavo.feitv.ui.fragment.impl;

import static com.garlavo.feitv.ui.activity.impl.AccountActivityTest.find;
import static com.garlavo.feitv.ui.activity.impl.AccountActivityTest.launchMain;
import static com.garlavo.feitv.ui.activity.impl.AccountActivityTest.next;
import static com.garlavo.feitv.ui.activity.impl.AccountActivityTest.runUntil;
import static com.garlavo.feitv.ui.activity.impl.AccountActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.garlavo.feitv.R;
import com.garlavo.feitv.host.StartApp;
import com.garlavo.feitv.ui.activity.impl.AccountActivity;
import com.garlavo.feitv.ui.activity.impl.AccountActivityTest;
import com.garlavo.feitv.ui.activity.impl.DetailActivity;
import com.garlavo.feitv.ui.activity.impl.VideoPlayerActivity;
import com.garlavo.feitv.util.PageUtil;
import com.garlavo.media.control.VideoView;
import com.garlavo.media.core.BehindTheLicence;
import com.garlavo.media.core.NeuPlayer;
import com.garlavo.services.bean.NLSProgram;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Playing video from the start against the stand-in backend: the access rules refuse paid content
 * to unpaid accounts, WEG Live opens its channel for a subscriber, and the player engine refuses
 * its licence, which the app shows as its player error. Playing itself is tested behind the
 * engine's licence check ({@link BehindTheLicence}).
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    @Rule
    public final StartApp.Backend backend = new StartApp.Backend();

    @Test
    public void theEngineRefusesItsLicenceAndThePlayerShowsItsError() throws Exception {
        Activity detail = open(launchMain(), "Nations Cup Highlights");

        VideoView video = refused(detail);
        assertTrue(backend.server().getRequests().contains("POST /api/service/publishpoint"));
        assertFalse(backend.server().getRequests().contains("GET /hls/video/104/master.m3u8"));
        assertEquals(NeuPlayer.ERROR_DOMAIN_LICENSE, video.getVideoController().getLastError().errorType);
        assertFalse(detail.isFinishing());
    }

    /** On a tablet, where the summary shows the program under the player. */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land", shadows = BehindTheLicence.class)
    public void aFreeProgramPlaysFromItsDetail() throws Exception {
        Activity detail = open(launchMain(), "Nations Cup Highlights");

        VideoView video = playing(detail);
        assertTrue(backend.server().getRequests().contains("POST /api/service/publishpoint"));
        assertTrue(backend.server().getRequests().contains("GET /hls/video/104/master.m3u8"));
        assertTrue(video.getVideoController().isPlaying());
        assertTrue(StartApp.texts(detail.findViewById(R.id.player_summary)).contains("Nations Cup Highlights"));
    }

    /** Played to its end, the detail shows the program's cover, and coming back to the app plays nothing. */
    @Test
    @Config(shadows = BehindTheLicence.class)
    public void aProgramPlayedToItsEndStaysOnItsCoverWhenTheAppComesBack() throws Exception {
        Activity main = launchMain();
        tap(main.getWindow().getDecorView(), "Nations Cup Highlights");
        ActivityController<DetailActivity> controller =
                Robolectric.buildActivity(DetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        Activity detail = controller.get();
        VideoView video = playing(detail);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.player_play).getVisibility());

        controller.pause().stop().restart().start().resume();
        StartApp.run(1000);

        assertEquals(1, Collections.frequency(backend.server().getRequests(), "POST /api/service/publishpoint"));
        assertFalse(video.getVideoController().isPlaying());
    }

    @Test
    public void aPaidProgramIsRefusedWithoutASubscription() throws Exception {
        Activity detail = open(launchMain(), "Jumping Final");
        // signed out: the app asks to sign in; signed in without a subscription: no access
        signInFromPrompt(detail);

        assertEquals("Your account has no access to this video.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.player_play).getVisibility());
        assertFalse(backend.server().getRequests().contains("POST /api/service/publishpoint"));
    }

    @Test
    public void wegLiveOpensTheChannelForASubscriber() throws Exception {
        Activity main = launchMain();
        ViewGroup tabs = main.findViewById(R.id.main_bottom_navigation);
        tabs.getChildAt(3).performClick();
        // the locked channel's no-subscription view offers the sign-in
        runUntil(() -> find(main.findViewById(R.id.video_player_placeholder), "Sign in") != null);
        tap(main.findViewById(R.id.video_player_placeholder), "Sign in");
        signIn(next(main));
        backend.server().grantSubscription("fan@example.com");
        tabs.getChildAt(0).performClick();
        StartApp.run(500);
        tabs.getChildAt(3).performClick();

        // the channel opens in the inline player; the engine refuses its licence, and the player closes
        VideoView video = surfaced(main);
        runUntil(() -> !video.isShown());
        assertTrue(backend.server().getRequests().contains("POST /api/service/publishpoint"));
        assertEquals(List.of("Watch live"), StartApp.texts(main.findViewById(R.id.video_player_placeholder)));
    }

    /** VideoPlayerActivity, which the detail dialog opens for a program the user may watch. */
    @Test
    @Config(shadows = BehindTheLicence.class)
    public void theVideoPlayerPlaysTheProgramOnPlay() throws Exception {
        Activity main = launchMain();
        tap(main.getWindow().getDecorView(), "Nations Cup Highlights");
        NLSProgram program = (NLSProgram) shadowOf(main).getNextStartedActivity().getSerializableExtra("EXTRAS_DETAIL_PROGRAM");
        PageUtil.showDetailDialog(((FragmentActivity) main).getSupportFragmentManager(), program);
        runUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity player = next(main);
        assertTrue(player instanceof VideoPlayerActivity);

        player.findViewById(R.id.player_play).performClick();

        assertTrue(playing(player).getVideoController().isPlaying());
    }

    // ---- steps of a user

    /** Taps the program called name on the screen and returns the detail it opens, loaded. */
    private static Activity open(Activity from, String name) throws Exception {
        tap(from.getWindow().getDecorView(), name);
        Activity detail = next(from);
        runUntil(() -> detail.findViewById(R.id.player_play) != null);
        StartApp.run(500);
        return detail;
    }

    /** Signs in on the sign-in page that the player asked for, and goes back to the player. */
    private static void signInFromPrompt(Activity player) throws Exception {
        ShadowActivity.IntentForResult prompt = shadowOf(player).getNextStartedActivityForResult();
        assertNotNull("sign-in prompt", prompt);
        Activity account = Robolectric.buildActivity(AccountActivity.class, prompt.intent).setup().get();
        signIn(account);
        shadowOf(player).receiveResult(prompt.intent, shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
        StartApp.run(1000);
    }

    private static void signIn(Activity account) throws Exception {
        AccountActivityTest.signIn(account, "fan@example.com", "gallop");
        runUntil(account::isFinishing);
        StartApp.run(1000);
    }

    /** The window gives the video its surface, as on a device; returns the video once it plays. */
    private static VideoView playing(Activity activity) throws Exception {
        VideoView video = surfaced(activity);
        runUntil(() -> video.getVideoController().isPlaying());
        return video;
    }

    /** Returns the video once the engine has refused its licence and the player shows its error. */
    private static VideoView refused(Activity activity) throws Exception {
        VideoView video = surfaced(activity);
        runUntil(() -> video.getVideoController().isInErrorState());
        StartApp.run(500);
        assertTrue(StartApp.texts(video).contains("The video can not be played."));
        return video;
    }

    private static VideoView surfaced(Activity activity) throws Exception {
        // the video view makes its surface view once the stream opens
        runUntil(() -> find(activity.getWindow().getDecorView(), VideoView.class) != null
                && find(activity.getWindow().getDecorView(), VideoView.class).getVideoSurfaceView() != null);
        VideoView video = find(activity.getWindow().getDecorView(), VideoView.class);
        StartApp.createSurface(video.getVideoSurfaceView());
        return video;
    }
}
