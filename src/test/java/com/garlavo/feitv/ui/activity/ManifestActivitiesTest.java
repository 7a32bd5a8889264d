package com.garlavo.feitv.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.garlavo.engine.application.manager.ApplicationManager;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.util.NLSParseUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ManifestActivitiesTest {

    /**
     * Each activity of the manifest is created, started and resumed in the initialised app, with
     * the extras its callers hand it.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void everyManifestActivityIsCreated() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationManager.getInstance().initialize();
        NLSProgram program = NLSParseUtil.parse("{\"id\":\"1\",\"name\":\"Final\",\"seoName\":\"final\"}", NLSProgram.class);

        List<String> failures = new ArrayList<>();
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities) {
            Intent intent = new Intent().setClassName(app, info.name)
                    .putExtra("EXTRAS_DETAIL_PROGRAM", program)
                    .putExtra("EXTRAS_BROWSER_URL", "about:blank");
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
