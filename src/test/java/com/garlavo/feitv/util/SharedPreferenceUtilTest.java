package com.garlavo.feitv.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedPreferenceUtilTest {
    @Test
    public void remembersTheLastUsername() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(SharedPreferenceUtil.getRememberedUsername(context));
        SharedPreferenceUtil.saveRememberedUsername(context, "fan@example.com");
        assertEquals("fan@example.com", SharedPreferenceUtil.getRememberedUsername(context));
    }
}
