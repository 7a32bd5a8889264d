package com.garlavo.feitv.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.garlavo.engine.application.manager.ApplicationManager;
import com.garlavo.engine.apprate.NLAppRate;
import com.garlavo.feitv.ui.activity.impl.SplashActivity;
import com.garlavo.services.bean.NLSCategory;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.util.NLSParseUtil;
import com.urbanairship.UAirship;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ManifestActivitiesTest {

    @After
    public void tearDown() {
        // the splash took push off: the next test's app starts without it
        UAirship.land();
    }

    /**
     * Each activity of the manifest is created, started and resumed in a launched app, with the
     * extras its callers hand it.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void everyManifestActivityIsCreated() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // What a launch leaves behind: the splash has set push up (it needs the location
        // permission), the first configuration has started app rating, and the app is initialised.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildActivity(SplashActivity.class).setup();
        NLAppRate.init(app);
        ApplicationManager.getInstance().initialize();

        NLSProgram program = NLSParseUtil.parse("{\"id\":\"1\",\"name\":\"Final\",\"seoName\":\"final\",\"description\":\"The final.\"}", NLSProgram.class);
        ArrayList<NLSCategory> categories = new ArrayList<>();
        categories.add(NLSParseUtil.parse("{\"id\":\"2\",\"name\":\"Football\",\"seoName\":\"football\"}", NLSCategory.class));

        List<String> failures = new ArrayList<>();
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities) {
            Intent intent = new Intent().setClassName(app, info.name)
                    .putExtra("EXTRAS_DETAIL_PROGRAM", program)
                    .putExtra("EXTRAS_BROWSER_URL", "about:blank")
                    .putExtra("EXTRA_KEY_ONDEMAND_CATEGORY", categories.get(0))
                    .putExtra("EXTRA_KEY_ONDEMAND_CATEGORY_LIST", categories);
            try {
                Robolectric.buildActivity((Class<? extends Activity>) Class.forName(info.name), intent).setup();
            } catch (RuntimeException | LinkageError e) {
                failures.add(info.name + ": " + e);
            }
        }
        assertTrue(failures.size() + " of " + activities.length + " activities fail:\n" + String.join("\n", failures),
                failures.isEmpty());
    }
}
