/*
 * Sends a JSON POST to the PD server through NetworkCenter and turns the answer into callback
 * calls. onStart fires synchronously, before the request leaves; the other calls come later on the
 * main thread. An answer with code 0 goes through the converter to onSuccess. Any other code, an
 * unparsable body or a transport error goes to onFailed.
 */
package com.obvanix.pd.network;

import com.obvanix.pd.PDManager;
import com.obvanix.sdk.channel.platform.network.core.network.NetworkBuilder;
import com.obvanix.sdk.channel.platform.network.core.network.NetworkCenter;
import com.obvanix.sdk.channel.platform.network.core.network.callback.OnNetworkCallBack;
import com.obvanix.sdk.channel.platform.network.core.network.core.error.HandleError;
import com.obvanix.sdk.channel.platform.network.core.network.core.status.HandleStatus;

import java.util.function.Function;

import org.json.JSONObject;

/**
 * POSTs JSON to the PD server. Its answer is {code, msg, data}: code 0 is success.
 */
public class PDHttp {

    public interface RequestCallback<T> {
        void onStart();

        void onSuccess(int code, T data);

        void onFailed(int code, String msg, Object data);
    }

    static <T> void post(String path, JSONObject body, final Function<JSONObject, T> convert, final RequestCallback<T> callback) {
        callback.onStart();
        // The path is concatenated without a separator, so the configured base URL must end with a
        // slash for open/login to become its own path segment.
        String url = PDManager.getInstance().getPdInfo().getServerUrl() + path;
        // A null action is passed, so the Object[] handed back to the callbacks holds only null.
        NetworkBuilder builder = new NetworkBuilder(null, url, new OnNetworkCallBack() {
            @Override
            public void onHandlerResult(Object[] objects, HandleStatus handleStatus, Object object) {
                JSONObject answer;
                try {
                    // Reached only for HTTP 200. A body that is not a JSON object, such as an HTML
                    // page, fails here and is reported as code -1 with the parser's message.
                    answer = new JSONObject(object.toString());
                } catch (Exception e) {
                    callback.onFailed(-1, e.getMessage(), null);
                    return;
                }
                // A missing code counts as -1 and therefore as failure. For example,
                // {"code":3,"msg":"bad"} leads to onFailed(3, "bad", null).
                int code = answer.optInt("code", -1);
                JSONObject data = answer.optJSONObject("data");
                if (code == 0) {
                    callback.onSuccess(code, convert.apply(data));
                } else {
                    callback.onFailed(code, answer.optString("msg"), data);
                }
            }

            @Override
            public void onHandlerError(Object[] objects, HandleStatus handleStatus, Object object, HandleError error) {
                // Non-200 statuses and connection failures end here with code -1 and the text that
                // NetworkCenter put into the HandleError.
                callback.onFailed(-1, error.getErrorMessage(), null);
            }

            @Override
            public void onHandlerFinish(Object[] objects, HandleStatus handleStatus) {
            }
        });
        // Sent as plain JSON text under the builder's default JSON content type.
        builder.setNoEncrptyBody(body.toString());
        NetworkCenter.getInstance().execute(builder);
    }
}
