/*
 * Sets up NLSClient with the application context and waits for its init listener to report ready.
 * It then sends one search through the shared instance to the backend that the StartApp.Backend
 * rule provides, and checks the names of the programs that come back.
 */
package com.garlavo.services.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.garlavo.feitv.host.StartApp;
import com.garlavo.feitv.ui.activity.impl.AccountActivityTest;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.request.NLSSearchRequest;
import com.garlavo.services.response.NLSSearchResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The library path: NLSClient set up from its bundled NLServiceConfig.nmc, searching the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NLSClientTest {

    @Rule
    public final StartApp.Backend backend = new StartApp.Backend();

    @Test
    public void setUpFromTheBundledConfigurationItSearchesTheBackend() throws Exception {
        // A one-element array lets the anonymous listener set a flag that the test method can
        // read.
        boolean[] ready = new boolean[1];
        NLSClient.setup(RuntimeEnvironment.getApplication(), null, new NLSInitListener() {
            @Override
            public void onInitialized() {
                ready[0] = true;
            }

            @Override
            public void onInitError(NLSClientErrorMessage errorMessage) {
                fail("NLSClient setup failed");
            }
        });
        // getInstance is used only after onInitialized has set the flag.
        AccountActivityTest.runUntil(() -> ready[0]);

        NLSSearchRequest request = new NLSSearchRequest();
        // a query of two words: the client encodes the space
        request.setParam("freestyle world");
        NLSSearchResponse response = NLSClient.getInstance().execute(request);

        List<String> names = new ArrayList<>();
        for (NLSProgram program : response.getPrograms()) names.add(program.getName());
        // Exactly one program, with this name, must come back.
        assertEquals(Arrays.asList("Freestyle World Cup"), names);
    }
}
