package com.drateno.mas.network;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Adds the ad build config's extra fields to a POST's JSON body.
 */
public class Yodo1MasPostBodyExtraFields {

    /**
     * Adds each extra field whose name the body does not hold yet, so the caller's own fields win.
     * An empty body, one that is not a JSON object, or no extra fields: json comes back unchanged.
     */
    @Nullable
    public static String mergeIntoPostJson(@Nullable String json,
                                           @Nullable Map<String, Object> extraFields) {
        if (TextUtils.isEmpty(json) || extraFields == null || extraFields.isEmpty()) {
            return json;
        }
        try {
            JSONObject body = new JSONObject(json);
            for (Map.Entry<String, Object> entry : extraFields.entrySet()) {
                if (!body.has(entry.getKey())) {
                    body.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
                }
            }
            return body.toString();
        } catch (JSONException e) {
            return json;
        }
    }
}
