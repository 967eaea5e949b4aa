package com.drateno.mas;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The SDK's debug log: messages go to Android's log at debug level.
 */
public class Yodo1MasLog {

    /**
     * The tag whose log level switches debug logging on, for example with
     * {@code adb shell setprop log.tag.Yodo1Mas DEBUG}.
     */
    private static final String DEBUG_LOG_SWITCH_TAG = "Yodo1Mas";

    /**
     * Whether debug logging is on, read from Android's per-tag log level of "Yodo1Mas".
     */
    public static boolean isEnableDebugLog() {
        return Log.isLoggable(DEBUG_LOG_SWITCH_TAG, Log.DEBUG);
    }

    /**
     * Writes message to Android's log at debug level under tag.
     */
    public static void d(@NonNull String tag, @Nullable String message) {
        Log.d(tag, String.valueOf(message));
    }
}
