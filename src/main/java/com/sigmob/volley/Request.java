/*
 * Abstract base for a queued network request of result type T. It holds the method, the URL (with
 * an optional override), a retry policy, and the cancel and delivered flags, which are guarded by
 * a shared lock. Queues order requests with compareTo, by priority first and then by sequence
 * number. getBody form-encodes whatever getParams returns. finish removes the request from its
 * queue and closes the marker log. Subclasses turn a NetworkResponse into a Response in
 * parseNetworkResponse and hand the value to deliverResponse.
 */
package com.sigmob.volley;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

public abstract class Request<T> implements Comparable {

    /**
     * Created only when marker logging is enabled, and every use of it checks the same flag first,
     * so a null log is never touched.
     */
    private final VolleyLog.MarkerLog eventLog = VolleyLog.MarkerLog.ENABLED ? new VolleyLog.MarkerLog() : null;

    private final String url;

    private Response.ErrorListener errorListener;

    private RetryPolicy retryPolicy;

    private Cache.Entry cacheEntry = null;

    /**
     * Guards canceled, errorListener, responseDelivered and reads of listener; it is protected so
     * subclasses can synchronize on the same monitor.
     */
    protected final Object lock = new Object();

    /**
     * Null until setSequence is called. compareByPriority unboxes it for equal priorities, so both
     * requests must have a sequence before they are compared.
     */
    private Integer sequence;

    private RequestQueue requestQueue;

    private boolean shouldCache = true;

    private boolean canceled = false;

    private boolean responseDelivered = false;

    private boolean mayRetry = false;

    private Object tag;

    private String overrideUrl;

    private final int method;

    /**
     * Computed once from the constructor URL, so a later override URL does not change it.
     */
    private final int urlHostHash;

    private RequestListener listener;

    public Request(int method, String url, Response.ErrorListener listener) {
        this.method = method;
        this.url = url;
        this.errorListener = listener;
        // Installing a default policy here means getTimeoutMs and getRetryCount have a policy to
        // read before any custom one is set.
        setRetryPolicy(new DefaultRetryPolicy());
        urlHostHash=computeUrlHostHash(url);
    }

    public enum Priority {
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE
    }


    public int getMethod() {
        return method;
    }

    public int getUrlHash() {
        return urlHostHash;
    }


    /**
     * An override URL, once set, takes precedence over the constructor URL for every later caller.
     */
    public String getUrl() {
        return (overrideUrl != null) ? overrideUrl : url;
    }


    public void setOverrideUrl(String overrideUrl) {
        this.overrideUrl = overrideUrl;
    }


    public Request<?> setTag(Object tag) {
        this.tag = tag;
        return this;
    }


