/*
 * Labels a request; NetworkCenter passes it back to callbacks as the only element of their Object
 * array.
 */
package com.obvanix.sdk.channel.platform.network;

public enum NetworkAction {
    CHECK_ACTIVATION, UPLOAD_AVATER, UPLOAD_AVATER_TO_ZLONG
}
