/*
 * Empty type that only names the goods argument of the plugin pay call.
 */
package com.obvanix.sdk.channel.platform.bean;

public class GoodsItem {
}
