/*
 * Singleton that runs each request on its own background thread with HttpURLConnection and posts
 * the outcome to the main looper. Every request gets exactly one result or error call, followed by
 * onHandlerFinish, in that order and on the main thread. Only status 200 counts as success.
 * Everything else goes to onHandlerError, including failures that happen before any status is
 * read.
 */
package com.obvanix.sdk.channel.platform.network.core.network;

import android.os.Handler;
import android.os.Looper;

import com.obvanix.sdk.channel.platform.network.core.network.core.error.HandleError;
import com.obvanix.sdk.channel.platform.network.core.network.core.status.HandleStatus;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs each request off the main thread and hands its answer to the callback on the main thread.
 */
public class NetworkCenter {
    private static final NetworkCenter instance = new NetworkCenter();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static NetworkCenter getInstance() {
        return instance;
    }

    public void execute(final NetworkBuilder builder) {
        // A fresh thread per call means requests are not queued and can complete in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays -1 if the connection fails before a status is read, so the main-thread
                // branch reports an error.
                int code = -1;
                String text;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(builder.url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    // Ten seconds for connecting and ten for each read wait, so an unresponsive
                    // server ends in the catch below.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestProperty("Content-Type", builder.contentType);
                    OutputStream os = connection.getOutputStream();
                    os.write(builder.body.getBytes("UTF-8"));
                    os.close();
                    code = connection.getResponseCode();
                    // From status 400 up, the body comes from the error stream, which can be null.
                    // The loop below then reads nothing and the text is empty.
                    InputStream is = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int length;
                    // read returns -1 at the end of the stream; the loop also stops on a
                    // zero-length read.
                    while (is != null && (length = is.read(buffer)) > 0) {
                        out.write(buffer, 0, length);
                    }
                    connection.disconnect();
                    text = out.toString("UTF-8");
                } catch (Exception e) {
                    PlatformLog.e(e);
                    // The exception message replaces the body, and String.valueOf turns a missing
                    // message into "null". With the status still -1, the error text then reads
                    // "HTTP -1: " followed by that message.
                    text = String.valueOf(e.getMessage());
                }
                final int status = code;
                final String response = text;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The action is the only element of the array given to each callback.
                        Object[] objects = {builder.action};
                        // Exact match only: a 201 or 204 takes the error branch, for example "HTTP
                        // 204: " followed by an empty body.
                        if (status == HttpURLConnection.HTTP_OK) {
                            builder.callBack.onHandlerResult(objects, HandleStatus.SUCCESS, response);
                            builder.callBack.onHandlerFinish(objects, HandleStatus.SUCCESS);
                        } else {
                            builder.callBack.onHandlerError(objects, HandleStatus.ERROR, response,
                                    new HandleError("HTTP " + status + ": " + response));
                            builder.callBack.onHandlerFinish(objects, HandleStatus.ERROR);
                        }
                    }
                });
            }
        }).start();
    }
}
