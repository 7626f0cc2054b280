/*
 * Account screen that, when created, registers with the WeChat OpenSDK using the app id from
 * PDInfo and sends an auth request. Outcomes come back as messages on its main-thread handler,
 * which either forwards them as login results or closes the screen. The public static instance
 * gives other code a way to reach that handler.
 */
package com.obvanix.pd.UI.Account;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.pd.PDManager;
import com.obvanix.utils.LogUtils.PDLog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The account screen: asks WeChat for auth, and takes the login's outcome through its handler.
 */
public class PDSDKMainActivity extends Activity {
    /**
     * Set in onCreate and never cleared here, so it points at the most recently created screen.
     */
    public static PDSDKMainActivity instance;

    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // what 2 closes the screen, 3 reports failure and 4 reports success, each passing the
            // message's Bundle as data. Other values are ignored.
            switch (msg.what) {
                case 2:
                    finish();
                    break;
                case 3:
                    // real-name verification is still due: the login is not complete yet
                    PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, msg.getData());
                    break;
                case 4:
                    PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, msg.getData());
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Requires PDManager.init to have run first, because getPdInfo returns null before that.
        String wxKey = PDManager.getInstance().getPdInfo().getWxKey();
        IWXAPI api = WXAPIFactory.createWXAPI(this, wxKey, true);
        api.registerApp(wxKey);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "pd_login";
        // A false return is only logged: the screen stays open and no login result is sent.
        if (!api.sendReq(req)) {
            PDLog.e("weixin auth request not sent");
        }
    }
}
