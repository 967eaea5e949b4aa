package com.drateno.mas.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drateno.mas.helper.Yodo1MasHelper;

import java.lang.reflect.Field;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * GET, POST and the client's trust, against MockWebServer.
 */
@RunWith(RobolectricTestRunner.class)
public class Yodo1MasNetworkTest {

    @Rule
    public final MockWebServer server = new MockWebServer();
    private final RecordingCallback callback = new RecordingCallback();

    @After
    public void tearDown() {
        Yodo1MasHelper.getInstance().getAdBuildConfig().getExtraFields().clear();
    }

    @Test
    public void getSendsEachParamAndEndsInOnSuccess() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"ok\":1}"));
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "1");
        params.put("b", "x y");
        Yodo1MasNetwork.getInstance().GET(server.url("/v1/config/").toString(), params, callback);

        assertEquals("success 200 OK {\"ok\":1}", callback.next());
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("GET", request.getMethod());
        assertEquals("/v1/config/?a=1&b=x%20y", request.getPath());
    }

    @Test
    public void getWithUnparsableUrlEndsInOnError() throws Exception {
        Yodo1MasNetwork.getInstance().GET("not a url", callback);

        assertTrue(callback.next() instanceof NullPointerException);
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void postMergesExtraFieldsAndSendsCustomHeaders() throws Exception {
        Yodo1MasHelper.getInstance().getAdBuildConfig().getExtraFields().put("appKey", "k1");
        server.enqueue(new MockResponse().setStatus("HTTP/1.1 201 Created").setBody("{\"id\":7}"));
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Token", "t1");
        Yodo1MasNetwork.getInstance().POST(server.url("/v1/ad_issues/reports").toString(),
                "{\"issue\":\"blank\"}", headers, callback);

        assertEquals("success 201 Created {\"id\":7}", callback.next());
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertEquals("t1", request.getHeader("X-Token"));
        assertEquals("application/json; charset=utf-8", request.getHeader("Content-Type"));
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("blank", body.getString("issue"));
        assertEquals("k1", body.getString("appKey"));
    }

    @Test
    public void postWithEmptyBodySendsEmptyForm() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        Yodo1MasNetwork.getInstance().POST(server.url("/v1/ip_info").toString(), "", callback);

        assertEquals("success 200 OK {}", callback.next());
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("application/x-www-form-urlencoded", request.getHeader("Content-Type"));
        assertEquals(0, request.getBodySize());
    }

    @Test
    public void mergeKeepsCallerFieldsAndLeavesOtherBodiesUnchanged() throws Exception {
        Map<String, Object> extra = new HashMap<>();
        extra.put("a", "extra");
        extra.put("b", 2);

        JSONObject merged = new JSONObject(
                Yodo1MasPostBodyExtraFields.mergeIntoPostJson("{\"a\":\"caller\"}", extra));
        assertEquals("caller", merged.getString("a"));
        assertEquals(2, merged.getInt("b"));
        assertEquals("[1]", Yodo1MasPostBodyExtraFields.mergeIntoPostJson("[1]", extra));
        assertEquals("{bad", Yodo1MasPostBodyExtraFields.mergeIntoPostJson("{bad", extra));
        assertEquals("", Yodo1MasPostBodyExtraFields.mergeIntoPostJson("", extra));
    }

    @Test
    public void clientTrustsIsrgRootX1AndStillSends() throws Exception {
        Yodo1MasNetwork network = new Yodo1MasNetwork();
        Field field = Yodo1MasNetwork.class.getDeclaredField("okhttpClient");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) field.get(null);

        assertEquals(Yodo1MasNetwork.class, client.x509TrustManager().getClass().getEnclosingClass());
        boolean listsIsrg = false;
        for (X509Certificate issuer : client.x509TrustManager().getAcceptedIssuers()) {
            listsIsrg |= issuer.getSubjectX500Principal().getName().contains("CN=ISRG Root X1");
        }
        assertTrue(listsIsrg);

        server.enqueue(new MockResponse().setBody("{}"));
        network.GET(server.url("/").toString(), callback);
        assertEquals("success 200 OK {}", callback.next());
    }
}
