package com.drateno.mas;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad build settings that the app gives the SDK.
 */
public class Yodo1MasAdBuildConfig {

    private final Map<String, Object> extraFields = new HashMap<>();

    /**
     * The fields added to every POST body; the map is the config's own, so the app adds a field
     * with {@code getExtraFields().put(name, value)}.
     */
    @NonNull
    public Map<String, Object> getExtraFields() {
        return extraFields;
    }
}
