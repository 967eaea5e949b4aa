package com.drateno.mas.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * Names the class of a failed API call for analytics, from what deliveryRequest knows of it.
 */
public class Yodo1MasNetworkAnomalyClassifier {

    public static final String TIMEOUT = "timeout";
    public static final String UNKNOWN_HOST = "unknown_host";
    public static final String CONNECTION_FAILED = "connection_failed";
    public static final String TLS_ERROR = "tls_error";
    public static final String IO_ERROR = "io_error";
    public static final String INVALID_JSON = "invalid_json";
    public static final String CLIENT_ERROR = "http_4xx";
    public static final String SERVER_ERROR = "http_5xx";
    public static final String HTTP_OTHER = "http_other";

    /**
     * Code 0 is a transport failure, classed by its exception; a 2xx code fails only when its body
     * is not JSON; any other code is classed by its status range.
     */
    @NonNull
    public static String classify(int httpCode, @Nullable Throwable error) {
        if (httpCode == 0) {
            if (error instanceof InterruptedIOException) {
                return TIMEOUT;
            }
            if (error instanceof UnknownHostException) {
                return UNKNOWN_HOST;
            }
            if (error instanceof ConnectException || error instanceof NoRouteToHostException) {
                return CONNECTION_FAILED;
            }
            if (error instanceof SSLException) {
                return TLS_ERROR;
            }
            return IO_ERROR;
        }
        if (200 <= httpCode && httpCode < 300) {
            return INVALID_JSON;
        }
        if (400 <= httpCode && httpCode < 500) {
            return CLIENT_ERROR;
        }
        if (500 <= httpCode && httpCode < 600) {
            return SERVER_ERROR;
        }
        return HTTP_OTHER;
    }
}
