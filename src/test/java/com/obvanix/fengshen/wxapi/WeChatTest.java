/*
 * Runs the WeChat login and share paths end to end under Robolectric. Each test builds
 * WXEntryActivity from an intent that carries a SendAuth or SendMessageToWX response, then checks
 * what reaches the game's callbacks. setUp first builds the game activity, whose settings give the
 * server port. The PDSDKMainActivity built last is where a successful login saves the account, and
 * a successful login finishes it. auth polls with waitFor until loginCode is set, so the
 * asynchronous login answer has arrived before the asserts run.
 */
package com.obvanix.fengshen.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.pd.UI.Account.PDSDKMainActivity;
import com.obvanix.sdk.third.plugin.ThirdPluginImpl.tencentcloud;
import com.telrivia.blackjack.mylibrary.MainFinalActivity;
import com.telrivia.blackjack.mylibrary.StartExample;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.sun.net.httpserver.HttpServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
    private StubServer server;
    private PDSDKMainActivity account;
    private Integer loginCode;
    private Bundle loginData;

    @Before
    public void setUp() throws Exception {
        MainFinalActivity game = Robolectric.buildActivity(MainFinalActivity.class).setup().get();
        server = StartExample.startServer(game);
        StartExample.listenToGame();
        // This callback is set after listenToGame, which installs its own login callback, so this
        // one replaces it and records the code and Bundle.
        PDReflectResult.setLoginCallback((code, data) -> {
            loginCode = code;
            loginData = data;
        });
        account = Robolectric.buildActivity(PDSDKMainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * loginCode must be null before each call, or waitFor returns at once with the previous
     * result.
     */
    private void auth(int errCode, String code) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Robolectric.buildActivity(WXEntryActivity.class, StartExample.weChatIntent(resp)).create();
        StartExample.waitFor(() -> loginCode != null);
    }

    @Test
    public void loginGivesTheServersAccountAndSavesIt() throws Exception {
        auth(BaseResp.ErrCode.ERR_OK, "code-1");

        assertEquals(ResultCode.RESULT_CODE_SUCCESS, (int) loginCode);
        // The expected values come from the MD5 hex of the code. The nickname is wx_user_ plus the
        // first 6 hex characters, and the userid is the first 8 hex characters read in base 16;
        // for example, a hash starting 0000002a gives userid 42.
        String codeHash = tencentcloud.stringToMD5("code-1");
        assertEquals("wx_user_" + codeHash.substring(0, 6), loginData.getString("nickname"));
        assertEquals(String.valueOf(Long.parseLong(codeHash.substring(0, 8), 16)), loginData.getString("userid"));
        SharedPreferences saved = account.getSharedPreferences("pd_account", Context.MODE_PRIVATE);
        assertEquals(loginData.getString("token"), saved.getString("token", null));
        assertEquals(loginData.getString("userid"), saved.getString("userid", null));
        assertEquals(loginData.getString("nickname"), saved.getString("name", null));
        // The token is checked only for its shape: 32 lowercase hex digits.
        assertTrue(loginData.getString("token").matches("[0-9a-f]{32}"));
        // A successful login finishes the account activity.
        assertTrue(account.isFinishing());
    }

    @Test
    public void loginAnsweredWith10112608GivesTheAccountInItsData() throws Exception {
        // The normal server is stopped first so answerWith can bind the same port. The finally
        // block restarts it so tearDown has a server to stop.
        server.stop();
        // Every request gets this one answer, so a login response with code 10112608 must still
        // succeed, taking its token and userid from data.
        HttpServer answer = StartExample.answerWith(account, "{\"code\":10112608,\"data\":{\"token\":\"t-8\",\"userid\":\"8\"}}");
        try {
            auth(BaseResp.ErrCode.ERR_OK, "code-8");
        } finally {
            answer.stop(0);
            server = StartExample.startServer(account);
        }
        assertEquals(ResultCode.RESULT_CODE_SUCCESS, (int) loginCode);
        assertEquals("t-8", loginData.getString("token"));
        assertEquals("8", loginData.getString("userid"));
    }

    @Test
    public void shareResultsReachTheGamesCallback() throws Exception {
        // Each response reaches one callback with its own code: OK goes to onComplete with 0, auth
        // denied to onError with 1, and user cancel to onCancel with 2, not the raw errCode. There
        // is no waitFor, so each share must be recorded during create().
        for (int errCode : new int[]{BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_USER_CANCEL}) {
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = errCode;
            Robolectric.buildActivity(WXEntryActivity.class, StartExample.weChatIntent(resp)).create();
        }
        assertEquals(List.of("share complete 0", "share error 1", "share cancel 2"), StartExample.GAME);
    }

    @Test
    public void cancelledOrRefusedLoginFails() throws Exception {
        // Both a cancelled auth and an OK auth with an empty code must fail and carry the token
        // errorToken.
        auth(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals(ResultCode.RESULT_CODE_FAIL, (int) loginCode);
        assertEquals("errorToken", loginData.getString("token"));

        // Cleared so that the second auth waits for its own result.
        loginCode = null;
        auth(BaseResp.ErrCode.ERR_OK, "");
        assertEquals(ResultCode.RESULT_CODE_FAIL, (int) loginCode);
        assertEquals("errorToken", loginData.getString("token"));
    }
}
