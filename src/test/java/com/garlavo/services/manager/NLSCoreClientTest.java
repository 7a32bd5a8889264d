/*
 * Each test gets a fresh HttpServer on a free port, which records every request as method, URI and
 * body. It answers by path suffix: a page of programs for search, a successful login for
 * authenticate, and a geo refusal for anything else. setUp builds a one-service configuration
 * pointing at that server, parses it and creates the NLSCoreClient with a HurlHandler. The tests
 * then execute requests and check both what was sent and what the parsed responses return. The
 * last two tests also call NLSParseUtil directly, on valid and on malformed JSON.
 */
package com.garlavo.services.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.garlavo.app.core.util.NLServiceDateUtil;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.services.NLSCoreClient;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.request.NLSDeviceLinkRequest;
import com.garlavo.services.request.NLSPublishPointRequest;
import com.garlavo.services.request.NLSSearchRequest;
import com.garlavo.services.response.NLSDeviceLinkResponse;
import com.garlavo.services.response.NLSPublishPointResponse;
import com.garlavo.services.response.NLSSearchResponse;
import com.garlavo.services.util.NLSParseUtil;
import com.garlavo.toolkit.util.ConfigDecryptUtil;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The service client against a small local server: requests are built from the configured base,
 * sent, and their JSON answers parsed into the responses the app reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NLSCoreClientTest {

    private HttpServer server;
    /**
     * Each entry is "METHOD URI BODY", so a request with no body ends in a space after its URI.
     */
    private final List<String> received = new ArrayList<>();
    private NLSCoreClient client;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String body;
            // Only the path suffix picks the answer, so the publish point request falls to the
            // last branch.
            if (path.endsWith("/search")) {
                // The first program has liveState 1, no access, a begin time and a related
                // category; the second has no liveState and no dates.
                body = "{\"paging\":{\"pageNumber\":2,\"totalPages\":3},\"programs\":["
                        + "{\"id\":\"11\",\"name\":\"Final\",\"liveState\":1,\"noAccess\":true,"
                        + "\"beginDateTime\":\"2024-05-01T20:30:00.000\",\"relatedCategory\":[{\"id\":\"12\",\"name\":\"Semi\"}]},"
                        + "{\"id\":\"13\",\"name\":\"Draw\",\"noAccess\":false}]}";
            } else if (path.endsWith("/secure/authenticate")) {
                body = "{\"code\":\"loginsuccess\",\"token\":\"tk1\",\"username\":\"fan@example.com\",\"vip\":true}";
            } else {
                body = "{\"code\":\"failedgeo\",\"data\":{\"country\":\"XX\",\"city\":\"Nowhere\"}}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length counts the UTF-8 bytes, not the string's characters.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();

        // The configuration names one service, nl.service.app, whose base URL is /api on this
        // server, so request paths such as /search are sent under /api.
        String config = "{\"base\":{\"services\":[{\"nlid\":\"nl.service.app\",\"url\":\"http://localhost:"
                + server.getAddress().getPort() + "/api\"}]}}";
        // plain JSON passes the decrypting steps unchanged, whatever key would apply
        assertEquals(config, ConfigDecryptUtil.decryptConfig(config));
        NLSConfiguration configuration = new ConfigParser().parseConfiguration(config, "any-app-id");
        app = RuntimeEnvironment.getApplication();
        client = new NLSCoreClient(app, configuration, new HurlHandler());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void searchIsSentAsGetAndItsProgramPageParsed() throws Exception {
        NLSSearchRequest request = new NLSSearchRequest();
        request.setParam("final");
        request.setPageSize(20);
        request.setPageNumber(2);

        NLSSearchResponse response = client.execute(request);

        String sent = received.get(0);
        // Query parameters are checked one by one, so their order in the URI does not matter.
        assertTrue(sent, sent.startsWith("GET /api/search?"));
        for (String param : new String[]{"param=final", "ps=20", "pn=2", "format=json"}) {
            assertTrue(sent, sent.contains(param));
        }
        assertEquals(2, response.getPaging().getPageNumber());
        assertEquals(3, response.getPaging().getTotalPages());
        NLSProgram live = response.getPrograms().get(0);
        assertEquals("Final", live.getName());
        // liveState 1 reads as live.
        assertTrue(live.isLive());
        assertTrue(live.isNoAccess());
        assertEquals("Semi", live.getRelatedCategory().get(0).getName());
        NLSProgram vod = response.getPrograms().get(1);
        assertFalse(vod.isNoAccess());
        // no live state sent: neither upcoming nor live
        assertFalse(vod.isUpcoming() || vod.isLive() || vod.isDVR());

        // The date manager is registered under lib.manager.date before getStartDate is called.
        BaseManager.NLManagers.registerManager("lib.manager.date", new DateManager());
        Date start = NLServiceDateUtil.getStartDate(live);
        // 20:30 in New York on 1 May 2024 (EDT) is 00:30 UTC the next day
        assertEquals(1714609800000L, start.getTime());
        // The answer has no end time, so there is no end date.
        assertNull(NLServiceDateUtil.getEndDate(live));
    }

    @Test
    public void deviceLinkIsPostedAndItsCodeTellsSuccess() throws Exception {
        NLSDeviceLinkResponse response = (NLSDeviceLinkResponse) client.execute(
                new NLSDeviceLinkRequest(app, "fan@example.com", "secret"));

        String sent = received.get(0);
        assertTrue(sent, sent.startsWith("POST /api/secure/authenticate "));
        // The form body URL-encodes the @ of the user name as %40.
        assertTrue(sent, sent.contains("username=fan%40example.com") && sent.contains("password=secret"));
        assertTrue(response.isSuccess());
        assertEquals("tk1", response.getToken());
        assertTrue(response.isVIP());
        // The answer has no subscription field, so this stays false, while its vip true gives
        // isVIP.
        assertFalse(response.isHasSubscription());
    }

    @Test
    public void publishPointRefusedForGeoCarriesWhereTheUserIs() throws Exception {
        NLSPublishPointResponse response = (NLSPublishPointResponse) client.execute(
                new NLSPublishPointRequest(app, NLSPublishPointRequest.Type.VIDEO, "11"));

        // The VIDEO type is sent as type=video and the program id as id=11.
        assertTrue(received.get(0), received.get(0).contains("type=video") && received.get(0).contains("id=11"));
        assertTrue(response.isFailedGeo());
        // A geo refusal carries no path, only the country and city from its data object.
        assertNull(response.getPath());
        assertEquals("XX", response.getGeoInfo().getCountry());
        assertEquals("Nowhere", response.getGeoInfo().getCity());
        // A plain object with a path parses straight into a response whose getPath returns that
        // path.
        assertEquals("http://cdn/x.m3u8",
                NLSParseUtil.parse("{\"path\":\"http://cdn/x.m3u8\"}", NLSPublishPointResponse.class).getPath());
    }

    @Test
    public void malformedJsonRaisesTheParserError() throws Exception {
        // A truncated object, markup, and a valid object followed by extra text must each throw
        // ParserException; fail is reached only if parsing succeeds, and it names the input.
        for (String bad : new String[]{"{\"path\":", "<html>error</html>", "{\"path\":\"a\"} trailing"}) {
            try {
                NLSParseUtil.parse(bad, NLSPublishPointResponse.class);
                fail(bad);
            } catch (ParserException expected) {
                // the parser's own error
            }
        }
    }
}
