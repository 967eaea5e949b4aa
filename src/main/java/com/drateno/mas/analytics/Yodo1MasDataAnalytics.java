package com.drateno.mas.analytics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drateno.mas.Yodo1MasLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the SDK's analytics events. The service that receives them is not part of this
 * project, so each event is written to the log as one JSON object.
 */
public class Yodo1MasDataAnalytics {

    private static final String LOG_TAG = "[Yodo1MasDataAnalytics]";

    /**
     * Reports the outcome of one API call; anomaly is null for a success.
     */
    public static void trackApiResponse(@NonNull String apiPath, @NonNull String host,
                                        @NonNull String method, boolean isSuccess, int httpCode,
                                        int errorCode, @Nullable String errorMsg, long costMs,
                                        @Nullable String anomaly) {
        try {
            JSONObject event = new JSONObject()
                    .put("apiPath", apiPath)
                    .put("host", host)
                    .put("method", method)
                    .put("isSuccess", isSuccess)
                    .put("httpCode", httpCode)
                    .put("errorCode", errorCode)
                    .put("errorMsg", JSONObject.wrap(errorMsg))
                    .put("costMs", costMs)
                    .put("anomaly", JSONObject.wrap(anomaly));
            Yodo1MasLog.d(LOG_TAG, event.toString());
        } catch (JSONException e) {
            Yodo1MasLog.d(LOG_TAG, "trackApiResponse failed: " + e.getMessage());
        }
    }
}
