/*
 * Mutable description of one request, which NetworkCenter reads directly through the
 * package-private fields. Action, URL and callback are fixed at construction; content type and
 * body can be changed before execute.
 */
package com.obvanix.sdk.channel.platform.network.core.network;

import com.obvanix.sdk.channel.platform.network.NetworkAction;
import com.obvanix.sdk.channel.platform.network.core.network.callback.OnNetworkCallBack;

/**
 * One request: its action, URL, body and the callback for its answer.
 */
public class NetworkBuilder {
    final NetworkAction action;
    final String url;
    final OnNetworkCallBack callBack;
    /**
     * NetworkCenter sends this value as the Content-Type header.
     */
    String contentType = "application/json";
    /**
     * Starts empty, so a request whose body is never set posts zero bytes.
     */
    String body = "";

    public NetworkBuilder(NetworkAction action, String url, OnNetworkCallBack callBack) {
        this.action = action;
        this.url = url;
        this.callBack = callBack;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * The body is sent as it is, without encryption.
     */
    public void setNoEncrptyBody(String body) {
        this.body = body;
    }
}