    public int getDefaultTrafficStatsTag() {
        return Integer.MIN_VALUE;
    }


    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }


    public Request<?> setRequestQueue(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
        return this;
    }


    public final Request<?> setSequence(int sequence) {
        this.sequence = sequence;
        return this;
    }


    public void addMarker(String tag) {
        if (VolleyLog.MarkerLog.ENABLED) {
            eventLog.add(tag, Thread.currentThread().getId());
        }
    }

    /**
     * The listener is copied under the lock and called outside it, so the callback never runs
     * while this request's monitor is held.
     */
    public void notifyResponse(Response<?> response) {
        RequestListener listener;
        synchronized (lock) {
            listener = this.listener;
        }
        if (listener != null) {
            listener.onResponseReceived(this, response);
        }
    }


    /**
     * The queue is told first and the log second. Off the main thread, the thread id is captured
     * before posting, so the log records the worker thread rather than the main thread.
     */
    void finish(final String tag) {
        if (requestQueue != null) {
            requestQueue.finish(this);
        }
        if (VolleyLog.MarkerLog.ENABLED) {
            final long threadId = Thread.currentThread().getId();
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // Off the main thread, the marker log is finished on the main thread.
                Handler mainThread = new Handler(Looper.getMainLooper());
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        eventLog.add(tag, threadId);
                        eventLog.finish(Request.this.toString());
                    }
                });
                return;
            }

            eventLog.add(tag, threadId);
            eventLog.finish(toString());
        }
    }


    /**
     * Clearing errorListener makes any later deliverError call a no-op.
     */
    public void cancel() {
        synchronized (lock) {
            canceled = true;
            errorListener = null;
        }
    }


    public boolean isCanceled() {
        synchronized (lock) {
            return canceled;
        }
    }


    public Map<String, String> getHeaders()  {
        return Collections.emptyMap();
    }


    protected Map<String, String> getParams()  {
        return null;
    }


    protected String getParamsEncoding() {
        return "UTF-8";
    }


    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }


    /**
     * Returns null when getParams gives null or an empty map, so such requests carry no body.
     */
    public byte[] getBody()  {
        Map<String, String> params = getParams();
        if (params != null && params.size() > 0) {
            return encodeParameters(params, getParamsEncoding());
        }
        return null;
    }


    /**
     * Each pair becomes key=value followed by '&', in entrySet order, and the trailing '&' is
     * kept; for example, {a: "x y"} in UTF-8 yields "a=x+y&".
     */
    private byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            // The checked encoding exception is wrapped so getBody can keep a signature without
            // throws.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }


    public final Request<?> setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
        return this;
    }

    /**
     * False unless setMayRetry(true) has been called.
     */
    public final boolean shouldRetry() {
        return mayRetry;
    }

    /**
     * Sets whether the request is allowed to retry.
     */

    public final Request<?> setMayRetry(boolean mayRetry) {
        this.mayRetry = mayRetry;
        return this;
    }

    public Priority getPriority() {
        return Priority.NORMAL;
    }


    /**
     * Both values come from the current retry policy at call time, so they follow whatever that
     * policy reports after retries.
     */
    public final int getTimeoutMs() {
        return getRetryPolicy().getCurrentTimeout();
    }


    public final int getRetryCount() {
        return getRetryPolicy().getCurrentRetryCount();
    }


    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }


    public Cache.Entry getCacheEntry() {
        return cacheEntry;
    }


    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);


    protected VolleyError parseNetworkError(VolleyError volleyError) {
        return volleyError;
    }


    protected abstract void deliverResponse(T response);


    /**
     * Uses the same snapshot-under-lock pattern as notifyResponse; after cancel the snapshot is
     * null and nothing is delivered.
     */
    public void deliverError(VolleyError error) {
        Response.ErrorListener listener;
        synchronized (lock) {
            listener = errorListener;
        }
        if (listener != null) {
            listener.onErrorResponse(error);
        }
    }


    @Override
    @SuppressWarnings("unchecked")
    public int compareTo(Object other) {

        // The cast is unchecked, so passing anything other than a Request throws
        // ClassCastException.
        return compareByPriority((Request<T>) other);
    }

    /**
     * Example: this is HIGH (ordinal 2) and the other is NORMAL (ordinal 1), so the result is 1 -
     * 2 = -1 and this request sorts first; with equal priorities and sequences 3 and 5, the result
     * is -2, so the earlier one goes first.
     */
    public int compareByPriority(Request<T> other) {
        Priority left = this.getPriority();
        Priority right = other.getPriority();

        // High-priority requests are "lesser" so they are sorted to the front.
        // Equal priorities are sorted by sequence number to provide FIFO ordering.
        return left == right ?
                this.sequence - other.sequence  :
                right.ordinal() - left.ordinal();
    }


    public void markDelivered() {
        synchronized (lock) {
            responseDelivered = true;
        }
    }


    public boolean isResponseDelivered() {
        synchronized (lock) {
            return responseDelivered;
        }
    }


    @Override
    public String toString() {
        // The tag is the host hash in hex; a host whose hash is 255 prints as "0xff".
        String trafficStatsTag = "0x" + Integer.toHexString(getUrlHash());
        return (isCanceled() ? "[X] " : "[ ] ") + getUrl() + " " + trafficStatsTag + " "
                + getPriority() + " " + sequence;
    }

    /**
     * Returns the host's String.hashCode, or 0 for an empty URL or one with no host, such as a
     * relative path.
     */
    private static int computeUrlHostHash(String url) {


       if( !TextUtils.isEmpty(url)) {
           Uri uri=Uri.parse(url);

           if(uri!=null){

               String host= uri.getHost();
               if(host!=null) {

                   return host.hashCode();
               }
           }


           }

        return 0;
    }

    /**
     * A Listener interface for when a request has been
     * finished.
     */
     interface RequestListener {
        /**
         * Invoked through notifyRequestFinished.
         */
        void onRequestFinished(Request<?> request);
        /**
         * Invoked through notifyResponse with the parsed response.
         */
        void onResponseReceived(Request<?> request, Response<?> response);
    }

    /**
     * Reads the listener under the lock and calls it outside the lock, as notifyResponse does.
     */
    public void notifyRequestFinished() {
        RequestListener listener;
        synchronized (lock) {
            listener = this.listener;
        }
        if (listener != null) {
            listener.onRequestFinished(this);
        }
    }
}
