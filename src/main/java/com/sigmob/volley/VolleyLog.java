/*
 * Per-request timing log. MarkerLog stamps each marker with the milliseconds since the log was
 * created. finish writes one header line and then every marker to logcat under the Volley tag, and
 * it does so at most once.
 */
package com.sigmob.volley;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class VolleyLog {

    public static final String TAG = "Volley";

    /**
     * The markers of one request, written to the log when the request finishes.
     */
    public static class MarkerLog {
        /**
         * Evaluated once when the class loads, so changing the log level later does not change it.
         */
        public static final boolean ENABLED = Log.isLoggable(TAG, Log.VERBOSE);

        private final List<String> markers = new ArrayList<>();
        private final long startTime = SystemClock.elapsedRealtime();
        private boolean finished = false;

        public synchronized void add(String name, long threadId) {
            if (finished) return;
            // For example, marker "add-to-queue" from thread 7, added 120 ms after creation, is
            // stored as "(+120 ms) [7] add-to-queue".
            markers.add("(+" + (SystemClock.elapsedRealtime() - startTime) + " ms) [" + threadId + "] " + name);
        }

        public synchronized void finish(String header) {
            // Second and later calls return at once, and add stops recording after the first call,
            // so the markers are printed at most once.
            if (finished) return;
            finished = true;
            Log.d(TAG, "(" + (SystemClock.elapsedRealtime() - startTime) + " ms) " + header);
            for (String marker : markers) {
                Log.d(TAG, marker);
            }
        }
    }
}
