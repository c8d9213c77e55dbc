/*
 * Exception that carries either a text message or the failed NetworkResponse, never both.
 */
package com.sigmob.volley;

public class VolleyError extends Exception {

    public final NetworkResponse networkResponse;

    public VolleyError(String message) {
        super(message);
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        // No message is passed to the superclass, so getMessage() returns null for this form.
        networkResponse = response;
    }
}
