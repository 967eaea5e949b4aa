/*
 * Wraps a shared OkHttp client for the SDK's JSON API calls: GET and POST build a Request, and
 * deliveryRequest sends it. When the reply arrives, deliveryRequest reads the body, checks that a
 * 2xx body parses as JSON, logs both sides when debug logging is on, reports timing and outcome to
 * Yodo1MasDataAnalytics, and ends with exactly one ResultCallback call. The static URL helpers
 * pick between BASE_URL and an origin read from manifest meta-data, depending on
 * Yodo1MasUtils.isDebug. The client lives in a static field that the constructor sets, so an
 * instance (normally from getInstance) must exist before any request is sent. applySslCompat
 * builds a combined trust manager from the system defaults plus the embedded PEM certificate.
 */
package com.drateno.mas.network;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.utils.Yodo1MasUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import kotlin.text.Charsets;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okio.Buffer;
import okio.BufferedSource;

public class Yodo1MasNetwork {

    /**
     * Used as-is for release init, config and probe URLs, and parsed again by buildAdQualityUrl.
     */
    public static final String BASE_URL = "https://api.ads-sdk.example";
    /**
     * Static and shared by every request: each constructor call replaces it, so all later
     * deliveryRequest calls use the most recently built client.
     */
    private static OkHttpClient okhttpClient;
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile Yodo1MasNetwork instance;
    private static final String LOG_TAG = "[Yodo1MasNetwork]";

    /**
     * Caps logged body text: longer text is cut to this many characters, and request bodies whose
     * reported length exceeds it are not read at all.
     */
    private static final int MAX_DEBUG_LOG_BODY_CHARS = 8192;

    //超时时间（秒）
    private static final long DEFAULT_TIMEOUT = 10;

