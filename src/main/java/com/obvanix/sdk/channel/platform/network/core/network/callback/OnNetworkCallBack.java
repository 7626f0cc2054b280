/*
 * Calls that NetworkCenter makes on the main thread: either a result or an error, then finish.
 * Each receives an array holding the request's action and a status.
 */
package com.obvanix.sdk.channel.platform.network.core.network.callback;

import com.obvanix.sdk.channel.platform.network.core.network.core.error.HandleError;
import com.obvanix.sdk.channel.platform.network.core.network.core.status.HandleStatus;

public interface OnNetworkCallBack {
    void onHandlerResult(Object[] objects, HandleStatus handleStatus, Object object);

    void onHandlerError(Object[] objects, HandleStatus handleStatus, Object object, HandleError error);

    void onHandlerFinish(Object[] objects, HandleStatus handleStatus);
}
