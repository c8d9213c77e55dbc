/*
 * Holds one failure's message, set and read through its accessor pair.
 */
package com.tb.tb_lib.model;

public class AdFailure {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
