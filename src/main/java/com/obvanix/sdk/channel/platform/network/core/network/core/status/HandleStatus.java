/*
 * Status paired with each network callback: SUCCESS for HTTP 200, ERROR otherwise.
 */
package com.obvanix.sdk.channel.platform.network.core.network.core.status;

public enum HandleStatus {
    SUCCESS, ERROR
}
