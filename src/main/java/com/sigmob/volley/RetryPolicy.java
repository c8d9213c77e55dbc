package com.sigmob.volley;

/**
 * Timeout and retry count for a request.
 */
public interface RetryPolicy {

    /**
     * The timeout of a try, in ms.
     */
    int getCurrentTimeout();

    /**
     * How many times a failed request is tried again.
     */
    int getCurrentRetryCount();
}
