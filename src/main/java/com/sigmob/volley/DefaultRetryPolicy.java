/*
 * Fixed retry policy: the timeout and retry count are set once in the constructor and returned
 * unchanged by both getters. They default to 2500 ms per try and 1 retry.
 */
package com.sigmob.volley;

public class DefaultRetryPolicy implements RetryPolicy {

    public static final int DEFAULT_TIMEOUT_MS = 2500;

    public static final int DEFAULT_MAX_RETRIES = 1;

    private final int timeoutMs;

    private final int maxRetries;

    public DefaultRetryPolicy() {
        this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES);
    }

    public DefaultRetryPolicy(int timeoutMs, int maxRetries) {
        this.timeoutMs = timeoutMs;
        this.maxRetries = maxRetries;
    }

    @Override
    public int getCurrentTimeout() {
        return timeoutMs;
    }

    @Override
    public int getCurrentRetryCount() {
        // Returns the configured maximum, not the number of tries made so far. It never changes,
        // because the field is final.
        return maxRetries;
    }
}
