package com.drateno.mas.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Reads facts about the host app from its manifest.
 */
public class Yodo1MasUtils {

    /**
     * True when the app is a debuggable build.
     */
    public static boolean isDebug(@NonNull Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Returns the value of the app's manifest meta-data entry name, or defaultValue when there is
     * no such entry or it cannot be read.
     */
    @Nullable
    public static String getMetaData(@NonNull Context context, @NonNull String name,
                                     @Nullable String defaultValue) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(name);
            return value == null ? defaultValue : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
    }
}
