package com.tb.tb_lib.net;

import java.util.Map;

public interface RequestCallback {
    /**
     * RequestClient calls this on the main looper, and only for HTTP 200.
     */
    void onResponse(Map<String, Object> responseInfo);

    /**
     * errorCode is -1 when the server could not be reached, the HTTP status otherwise.
     */
    void onFailure(int errorCode, String msg);
}
