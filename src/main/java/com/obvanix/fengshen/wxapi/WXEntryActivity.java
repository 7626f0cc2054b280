/*
 * Handles WeChat OpenSDK callbacks for login and sharing, and closes itself after each response.
 * onCreate and onNewIntent pass the incoming intent to the IWXAPI, which calls back onReq or
 * onResp. A successful authorization starts a chain of server calls: AccountApi.openLogin, then
 * AccountApi.getNickname, which saves the account and reports through
 * PDReflectResult.callBackLogin. The token, user id, open id and open token fields carry the first
 * reply's data into the second call. Status codes are posted as Message.what values to
 * PDSDKMainActivity.instance.handler, so that instance must be set whenever a login response is
 * handled.
 */
package com.obvanix.fengshen.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.pd.PDManager;
import com.obvanix.pd.UI.Account.PDSDKMainActivity;
import com.obvanix.pd.account.AccountStore;
import com.obvanix.pd.bean.LoginRequest;
import com.obvanix.pd.bean.LoginResponse;
import com.obvanix.pd.network.AccountApi;
import com.obvanix.pd.network.PDHttp;
import com.obvanix.pd.share.PDShareCallback;
import com.obvanix.pd.utils.AccountInfo;
import com.obvanix.pd.utils.CertificationUtils;
import com.obvanix.utils.LogUtils.PDLog;

import org.json.JSONObject;

