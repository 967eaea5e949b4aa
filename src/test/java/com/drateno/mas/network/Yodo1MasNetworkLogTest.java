package com.drateno.mas.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.io.IOException;
import java.net.NoRouteToHostException;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The debug log of each request and the analytics report of each outcome.
 */
@RunWith(RobolectricTestRunner.class)
public class Yodo1MasNetworkLogTest {

    @Rule
    public final MockWebServer server = new MockWebServer();
    private final RecordingCallback callback = new RecordingCallback();

    private static String debugLog() {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("[Yodo1MasNetwork]")) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    /**
     * The one analytics event logged since the last clear.
     */
    private static JSONObject event() throws Exception {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("[Yodo1MasDataAnalytics]");
        assertEquals(1, items.size());
        ShadowLog.clear();
        return new JSONObject(items.get(0).msg);
    }

    @Test
    public void debugLogWritesRequestAndResponseWhenOn() throws Exception {
        ShadowLog.setLoggable("Yodo1Mas", Log.DEBUG);
        String url = server.url("/v1/debug/info").toString();
        server.enqueue(new MockResponse().setBody("{\"ok\":true}"));
        Yodo1MasNetwork.getInstance().GET(url, callback);
        callback.next();

        String log = debugLog();
        assertTrue(log, log.contains("request GET " + url));
        assertTrue(log, log.contains("response 200 OK " + url));
        assertTrue(log, log.contains("body: {\"ok\":true}"));
    }

    @Test
    public void debugLogWritesNothingWhenOff() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        Yodo1MasNetwork.getInstance().GET(server.url("/").toString(), callback);
        callback.next();

        assertEquals("", debugLog());
    }

    @Test
    public void debugLogOmitsLongRequestBodyAndTruncatesLongReply() throws Exception {
        ShadowLog.setLoggable("Yodo1Mas", Log.DEBUG);
        String request = "{\"p\":\"" + "x".repeat(9000) + "\"}";
        String reply = "{\"r\":\"" + "y".repeat(9000) + "\"}";
        server.enqueue(new MockResponse().setBody(reply));
        Yodo1MasNetwork.getInstance().POST(server.url("/").toString(), request, callback);
        callback.next();

        String log = debugLog();
        assertTrue(log.contains("\nbody: <omitted length=9008>"));
        assertTrue(log.contains("\nbody: " + reply.substring(0, 8192) + "...<truncated>\n"));
    }

    @Test
    public void analyticsReportsSuccessWithoutAnomaly() throws Exception {
        server.enqueue(new MockResponse().setBody("[1]"));
        Yodo1MasNetwork.getInstance().GET(server.url("/v1/config/info").toString(), callback);
        callback.next();

        JSONObject event = event();
        assertEquals("/v1/config/info", event.getString("apiPath"));
        assertEquals(server.getHostName(), event.getString("host"));
        assertEquals("GET", event.getString("method"));
        assertTrue(event.getBoolean("isSuccess"));
        assertEquals(200, event.getInt("httpCode"));
        assertEquals(0, event.getInt("errorCode"));
        assertTrue(event.isNull("anomaly"));
    }

    @Test
    public void analyticsReportsEachFailureWithItsClass() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404).setBody("{}"));
        Yodo1MasNetwork.getInstance().POST(server.url("/missing").toString(), "{}", callback);
        assertTrue(callback.next() instanceof Exception);
        JSONObject event = event();
        assertEquals("POST", event.getString("method"));
        assertEquals(404, event.getInt("errorCode"));
        assertEquals(Yodo1MasNetworkAnomalyClassifier.CLIENT_ERROR, event.getString("anomaly"));

        server.enqueue(new MockResponse().setBody("<html>"));
        Yodo1MasNetwork.getInstance().GET(server.url("/").toString(), callback);
        assertTrue(((Exception) callback.next()).getMessage().startsWith("JSON parse failed"));
        event = event();
        assertEquals(200, event.getInt("httpCode"));
        assertEquals(-100501, event.getInt("errorCode"));
        assertEquals(Yodo1MasNetworkAnomalyClassifier.INVALID_JSON, event.getString("anomaly"));

        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Yodo1MasNetwork.getInstance().GET("http://127.0.0.1:" + closedPort + "/", callback);
        assertTrue(callback.next() instanceof IOException);
        event = event();
        assertEquals(0, event.getInt("httpCode"));
        assertEquals(-1, event.getInt("errorCode"));
        assertEquals(Yodo1MasNetworkAnomalyClassifier.CONNECTION_FAILED, event.getString("anomaly"));

        server.enqueue(new MockResponse().setBody("{\"ok\":true}")
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        Yodo1MasNetwork.getInstance().GET(server.url("/").toString(), callback);
        assertTrue(callback.next() instanceof IOException);
        event = event();
        assertEquals(-1, event.getInt("errorCode"));
        assertEquals(Yodo1MasNetworkAnomalyClassifier.IO_ERROR, event.getString("anomaly"));
    }

    @Test
    public void classifyNamesTheOtherFailures() {
        assertEquals(Yodo1MasNetworkAnomalyClassifier.TIMEOUT,
                Yodo1MasNetworkAnomalyClassifier.classify(0, new SocketTimeoutException()));
        assertEquals(Yodo1MasNetworkAnomalyClassifier.UNKNOWN_HOST,
                Yodo1MasNetworkAnomalyClassifier.classify(0, new UnknownHostException()));
        assertEquals(Yodo1MasNetworkAnomalyClassifier.CONNECTION_FAILED,
                Yodo1MasNetworkAnomalyClassifier.classify(0, new NoRouteToHostException()));
        assertEquals(Yodo1MasNetworkAnomalyClassifier.TLS_ERROR,
                Yodo1MasNetworkAnomalyClassifier.classify(0, new SSLHandshakeException("bad")));
        assertEquals(Yodo1MasNetworkAnomalyClassifier.IO_ERROR,
                Yodo1MasNetworkAnomalyClassifier.classify(0, new IOException("reset")));
        assertEquals(Yodo1MasNetworkAnomalyClassifier.SERVER_ERROR,
                Yodo1MasNetworkAnomalyClassifier.classify(503, null));
        assertEquals(Yodo1MasNetworkAnomalyClassifier.HTTP_OTHER,
                Yodo1MasNetworkAnomalyClassifier.classify(304, null));
    }
}
