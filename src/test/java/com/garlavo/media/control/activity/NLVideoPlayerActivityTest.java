/*
 * Each test starts a local HTTP server holding one master playlist and two identical media
 * playlists, then launches the activity on it through open(). It then drives the main looper's
 * clock with advance() while checking the controller and the control views. open() waits up to ten
 * real seconds for the controller to reach either a playback or an error state, so the assertions
 * start only once the engine has read the playlist. Tests configured with the BehindTheLicence
 * shadow get past the licence step, while the one without it sees the licence error. After each
 * test the activity is taken down before the server stops.
 */
package com.garlavo.media.control.activity;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.garlavo.feitv.host.StartApp;
import com.garlavo.media.R;
import com.garlavo.media.control.MediaError;
import com.garlavo.media.control.VideoController;
import com.garlavo.media.control.VideoView;
import com.garlavo.media.core.BehindTheLicence;
import com.garlavo.media.core.DataType;
import com.garlavo.media.core.NeuPlayer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NLVideoPlayerActivity opens an HLS playlist served on this machine: the engine refuses its
 * licence, and the player shows its error. Behind the licence check, the video controller pauses,
 * seeks and finishes the activity when the video ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NLVideoPlayerActivityTest {

    /**
     * Three segments of 4.0 s each and an end tag make a 12-second video on demand; the seek and
     * end tests below count on that length.
     */
    private static final String MEDIA = "#EXTM3U\n#EXT-X-TARGETDURATION:4\n"
            + "#EXTINF:4.0,\na.ts\n#EXTINF:4.0,\nb.ts\n#EXTINF:4.0,\nc.ts\n#EXT-X-ENDLIST\n";

    private HttpServer server;
    private ActivityController<NLVideoPlayerActivity> activity;
    private VideoController controller;

    @Before
    public void startServer() throws Exception {
        Map<String, String> files = new HashMap<>();
        // The variants are listed highest bandwidth first, so the 800000-then-2500000 order the
        // bitrate test expects is not the playlist's own order; both variants share the same media
        // playlist.
        files.put("/vod/master.m3u8", "#EXTM3U\n"
                + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aud\",LANGUAGE=\"en\",NAME=\"English\",DEFAULT=YES,URI=\"en.m3u8\"\n"
                + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aud\",LANGUAGE=\"es\",NAME=\"Spanish\",URI=\"es.m3u8\"\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=2500000,RESOLUTION=1280x720,CODECS=\"avc1.4d401f,mp4a.40.2\",AUDIO=\"aud\"\n"
                + "high.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360,CODECS=\"avc1.4d401e,mp4a.40.2\",AUDIO=\"aud\"\n"
                + "low.m3u8\n");
        files.put("/vod/high.m3u8", MEDIA);
        files.put("/vod/low.m3u8", MEDIA);
        // Port 0 lets the system pick a free port, which open() reads back to build the URI.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = files.get(exchange.getRequestURI().getPath());
            byte[] data = body != null ? body.getBytes(StandardCharsets.UTF_8) : new byte[0];
            // A path not in the map gets 404 with length -1, which tells HttpServer to send no
            // body; aMissingPlaylistIsAnError relies on this.
            exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? data.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        // activity stays null when open() failed before building it; otherwise the lifecycle is
        // unwound in the order pause, stop, destroy.
        if (activity != null) {
            activity.pause().stop().destroy();
        }
        server.stop(0);
    }

    /** Starts the activity as a VIEW of the path and gives its video view a surface, as the window would. */
    private void open(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + path), "video/x-mpegurl");
        activity = Robolectric.buildActivity(NLVideoPlayerActivity.class, intent).setup();
        // The video view is taken as the first child of the content frame.
        VideoView videoView = (VideoView) ((ViewGroup) activity.get().findViewById(android.R.id.content)).getChildAt(0);
        controller = videoView.getVideoController();
        StartApp.createSurface(videoView.getVideoSurfaceView());
        // the engine reads the playlist on its own thread
        long end = System.currentTimeMillis() + 10000;
        // Idling the main looper runs what the engine posts back; the loop ends on either state or
        // after ten wall-clock seconds, leaving any later assertion to fail.
        while (!controller.isInPlaybackState() && !controller.isInErrorState() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    private static void advance(long ms) {
        // idleFor moves the looper's fake clock forward and runs every task due within it, so
        // playback time in these tests follows this clock, not real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void theEngineRefusesItsLicenceAndThePlayerShowsItsError() {
        open("/vod/master.m3u8");

        assertTrue(controller.isInErrorState());
        assertEquals(NeuPlayer.ERROR_DOMAIN_LICENSE, controller.getLastError().errorType);
        assertEquals(View.VISIBLE, activity.get().findViewById(R.id.m_error_text).getVisibility());
        assertFalse(activity.get().isFinishing());
    }

    /** The controller lists the bitrates lowest first, pauses and seeks. */
    @Test
    @Config(shadows = BehindTheLicence.class)
    public void pausesAndSeeksThroughTheController() {
        open("/vod/master.m3u8");
        List<DataType.IdBitrate> bitrates = controller.getBitrates();
        assertEquals(Arrays.asList(800000, 2500000), Arrays.asList(bitrates.get(0).bitrate, bitrates.get(1).bitrate));
        View pause = activity.get().findViewById(R.id.m_pause);
        View play = activity.get().findViewById(R.id.m_play);
        advance(1000);
        assertEquals(View.VISIBLE, pause.getVisibility());

        pause.performClick();
        advance(2000);
        assertFalse(controller.isPlaying());
        // The position stays at the 1000 ms played before the pause, though the clock has moved on
        // by 2000 ms.
        assertEquals(1000, controller.getCurrentPosition());
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.GONE, pause.getVisibility());

        controller.seekTo(6000);
        advance(1000);
        assertEquals(6000, controller.getCurrentPosition());
        // 6000 ms of the 12000 ms video is halfway, which the seek bar shows as 500.
        assertEquals(500, ((SeekBar) activity.get().findViewById(R.id.m_seek_bar)).getProgress());

        play.performClick();
        advance(2000);
        assertTrue(controller.isPlaying());
        // Resuming from 6000 ms for 2000 ms gives 8000.
        assertEquals(8000, controller.getCurrentPosition());
    }

    @Test
    @Config(shadows = BehindTheLicence.class)
    public void finishesWhenTheVideoEnds() {
        open("/vod/master.m3u8");
        advance(11000);
        // At 11000 ms the 12000 ms video is still playing.
        assertFalse(activity.get().isFinishing());

        advance(1500);
        // By 12500 ms the end has passed, and completion finishes the activity.
        assertTrue(controller.isCompleted());
        assertTrue(activity.get().isFinishing());
    }

    @Test
    @Config(shadows = BehindTheLicence.class)
    public void aMissingPlaylistIsAnError() {
        open("/vod/missing.m3u8");

        assertTrue(controller.isInErrorState());
        MediaError error = controller.getLastError();
        // The server's 404 for the unknown path reaches the error as its HTTP code.
        assertEquals(404, error.httpCode);
    }
}