    /**
     * Parsed only by applySslCompat, which turns it into a one-entry key store alongside the
     * system trust store.
     */
    private static final String ISRG_ROOT_X1_PEM = "-----BEGIN CERTIFICATE-----\nMIIFazCCA1OgAwIBAgIRAIIQz7DSQONZRGPgu2OCiwAwDQYJKoZIhvcNAQELBQAw\nTzELMAkGA1UEBhMCVVMxKTAnBgNVBAoTIEludGVybmV0IFNlY3VyaXR5IFJlc2Vh\ncmNoIEdyb3VwMRUwEwYDVQQDEwxJU1JHIFJvb3QgWDEwHhcNMTUwNjA0MTEwNDM4\nWhcNMzUwNjA0MTEwNDM4WjBPMQswCQYDVQQGEwJVUzEpMCcGA1UEChMgSW50ZXJu\nZXQgU2VjdXJpdHkgUmVzZWFyY2ggR3JvdXAxFTATBgNVBAMTDElTUkcgUm9vdCBY\nMTCCAiIwDQYJKoZIhvcNAQEBBQADggIPADCCAgoCggIBAK3oJHP0FDfzm54rVygc\nh77ct984kIxuPOZXoHj3dcKi/vVqbvYATyjb3miGbESTtrFj/RQSa78f0uoxmyF+\n0TM8ukj13Xnfs7j/EvEhmkvBioZxaUpmZmyPfjxwv60pIgbz5MDmgK7iS4+3mX6U\nA5/TR5d8mUgjU+g4rk8Kb4Mu0UlXjIB0ttov0DiNewNwIRt18jA8+o+u3dpjq+sW\nT8KOEUt+zwvo/7V3LvSye0rgTBIlDHCNAymg4VMk7BPZ7hm/ELNKjD+Jo2FR3qyH\nB5T0Y3HsLuJvW5iB4YlcNHlsdu87kGJ55tukmi8mxdAQ4Q7e2RCOFvu396j3x+UC\nB5iPNgiV5+I3lg02dZ77DnKxHZu8A/lJBdiB3QW0KtZB6awBdpUKD9jf1b0SHzUv\nKBds0pjBqAlkd25HN7rOrFleaJ1/ctaJxQZBKT5ZPt0m9STJEadao0xAH0ahmbWn\nOlFuhjuefXKnEgV4We0+UXgVCwOPjdAvBbI+e0ocS3MFEvzG6uBQE3xDk3SzynTn\njh8BCNAw1FtxNrQHusEwMFxIt4I7mKZ9YIqioymCzLq9gwQbooMDQaHWBfEbwrbw\nqHyGO0aoSCqI3Haadr8faqU9GY/rOPNk3sgrDQoo//fb4hVC1CLQJ13hef4Y53CI\nrU7m2Ys6xt0nUW7/vGT1M0NPAgMBAAGjQjBAMA4GA1UdDwEB/wQEAwIBBjAPBgNV\nHRMBAf8EBTADAQH/MB0GA1UdDgQWBBR5tFnme7bl5AFzgAiIyBpY9umbbjANBgkq\nhkiG9w0BAQsFAAOCAgEAVR9YqbyyqFDQDLHYGmkgJykIrGF1XIpu+ILlaS/V9lZL\nubhzEFnTIZd+50xx+7LSYK05qAvqFyFWhfFQDlnrzuBZ6brJFe+GnY+EgPbk6ZGQ\n3BebYhtF8GaV0nxvwuo77x/Py9auJ/GpsMiu/X1+mvoiBOv/2X/qkSsisRcOj/KK\nNFtY2PwByVS5uCbMiogziUwthDyC3+6WVwW6LLv3xLfHTjuCvjHIInNzktHCgKQ5\nORAzI4JMPJ+GslWYHb4phowim57iaztXOoJwTdwJx4nLCgdNbOhdjsnvzqvHu7Ur\nTkXWStAmzOVyyghqpZXjFaH3pO3JLF+l+/+sKAIuvtd7u+Nxe5AW0wdeRlN8NwdC\njNPElpzVmbUq4JUagEiuTDkHzsxHpFKVK7q4+63SM1N95R1NbdWhscdCb+ZAJzVc\noyi3B43njTOQ5yOf+1CceWxG1bQVs5ZufpsMljq4Ui0/1lvh+wjChP4kqKOJ2qxq\n4RgqsahDYVvTH9w7jXbyLeiNdd8XM2w9U/t7y0Ff/9yi0GE44Za4rF2LN9d11TPA\nmRGunUHBcnWEvgJBQl9nJEiU0Zsnvgc/ubhPgXRR4Xq37Z0j4r7g1SgEEzwxA57d\nemyPxgcYxn/eR44/KJ4EBs+lVDR3veyJm+kXQ99b21/+jh5Xos1AnX5iItreGCc=\n-----END CERTIFICATE-----\n";

    /**
     * The connect, read and write timeouts are each set to DEFAULT_TIMEOUT seconds before the
     * client is built, and applySslCompat installs its trust on the builder; if that fails, the
     * message is logged and the builder keeps the default trust. The builder is dropped afterwards.
     */
    public Yodo1MasNetwork() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        //设置超时
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        builder.writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        try {
            applySslCompat(builder);
        } catch (Exception e) {
            Yodo1MasLog.d(LOG_TAG, "applySslCompat failed: " + e.getMessage());
        }

