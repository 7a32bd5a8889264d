package com.garlavo.feitv.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlavo.stub.server.StubServer;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.urbanairship.UAirship;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The start: the host's part of launching the app. It starts the stand-in backend, launches the
 * manifest's launcher activity in the real application, runs the main looper (and waits for the
 * app's network threads) until the next screen is up, prints the texts on that screen and writes
 * a picture of it to target/start.png. Run it with {@code mvn test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void start() throws Exception {
        View screen = launch();
        System.out.println("---- on screen:");
        for (String text : texts(screen)) System.out.println(text);
        File png = writePng(screen, new File("target/start.png"));
        System.out.println("---- picture: " + png.getAbsolutePath());
    }

    /**
     * The stand-in backend for each test of a class: started before the test, stopped after it,
     * and push landed, as the end of the app's process does (tests share one process).
     */
    public static class Backend extends ExternalResource {
        private StubServer server;

        @Override
        protected void before() throws Exception {
            server = StubServer.start();
        }

        @Override
        protected void after() {
            server.stop();
            UAirship.land();
        }

        public StubServer server() {
            return server;
        }

        /** The device keeps the user's sign-in, as an earlier run that signed in left it. */
        public void signedInBefore(String username) {
            RuntimeEnvironment.getApplication().getSharedPreferences("lib.manager.api", Context.MODE_PRIVATE).edit()
                    .putString("key.devicelinking.token", server.linkDevice(username)).commit();
        }
    }

    /**
     * Launches the app as a launcher does (the user has granted the location permission it asks
     * for) and runs it until the screen after the splash shows, or a dialog; returns that window's
     * view.
     */
    public static View launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // the install grants the manifest's normal permissions (Google Analytics checks them);
        // Analytics runs dry here: it logs each hit it would send to Google (tag GAv4)
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        GoogleAnalytics.getInstance(app).setDryRun(true);
        // a device has an id, which sign-in sends (the host has none of its own)
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b8c41d9e07a36");
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = start(launcher);
        long deadline = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < deadline) {
            run(50);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) return dialog.getWindow().getDecorView();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = start(next);
                // the new screen loads its content from the backend
                for (int i = 0; i < 40; i++) run(50);
                return activity.getWindow().getDecorView();
            }
        }
        throw new AssertionError("nothing came after the splash");
    }

    /** Creates the activity that the intent names, as the system does, up to resumed. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper for a moment of real time, so replies from the network threads arrive. */
    public static void run(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Gives the surface view its surface, as the window does on a device. */
    public static void createSurface(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
    }

    /** The texts shown in the view tree, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    public static File writePng(View view, File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