/**
 * <p>
 * 描 述：微信登陆和分享入口activity
 * 
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler
{
  final private static int TIMELINE_SUPPORTED_VERSION = 0x21020001;
  private IWXAPI api;

  /**
   * Static so the callback given to setMypdShareCallback is reachable from whichever instance of
   * this activity receives the share response.
   */
  private static PDShareCallback mypdShareCallback;

  public static void setMypdShareCallback(PDShareCallback pdcallback)
  {
    mypdShareCallback = pdcallback;
  }

  public PDShareCallback getMypdShareCallback()
  {
    return mypdShareCallback;
  }


  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    try
    {
      // Any exception here, including one from reading the key out of PDManager, is caught, and
      // the activity closes without handling the intent.
      api = WXAPIFactory.createWXAPI(this, PDManager.getInstance().getPdInfo().getWxKey());
      // handleIntent reads the WeChat result out of the intent and calls onReq or onResp on this
      // handler.
      api.handleIntent(getIntent(), this);
    }
    catch(Exception e)
    {
      PDLog.e("微信WXEntryActivity oncreate 参数错误");
      finish();
    }

  }

  @Override
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    // setIntent makes later getIntent calls return this newer intent instead of the one that
    // started the activity.
    setIntent(intent);
    // api stays null when onCreate failed, and a later intent is then ignored.
    if(api != null)
    {
      api.handleIntent(intent, this);
    }
  }

  @Override
  public void onReq(BaseReq req)
  {
    req.getType();
    // Requests coming from WeChat are not handled; the activity just closes.
    finish();
  }

  private String strOpenId;//微信的openid

  private String strOpenToken;//微信的openToken

  private String strToken;//游戏帅哥的token

  private String strUserid;//游戏帅哥的userid


  @Override
  public void onResp(BaseResp baseResp)
  {
    // Both the type and the class are checked before the cast, so any other response skips both
    // branches and reaches finish() without a callback.
    if(baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH && (baseResp instanceof SendAuth.Resp))
    {
      SendAuth.Resp resp = (SendAuth.Resp) baseResp;

      switch(resp.errCode)
      {
        case BaseResp.ErrCode.ERR_USER_CANCEL:
          // 取消，登陆失败
          Bundle failBundle = new Bundle();
          // The cancel path puts "errorToken" in the bundle, while the generic failure branch
          // below sends an empty bundle.
          failBundle.putString("token", "errorToken");
          PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, failBundle);

          Message msg = new Message();
          msg.what = 2;
          PDSDKMainActivity.instance.handler.sendMessage(msg);

          break;


        case BaseResp.ErrCode.ERR_OK:
          // 成功
          strOpenId = resp.code;
          // resp.code, the authorization code WeChat returned, was saved in strOpenId and goes to
          // the server as the open id, with both ext fields empty.
          LoginRequest login = new LoginRequest();
          login.setType("weixin");
          login.setOpenId(strOpenId);
          login.setExt2("");
          login.setExt1("");
          AccountApi.openLogin(this, login, new PDHttp.RequestCallback<LoginResponse>() {
            @Override
            public void onSuccess(int code, LoginResponse data)
            {
              PDLog.i("weixin open login success");
              try
              {
                // getString throws JSONException on any missing key, so one absent field sends the
                // whole reply to the catch below and the login fails; only millsec is optional.
                JSONObject result = new JSONObject(data.getData().toString());
                strToken = result.getString("token");
                strUserid = result.getString("userid");
                strOpenId = result.getString("open_id");
                strOpenToken = result.getString("open_token");

                AccountInfo.idcard = result.getString("idcard");
                AccountInfo.isRealName = result.getString("isRealName");
                AccountInfo.create = result.getString("create");
                AccountInfo.isAdUser = result.getString("isAdUser");
                AccountInfo.certificate = result.getString("certificate");
                AccountInfo.aas = result.getString("aas");
                AccountInfo.idToken = result.getString("id_token");
                if(result.has("millsec"))
                {
                  AccountInfo.millsec = result.getString("millsec");
                }
                // The open id and open token just parsed from the server reply, not the
                // authorization code, are used to fetch the nickname.
                AccountApi.getNickname(PDSDKMainActivity.instance, strOpenId, strOpenToken, new PDHttp.RequestCallback<JSONObject>() {

                  @Override
                  public void onStart()
                  {
                  }


                  @Override
                  public void onSuccess(int code, JSONObject nick)
                  {
                    PDLog.i("weixin request nick success");
                    try
                    {
                      String nickname = nick.getString("nickname");

                      Bundle bundle = new Bundle();
                      bundle.putString("token", strToken);
                      bundle.putString("userid", strUserid);
                      bundle.putString("account_id", nickname);
                      bundle.putString("nickname", nickname);
                      bundle.putString("account_type", "wx_acc_type");
                      // The nickname fills both account_id and nickname, and the account is stored
                      // locally before the game is told of success.
                      AccountStore.getInstance().saveAccount(nickname, strToken, strUserid, "ACCOUNT", "wx_acc_type");

                      PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, bundle);
                    }
                    catch(Exception e)
                    {
                      Bundle failBundle = new Bundle();
                      failBundle.putString("token", "errorToken");
                      PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, failBundle);

                    }
                  }


                  @Override
                  public void onFailed(int failCode, String error, Object data)
                  {
                    PDLog.e("weixin request nick failed " + failCode + " " + error);
                    Bundle failBundle = new Bundle();
                    failBundle.putString("token", "errorToken");
                    PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, failBundle);
                  }


                });
              }
              catch(Exception e)
              {
                PDLog.e("登录失败，解析json异常");
                PDLog.e(e);

                Bundle failBundle = new Bundle();
                failBundle.putString("token", "errorToken");
                PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, failBundle);

              }

              // Posted after getNickname has been called or after parsing failed, in both cases
              // without waiting on the nickname callbacks.
              Message msg = new Message();
              msg.what = 2;
              PDSDKMainActivity.instance.handler.sendMessage(msg);
            }


            @Override
            public void onStart()
            {
            }


            @Override
            public void onFailed(int failCode, String error, Object data)
            {
              Message msg = new Message();
              Bundle bundle = new Bundle();
              switch(failCode)
              {
                case 10112608:
                  // 登录成功,还是需要通知游戏侧
                  msg.what = 4;
                  // The account comes with this answer's data, since onSuccess has not run for it.
                  JSONObject loginData = data instanceof JSONObject ? (JSONObject) data : new JSONObject();
                  // optString falls back to the fields when a key is missing. Example: if data is
                  // a String, loginData is empty, so token and userid come from strToken and
                  // strUserid, which are null unless an earlier reply set them.
                  bundle.putString("token", loginData.optString("token", strToken));
                  bundle.putString("userid", loginData.optString("userid", strUserid));
                  msg.setData(bundle);
                  PDSDKMainActivity.instance.handler.sendMessage(msg);

                  break;

                case 10112609:
                  // 防沉迷验证，将服务端返回的open_id、open_token 传出
                  msg.what = 3;
                  try
                  {
                    // getString also throws when open_id or open_token is missing, which leads to
                    // the same catch.
                    JSONObject json = new JSONObject(data.toString());
                    // The cast to JSONObject throws if data is another type. That lands in the
                    // catch, which reports a failed login and closes the account screen.
                    bundle.putString("certification_flag", CertificationUtils.getCertificationFlag((JSONObject) data));
                    bundle.putString("open_id", json.getString("open_id"));
                    bundle.putString("open_token", json.getString("open_token"));
                  }
                  catch(Exception e)
                  {
                    e.printStackTrace();
                    PDLog.e("解析微信验证json异常");
                    // The bundle is replaced, so the message sent below carries only the error
                    // token, with what changed from 3 to 2.
                    bundle = new Bundle();
                    bundle.putString("token", "errorToken");
                    PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, bundle);
                    msg.what = 2;
                  }
                  msg.setData(bundle);
                  PDSDKMainActivity.instance.handler.sendMessage(msg);
                  break;
                default:
                  // 通知用户，登录失败
                  Bundle failBundle = new Bundle();
                  failBundle.putString("token", "errorToken");
                  PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, failBundle);

                  msg.what = 2;
                  PDSDKMainActivity.instance.handler.sendMessage(msg);
                  break;
              }
            }
          });
          break;

        default:// 登陆失败
          // Any other authorization error code reports failure with an empty bundle.
          Bundle sendBundle = new Bundle();
          PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, sendBundle);

          Message failMsg = new Message();
          failMsg.what = 2;
          PDSDKMainActivity.instance.handler.sendMessage(failMsg);
          break;
      }
    }
    else if(baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX && (baseResp instanceof SendMessageToWX.Resp))
    {
      // Other error codes report a failed share. mypdShareCallback must be set through
      // setMypdShareCallback before a share response arrives, since it is used without a null
      // check.
      switch(baseResp.errCode)
      {
        // The first argument is 0 on success, 1 for a denied or failed share, and 2 on cancel.
        case BaseResp.ErrCode.ERR_OK:
          // 成功
          mypdShareCallback.onComplete(0, "分享成功");
          break;
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
          mypdShareCallback.onError(1, "分享拒绝");
          break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
          mypdShareCallback.onCancel(2, "分享取消");
          break;
        default:
          mypdShareCallback.onError(1, "分享失败");
          break;
      }
    }
    // Runs after every response, matched or not. The openLogin callbacks post through
    // PDSDKMainActivity.instance rather than through this activity.
    finish();
  }




}