        // Overwrites the static client, which is why creating an extra instance outside
        // getInstance changes the client used by every request.
        okhttpClient = new OkHttpClient(builder);
    }

    /**
     * INIT_URL ends with a slash so that buildInitConfigRequestUrl can append the platform name
     * directly.
     */
    public static final String INIT_URL = BASE_URL + "/v1/init/";
    public static final String GET_SETTING_URL = BASE_URL + "/v1/config/";
    public static final String GET_IP_INFO_URL = BASE_URL + "/v1/ip_info";
    public static final String GET_CONFIGURATION_INFO_URL = BASE_URL + "/v1/config/info";
    public static final String GET_DEBUG_INFO_URL = BASE_URL + "/v1/debug/info";
    public static final String REPORT_AD_ISSUES_URL = BASE_URL + "/v1/ad_issues/reports";

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * null check stops two racing threads from both building a client.
     */
    public static Yodo1MasNetwork getInstance() {
        if (instance == null) {
            synchronized (Yodo1MasNetwork.class) {
                if (instance == null) {
                    instance = new Yodo1MasNetwork();
                }
            }
        }
        return instance;
    }

    @Nullable
    private static String resolveDebugInitApiPrefix(@NonNull Context context) {
        // Returns the raw meta-data value; the empty-string default is passed through, and each
        // caller decides whether to normalize it.
        return Yodo1MasUtils.getMetaData(context, "com.drateno.mas.API", "");
    }

    /**
     * Empty or null text gives an empty string, so callers can append the result without null
     * checks.
     */
    private static String truncateForDebugLog(@Nullable String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        if (text.length() <= MAX_DEBUG_LOG_BODY_CHARS) {
            return text;
        }
        // For example, a 10000-character body becomes its first 8192 characters followed by the
        // truncation marker.
        return text.substring(0, MAX_DEBUG_LOG_BODY_CHARS) + "...<truncated>";
    }

    /**
     * Reduces a URL to scheme, host and optional port, dropping path and query; unparsable input
     * or an empty host gives null instead of an exception.
     */
    @Nullable
    private static String normalizeMasOrigin(@Nullable String origin) {
        if (TextUtils.isEmpty(origin)) {
            return null;
        }
        HttpUrl url = null;
        try {
            url = HttpUrl.get(origin);
        } catch (IllegalArgumentException ignored) {
            url = null;
        }
        if (url == null) {
            return null;
        }
        String scheme = url.scheme();
        String host = url.host();
        int port = url.port();
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(scheme).append("://").append(host);
        // The port is written only when it differs from the value HttpUrl.defaultPort returns for
        // the scheme, so a URL without an explicit port keeps a short origin.
        if (port != HttpUrl.defaultPort(scheme)) {
            builder.append(':').append(port);
        }
        return builder.toString();
    }

    /**
     * In debug builds this is the normalized meta-data origin, or an empty string if that is
     * missing or unparsable; release builds always get BASE_URL.
     */
    @NonNull
    public static String resolveMasHostProbeBaseUrl(@NonNull Context context) {
        if (Yodo1MasUtils.isDebug(context)) {
            String debugOrigin = normalizeMasOrigin(resolveDebugInitApiPrefix(context));
            return debugOrigin != null ? debugOrigin : "";
        }
        return BASE_URL;
    }

    /**
     * Parses BASE_URL and appends the segments "v1", "ad_quality" and the id, so characters in the
     * id are encoded rather than altering the path.
     */
    @NonNull
    public static String buildAdQualityUrl(@NonNull String adIssueId) {
        HttpUrl httpUrl = null;
        try {
            httpUrl = HttpUrl.get(BASE_URL);
        } catch (IllegalArgumentException ignored) {
            httpUrl = null;
        }
        // Fallback when BASE_URL does not parse: plain concatenation, where the id is inserted
        // without any encoding.
        if (httpUrl == null) {
            return BASE_URL + "/v1/ad_quality/" + adIssueId;
        }
        // 逐段追加路径，adIssueId 会被编码
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        // Each call adds one segment; a '/' in the id is encoded, so it cannot add a segment.
        urlBuilder.addPathSegment("v1");
        urlBuilder.addPathSegment("ad_quality");
        urlBuilder.addPathSegment(adIssueId);
        return urlBuilder.build().toString();
    }

    @NonNull
    public static String buildInitConfigRequestUrl(@NonNull Context context,
                                                   @NonNull String requestPlatform) {
        // Debug builds use the raw meta-data prefix without normalizeMasOrigin and add the device
        // locale's country as a query parameter.
        if (Yodo1MasUtils.isDebug(context)) {
            String debugOrigin = resolveDebugInitApiPrefix(context);
            String country = Locale.getDefault().getCountry();
            // For example, platform "android" with locale country "US" gives the meta-data prefix
            // followed by "android?country=US"; the country can be empty for some locales.
            return debugOrigin + requestPlatform + "?country=" + country;
        }
        // Release builds send no country parameter.
        return INIT_URL + requestPlatform;
    }

    /**
     * Reads the body into a separate Buffer so the log text can be built; over-long or
     * unknown-length bodies are skipped instead of read.
     */
    private static void appendRequestBodyForDebug(StringBuilder sb, @Nullable RequestBody body) {
        if (body == null) {
            return;
        }
        try {
            long contentLength = body.contentLength();
            // A reported length of 9000 goes past the 8192 limit, so only the length is logged.
            if (contentLength > MAX_DEBUG_LOG_BODY_CHARS) {
                sb.append("\nbody: <omitted length=").append(contentLength).append('>');
                return;
            }
            // A negative value from body.contentLength() takes this branch, so the body is never
            // written out for logging.
            if (contentLength < 0) {
                sb.append("\nbody: <omitted unknown length>");
                return;
            }
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            String text = buffer.readUtf8();
            sb.append("\nbody: ").append(truncateForDebugLog(text));
        } catch (Exception e) {
            // Any failure while writing or reading only changes the log text; the request itself
            // is unaffected.
            sb.append("\nbody: <error ").append(e.getMessage()).append('>');
        }
    }

    /**
     * Does nothing unless debug logging is on; the first line joins the same two request fields
     * that deliveryRequest reads as method and URL.
     */
    private static void logRequest(@Nullable Request request) {
        if (!Yodo1MasLog.isEnableDebugLog() || request == null) {
            return;
        }
        // Everything is wrapped in a Throwable catch so that building the log can never stop a
        // request from being sent.
        try {
            StringBuilder sb = new StringBuilder(256);
            sb.append("request ").append(request.method()).append(' ').append(request.url());
            Headers headers = request.headers();
            int size = headers.size();
            if (size > 0) {
                sb.append("\nheaders:\n");
                for (int i = 0; i < size; i++) {
                    sb.append(headers.name(i)).append(": ").append(headers.value(i)).append('\n');
                }
            }
            appendRequestBodyForDebug(sb, request.body());
            Yodo1MasLog.d(LOG_TAG, sb.toString());
        } catch (Throwable throwable) {
            Yodo1MasLog.d(LOG_TAG, "logRequest failed: " + throwable.getMessage());
        }
    }

    /**
     * Called from both Callback paths in deliveryRequest; when error is set only its message is
     * logged and the response arguments are ignored.
     */
    private static void logResponse(@Nullable Response response, @Nullable String responseBody,
            @Nullable IOException error) {
        if (!Yodo1MasLog.isEnableDebugLog()) {
            return;
        }
        try {
            StringBuilder sb = new StringBuilder(256);
            if (error != null) {
                sb.append("response failure: ").append(error.getMessage());
                Yodo1MasLog.d(LOG_TAG, sb.toString());
                return;
            }
            // With neither an error nor a response there is nothing to log, so this returns
            // silently.
            if (response == null) {
                return;
            }
            Request request = response.request();
            sb.append("response ").append(response.code()).append(' ').append(response.message());
            if (request != null) {
                sb.append(' ').append(request.url());
            }
            Headers headers = response.headers();
            int size = headers.size();
            if (size > 0) {
                sb.append("\nheaders:\n");
                for (int i = 0; i < size; i++) {
                    sb.append(headers.name(i)).append(": ").append(headers.value(i)).append('\n');
                }
            }
            if (responseBody != null) {
                sb.append("\nbody: ").append(truncateForDebugLog(responseBody));
            }
            Yodo1MasLog.d(LOG_TAG, sb.toString());
        } catch (Throwable throwable) {
            Yodo1MasLog.d(LOG_TAG, "logResponse failed: " + throwable.getMessage());
        }
    }

    /**
     * Same as the three-argument GET with no extra entries.
     */
    public void GET(String url, ResultCallback resultCallback) {
        GET(url, null, resultCallback);
    }

    /**
     * Parses url, adds each params entry to it as a query parameter, and sends the result; any
     * exception raised while building it, including one caused by an unparsable url, goes to
     * resultCallback.onError instead of being thrown.
     */
    public void GET(String url, Map<String, String> params, ResultCallback resultCallback) {
        try {
            HttpUrl httpUrl = null;
            try {
                httpUrl = HttpUrl.get(url);
            } catch (IllegalArgumentException ignored) {
                httpUrl = null;
            }

            // httpUrl is null when parsing failed; the exception thrown here is caught by the
            // outer catch below.
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            if (null != params) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // 将get请求参数添加到HttpUrl
                    urlBuilder.addQueryParameter(key, value);
                }
            }

            String getUrl = urlBuilder.build().toString();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(getUrl);

            // A null resultCallback means deliveryRequest returns without sending anything.
            deliveryRequest(resultCallback, requestBuilder.build());
        } catch (Exception exception) {
            // Only errors raised while building the request arrive here; network and server errors
            // reach the callback from inside deliveryRequest.
            if (resultCallback != null) {
                resultCallback.onError(exception);
            }
        }
    }

    /**
     * Same as the four-argument POST with no custom headers.
     */
    public void POST(String url, String json, ResultCallback resultCallback) {
        POST(url, json, null, resultCallback);
    }

    /**
     * Unlike GET, this has no catch, so an exception thrown while building the request reaches the
     * caller instead of the callback.
     */
    public void POST(String url, String json, HashMap<String, String> headers, ResultCallback resultCallback) {
        // Extra fields from the ad build config are merged in before the body is built, so every
        // POST carries them.
        json = Yodo1MasPostBodyExtraFields.mergeIntoPostJson(
                json,
                Yodo1MasHelper.getInstance().getAdBuildConfig().getExtraFields());
        RequestBody requestBody = buildRequestBody(json);

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.method("POST", requestBody);

        // Custom headers are set only for a non-null, non-empty map; otherwise the builder keeps
        // what it already has.
        if (headers != null && headers.size() != 0) {
            requestBuilder.headers(buildCustomHeader(headers));
        }

        deliveryRequest(resultCallback, requestBuilder.build());
    }

    /**
     * 判断是否是合法json
     */
    private static boolean isValidJsonResponseBody(@Nullable String body) {
        // Only bodies that start with '{' or '[' after trimming and then parse fully count as
        // JSON; for example "  [1] " passes, while "null" or a bare number fails.
        if (TextUtils.isEmpty(body)) {
            return false;
        }
        String trimmed = body.trim();
        if (trimmed.isEmpty()) {
            return false;
        }
        char first = trimmed.charAt(0);
        if (first != '{' && first != '[') {
            return false;
        }
        // The parsed object is thrown away; it is built only to see whether JSONException is
        // raised.
        try {
            if (first == '{') {
                new JSONObject(trimmed);
            } else {
                new JSONArray(trimmed);
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * 发送请求并处理请求结果
     */
    private static void deliveryRequest(ResultCallback resultCallback, Request request) {
        // Every outcome ends in exactly one ResultCallback call, so without a callback the request
        // is not even logged or sent.
        if (null == resultCallback) {
            return;
        }

        logRequest(request);
        // The time is taken before the call starts, so costMs covers connection, server time and
        // reading the body.
        final long startTime = System.currentTimeMillis();
        // Host, path and method are captured now so that both callback paths can report them
        // without touching the request again.
        final HttpUrl requestUrl = request.url();
        final String host = requestUrl.host();
        final String apiPath = requestUrl.encodedPath();
        final String method = request.method();
        okhttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                long costMs = System.currentTimeMillis() - startTime;
                logResponse(null, null, e);
                // Transport failures, a body lost after the status included, are reported with
                // HTTP code 0 and error code -1, so they are classed by their exception.
                reportApiResponse(apiPath, host, method, false, 0, -1, e.getMessage(), costMs, e);
                resultCallback.onError(e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                long costMs = System.currentTimeMillis() - startTime;
                int code = response.code();
                // Only 200 to 299 counts as success; for example 304 takes the server-error
                // branch.
                boolean success = 200 <= code && code < 300;
                ResponseBody body = response.body();
                String responseBody;
                if (body != null) {
                    // 按响应声明的字符集读取，默认 UTF-8
                    try (BufferedSource source = body.source()) {
                        MediaType contentType = body.contentType();
                        // Uses the charset declared in the response's media type; with no media
                        // type, or none that resolves, the body is decoded as UTF-8.
                        Charset charset = contentType == null ? null : contentType.charset(Charsets.UTF_8);
                        responseBody = source.readString(
                                Util.readBomAsCharset(source, charset == null ? Charsets.UTF_8 : charset));
                    } catch (IOException e) {
                        // A connection lost while the body is read ends like a transport failure.
                        onFailure(call, e);
                        return;
                    }
                } else {
                    responseBody = "";
                }
                if (success) {
                    // A 2xx whose body is not JSON is turned into an error, so an empty 204 reply
                    // also ends in onError.
                    if (!isValidJsonResponseBody(responseBody)) {
                        logResponse(response, responseBody, null);
                        Exception jsonError = new Exception("JSON parse failed: response body is not valid JSON");
                        // -100501 marks JSON failures in analytics, so they can be told apart from
                        // HTTP errors, which reuse the status code.
                        reportApiResponse(apiPath, host, method, false, code, -100501,
                                "JSON parse failed: response body is not valid JSON", costMs, jsonError);
                        resultCallback.onError(jsonError);
                        return;
                    }
                    logResponse(response, responseBody, null);
                    reportApiResponse(apiPath, host, method, true, code, 0, null, costMs, null);
                    resultCallback.onSuccess(responseBody, code, response.message());
                } else {
                    // The HTTP status doubles as the error code, so a 404 is reported with
                    // httpCode 404 and errorCode 404; the message embeds the response's string
                    // form.
                    String message = "Server error：" + response;
                    logResponse(response, responseBody, null);
                    reportApiResponse(apiPath, host, method, false, code, code, message, costMs, null);
                    resultCallback.onError(new Exception(message));
                }
            }
        });
    }

    /**
     * 构建请求体：内容为空时使用空表单，否则按 JSON 发送
     */
    private static RequestBody buildRequestBody(String body) {
        // A null or empty string becomes an empty form body, so a POST still carries a body.
        if (TextUtils.isEmpty(body)) {
            FormBody.Builder builder = new FormBody.Builder();
            return builder.build();
        } else {
            MediaType mediaType = null;
            try {
                // If the media type string fails to parse, the JSON body is built with a null
                // media type instead of failing the request.
                mediaType = MediaType.get("application/json; charset=utf-8");
            } catch (IllegalArgumentException unused) {
                mediaType = null;
            }
            return RequestBody.create(body, mediaType);
        }
    }

    //定制Header
    private static Headers buildCustomHeader(HashMap<String, String> header) {
        // Each map entry is added once; a HashMap cannot hold repeated keys, so every header name
        // appears at most once.
        Headers.Builder builder = new Headers.Builder();
        for (Map.Entry<String, String> entry : header.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    private static void reportApiResponse(@NonNull String apiPath, @NonNull String host,
                                          @NonNull String method, boolean isSuccess, int httpCode,
                                          int errorCode, @Nullable String errorMsg,
                                          long costMs, @Nullable Throwable error) {
        // An anomaly class is computed only for failures, from the HTTP code and the Throwable;
        // successes always report null.
        Yodo1MasDataAnalytics.trackApiResponse(apiPath, host, method, isSuccess,
                httpCode, errorCode, errorMsg, costMs,
                isSuccess ? null : Yodo1MasNetworkAnomalyClassifier.classify(httpCode, error));
    }

    /**
     * Builds a trust manager that accepts a server chain if the system store accepts it, or else
     * if the key store holding only the embedded certificate does, and then installs it on
     * builder.
     */
    private void applySslCompat(@NonNull OkHttpClient.Builder builder) throws Exception {
        // 读取 PEM 证书
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        InputStream isrgInput = new ByteArrayInputStream(ISRG_ROOT_X1_PEM.getBytes("UTF-8"));
        Certificate isrgRoot = cf.generateCertificate(isrgInput);
        isrgInput.close();

        // 创建仅含 ISRG 根证书的信任库
        KeyStore isrgKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        isrgKeyStore.load(null, null);
        isrgKeyStore.setCertificateEntry("isrg_root_x1", isrgRoot);

        // 系统默认 TrustManager
        TrustManagerFactory systemTmf = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());
        systemTmf.init((KeyStore) null);
        X509TrustManager systemTm = findX509TrustManager(systemTmf);

        // 仅 ISRG 的 TrustManager
        TrustManagerFactory isrgTmf = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());
        isrgTmf.init(isrgKeyStore);
        X509TrustManager isrgTm = findX509TrustManager(isrgTmf);

        // If either factory yields no X509TrustManager, builder is left exactly as it was.
        if (systemTm == null || isrgTm == null) {
            return;
        }

        // 组合：系统信任链 OR 仅 ISRG
        // Client checks use only the system trust manager; the embedded certificate takes part in
        // server checks alone.
        X509TrustManager combined = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType)
                    throws CertificateException {
                systemTm.checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType)
                    throws CertificateException {
                // A chain the system rejects is checked again against the embedded certificate; if
                // that check also throws, its exception is the one the TLS layer sees.
                try {
                    systemTm.checkServerTrusted(chain, authType);
                } catch (CertificateException e) {
                    isrgTm.checkServerTrusted(chain, authType);
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                // Returns the system issuers followed by the embedded one, for example 150 system
                // issuers plus 1 gives an array of 151.
                X509Certificate[] sys = systemTm.getAcceptedIssuers();
                X509Certificate[] isrg = isrgTm.getAcceptedIssuers();
                X509Certificate[] merged = new X509Certificate[sys.length + isrg.length];
                System.arraycopy(sys, 0, merged, 0, sys.length);
                System.arraycopy(isrg, 0, merged, sys.length, isrg.length);
                return merged;
            }
        };

        // The combined manager is the only trust manager in this context, so it decides every
        // server check made through its socket factory.
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[]{combined}, null);
        SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

        // 设置 SSLSocketFactory、TrustManager 及对应的证书链清理器
        builder.sslSocketFactory(sslSocketFactory, combined);
    }

    /**
     * Returns the first X509TrustManager the factory offers, or null when it has none.
     */
    private static X509TrustManager findX509TrustManager(@NonNull TrustManagerFactory tmf) {
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        return null;
    }

    /**
     * Request 回调接口
     */
    public interface ResultCallback {
        /**
         * Called only for 2xx replies whose body passed the JSON check; responseBody is the
         * decoded text, statusCode the HTTP status and message its reason phrase.
         */
        void onSuccess(String responseBody, int statusCode, String message);

        /**
         * Receives the IOException from a transport failure, the JSON-parse exception, a
         * server-error exception for non-2xx replies, or, for GET, whatever was thrown while
         * building the request.
         */
        void onError(Exception e);
    }

}
