/*
 * Sends HTTP calls to the platform server on TbManager's thread pool and delivers request results
 * on the main looper. request opens a connection, reads the status and body, and finishes with one
 * post call. An IOException gives code -1 and a status other than 200 gives that status. A body
 * that fastjson cannot parse gives the status with a parse message, and only a non-null parsed map
 * reaches onResponse. postRaw and postJson share send, which writes a UTF-8 body and only logs the
 * outcome. Every connection goes through open, so the server address and the 10-second timeouts
 * apply to each call.
 */
package com.tb.tb_lib.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.tb.mob.TbManager;
import com.tb.mob.bean.TbTag;
import com.tb.tb_lib.net.RequestCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Talks to the platform server off the main thread; answers come back on the main looper.
 */
public class RequestClient {

    /**
     * The platform server's address, set by the system property tb.server.
     */
    public static String getServerUrl() {
        // Read on every call, so a change to the tb.server property applies to the next connection
        // that is opened.
        return System.getProperty("tb.server", "http://203.0.113.1:8090");
    }

    public static void request(Context context, final RequestCallback callback, final String path) {
        TbManager.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Starts at -1; the IOException branch below reports -1 to the callback for any
                // failure to connect or read.
                int status = -1;
                String body;
                try {
                    HttpURLConnection connection = open(path);
                    status = connection.getResponseCode();
                    // For statuses of 400 and above, HttpURLConnection throws from getInputStream,
                    // so the body is taken from the error stream; read turns a null stream into an
                    // empty string.
                    body = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
                } catch (IOException e) {
                    Log.d(TbTag.Network, "___" + Process.myPid() + "___" + "request_" + path + "_IOException=" + e.getMessage());
                    post(callback, null, -1, "网络连接失败");
                    return;
                }
                // Any status other than 200 fails with that status and the text HTTP plus the
                // number; for example, 404 gives onFailure(404, "HTTP 404").
                if (status != HttpURLConnection.HTTP_OK) {
                    post(callback, null, status, "HTTP " + status);
                    return;
                }
                try {
                    // Parsing runs on the worker thread, so a large body does not block the main
                    // looper; a parse exception becomes onFailure carrying the status.
                    post(callback, JSON.parseObject(body), status, null);
                } catch (Exception e) {
                    post(callback, null, status, "数据解析错误");
                }
            }
        });
    }

    public static void postRaw(Context context, String path, String body) {
        send(path, "text/plain; charset=utf-8", body);
    }

    public static void postJson(Context context, String path, String json) {
        send(path, "application/json; charset=utf-8", json);
    }

    private static void send(final String path, final String contentType, final String body) {
        TbManager.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = open(path);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", contentType);
                    try (OutputStream out = connection.getOutputStream()) {
                        // The body is always encoded as UTF-8, which matches the charset named in
                        // Content-Type.
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                    // getResponseCode completes the exchange; the code is only logged, and no
                    // caller hears the result.
                    Log.d(TbTag.Network, "___" + Process.myPid() + "___" + "post_" + path + "_code=" + connection.getResponseCode());
                    connection.disconnect();
                } catch (IOException e) {
                    Log.d(TbTag.Network, "___" + Process.myPid() + "___" + "post_" + path + "_IOException=" + e.getMessage());
                }
            }
        });
    }

    private static HttpURLConnection open(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(getServerUrl() + path).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        return connection;
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Copies in chunks of up to 4096 bytes until read returns -1 at the end of the stream.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private static void post(final RequestCallback callback, final Map<String, Object> result, final int code, final String msg) {
        // handlerMain is created on first use and then shared through TbManager.
        if (TbManager.handlerMain == null) {
            TbManager.handlerMain = new Handler(Looper.getMainLooper());
        }
        TbManager.handlerMain.post(new Runnable() {
            @Override
            public void run() {
                // A non-null map means success; each failure path passes null, which sends the
                // code and message to onFailure.
                if (result != null) {
                    callback.onResponse(result);
                } else {
                    callback.onFailure(code, msg);
                }
            }
        });
    }
}
