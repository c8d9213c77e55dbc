// Stand-in for the SigMob ad SDK's load error.
package com.sigmob.windad;

/**
 * Stub defines only ERROR_NOT_INIT, 600100.
 */
public enum WindAdError {
    ERROR_NOT_INIT(600100, "sdk not init");

    private final int errorCode;
    private final String message;

    WindAdError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
