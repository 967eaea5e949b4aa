package com.drateno.mas.helper;

import androidx.annotation.NonNull;

import com.drateno.mas.Yodo1MasAdBuildConfig;

/**
 * Holds the SDK's shared state, such as the ad build config.
 */
public class Yodo1MasHelper {

    private static volatile Yodo1MasHelper instance;

    private final Yodo1MasAdBuildConfig adBuildConfig = new Yodo1MasAdBuildConfig();

    /**
     * Double-checked locking, as in Yodo1MasNetwork.getInstance.
     */
    public static Yodo1MasHelper getInstance() {
        if (instance == null) {
            synchronized (Yodo1MasHelper.class) {
                if (instance == null) {
                    instance = new Yodo1MasHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The one ad build config of the SDK.
     */
    @NonNull
    public Yodo1MasAdBuildConfig getAdBuildConfig() {
        return adBuildConfig;
    }
}
