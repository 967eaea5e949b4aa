package com.drateno.mas.network;

import static org.junit.Assert.assertNotNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Records each outcome: "success code message body" for onSuccess, the exception for onError.
 */
class RecordingCallback implements Yodo1MasNetwork.ResultCallback {

    private final BlockingQueue<Object> outcomes = new LinkedBlockingQueue<>();

    @Override
    public void onSuccess(String responseBody, int statusCode, String message) {
        outcomes.add("success " + statusCode + " " + message + " " + responseBody);
    }

    @Override
    public void onError(Exception e) {
        outcomes.add(e);
    }

    /**
     * Waits for the next outcome.
     */
    Object next() throws InterruptedException {
        Object outcome = outcomes.poll(15, TimeUnit.SECONDS);
        assertNotNull("no callback", outcome);
        return outcome;
    }
}
