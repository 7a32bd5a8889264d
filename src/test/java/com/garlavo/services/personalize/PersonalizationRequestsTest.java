/*
 * Signs the backend user in, launches the main screen and waits for an access token. It then sends
 * a set-favorite request and an analyze-recommended request through send(), which queues each on
 * the app's Volley queue and waits until a response or an error arrives. The checks cover the
 * parsed recommendation and that both endpoints appear as GETs among the backend's recorded
 * requests.
 */
package com.garlavo.services.personalize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.app.core.request.BaseNLServiceRequest;
import com.garlavo.common.volley.NLVolley;
import com.garlavo.feitv.host.StartApp;
import com.garlavo.feitv.ui.activity.impl.AccountActivityTest;
import com.garlavo.services.personalize.bean.NLSPRecommendation;
import com.garlavo.services.personalize.request.NLSPAnalyzeRecommendedRequest;
import com.garlavo.services.personalize.request.NLSPSetFavoriteRequest;
import com.garlavo.services.personalize.request.NLSPersonalizeRequest;
import com.garlavo.services.personalize.response.NLSPersonalizeResponse;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The personalization requests, which the app itself doesn't send: a signed-in app sends them to
 * nl.service.personalization (GET, with the access token) through its request queue.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalizationRequestsTest {

    @Rule
    public final StartApp.Backend backend = new StartApp.Backend();

    @Test
    public void favoritesSetWithTheAccessTokenComeBackWithTheRecommendations() throws Exception {
        backend.signedInBefore("rider@example.com");
        AccountActivityTest.launchMain();
        // requestAccessToken is given no callback, so the next line polls for a non-null token
        // instead.
        APIManager.getInstance().requestAccessToken(null);
        AccountActivityTest.runUntil(() -> APIManager.getInstance().getAccessToken() != null);

        NLSPersonalizeResponse set = send(new NLSPSetFavoriteRequest("program", new String[]{"101", "103"}));
        NLSPAnalyzeRecommendedRequest analyze = new NLSPAnalyzeRecommendedRequest("program");
        analyze.setId("103");
        List<NLSPRecommendation> recommended = send(analyze).getRecommendations();

        assertTrue(set.isSuccess());
        assertEquals(1, recommended.size());
        assertEquals("104", recommended.get(0).getKey());
        assertEquals("rider@example.com", recommended.get(0).getMahoutUser());
        // The view history lists the two favorites just set, each prefixed with its type.
        assertEquals("program-101,program-103", recommended.get(0).getViewhistory());
        // containsAll lets the backend's request list hold other entries besides these two.
        assertTrue(backend.server().getRequests().containsAll(List.of(
                "GET /personalization/favorite/set", "GET /personalization/recommended/analyze")));
    }

    /** Sends the request as the app's services are sent, and returns the answer. */
    @SuppressWarnings("unchecked")
    private static <T extends NLSPersonalizeResponse> T send(NLSPersonalizeRequest<T> request) throws InterruptedException {
        // The one slot holds either the response or the VolleyError, whichever arrives.
        Object[] answer = new Object[1];
        VolleyListener<T> listener = new VolleyListener<T>() {
            @Override
            public void onResponse(T response) {
                answer[0] = response;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                answer[0] = error;
            }
        };
        // One listener serves as both the success listener and the error listener of the wrapping
        // request.
        NLVolley.getRequestQueue().add(new BaseNLServiceRequest<>(request, listener, listener));
        AccountActivityTest.runUntil(() -> answer[0] != null);
        // An error, or any other object, fails with its text here instead of as a
        // ClassCastException on return.
        if (!(answer[0] instanceof NLSPersonalizeResponse)) throw new AssertionError(String.valueOf(answer[0]));
        return (T) answer[0];
    }
}
