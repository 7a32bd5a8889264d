package com.garlavo.android.tracking.qos;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.param.event.NLTrackingEventParams;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NLQoSTrackerTest {

    @Test
    public void eventGoesThroughQosScriptAndIsPostedToServer() throws Exception {
        BlockingQueue<String> posts = new LinkedBlockingQueue<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/qos", exchange -> {
            posts.add(exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            NLTracking.init(app);
            NLTracking.getInstance().addTracker(new NLQoSTracker.Builder(app)
                    .setServerUrl("http://localhost:" + server.getAddress().getPort() + "/qos")
                    .setSiteId("feitv")
                    .build());

            NLTracking.getInstance().trackEvent(new NLTrackingEventParams("SESSIONLOST", "START"));

            String post = null;
            long deadline = System.currentTimeMillis() + 20000;
            while ((post == null || !post.contains("_trackCategory=SESSIONLOST")) && System.currentTimeMillis() < deadline) {
                // the script's result is delivered on the main looper
                shadowOf(Looper.getMainLooper()).idle();
                post = posts.poll(100, TimeUnit.MILLISECONDS);
            }
            assertTrue(String.valueOf(post), post != null && post.startsWith("POST ")
                    && post.contains("_trackCategory=SESSIONLOST") && post.contains("_trackType=EVENT")
                    && post.contains("siteID=feitv"));
        } finally {
            server.stop(0);
        }
    }
}
