package com.drateno.mas.network;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Example: a debuggable app whose com.drateno.mas.API meta-data is the mas.api property sends its
 * init GET and an ad issue POST, and prints each outcome.
 * Run: mvn -q test -Dtest=Yodo1MasNetworkExample -Dmas.api=http://127.0.0.1:PORT/v1/init/
 */
@RunWith(RobolectricTestRunner.class)
public class Yodo1MasNetworkExample {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Yodo1MasNetworkUrlTest.setUpApp(context, true, System.getProperty("mas.api"));
        Yodo1MasNetwork network = Yodo1MasNetwork.getInstance();

        RecordingCallback callback = new RecordingCallback();
        network.GET(Yodo1MasNetwork.buildInitConfigRequestUrl(context, "android"), callback);
        System.out.println("GET: " + callback.next());
        network.POST(Yodo1MasNetwork.resolveMasHostProbeBaseUrl(context) + "/v1/ad_issues/reports",
                "{\"adIssueId\":\"a1\",\"reason\":\"blank ad\"}", callback);
        System.out.println("POST: " + callback.next());
    }
}
