package com.drateno.mas.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The static URL helpers, in debuggable and release apps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rCA")
public class Yodo1MasNetworkUrlTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Does what a manifest does: the debuggable flag, and the API meta-data when apiUrl is set.
     */
    static void setUpApp(Context context, boolean debuggable, String apiUrl) {
        ApplicationInfo app = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo;
        app.flags = debuggable ? app.flags | ApplicationInfo.FLAG_DEBUGGABLE
                : app.flags & ~ApplicationInfo.FLAG_DEBUGGABLE;
        app.metaData = new Bundle();
        if (apiUrl != null) {
            app.metaData.putString("com.drateno.mas.API", apiUrl);
        }
    }

    @Test
    public void debuggableAppUsesTheMetaDataApi() {
        setUpApp(context, true, "http://localhost:8080/v1/init/");
        assertEquals("http://localhost:8080", Yodo1MasNetwork.resolveMasHostProbeBaseUrl(context));
        assertEquals("http://localhost:8080/v1/init/android?country=CA",
                Yodo1MasNetwork.buildInitConfigRequestUrl(context, "android"));
    }

    @Test
    public void debuggableAppWithoutMetaDataHasNoProbeBase() {
        setUpApp(context, true, null);
        assertEquals("", Yodo1MasNetwork.resolveMasHostProbeBaseUrl(context));
    }

    @Test
    public void releaseAppUsesBaseUrl() {
        setUpApp(context, false, "http://localhost:8080/v1/init/");
        assertEquals(Yodo1MasNetwork.BASE_URL, Yodo1MasNetwork.resolveMasHostProbeBaseUrl(context));
        assertEquals(Yodo1MasNetwork.INIT_URL + "android",
                Yodo1MasNetwork.buildInitConfigRequestUrl(context, "android"));
    }

    @Test
    public void adQualityUrlEncodesTheIdAsOneSegment() {
        assertEquals(Yodo1MasNetwork.BASE_URL + "/v1/ad_quality/a%2Fb%20c",
                Yodo1MasNetwork.buildAdQualityUrl("a/b c"));
    }
}
