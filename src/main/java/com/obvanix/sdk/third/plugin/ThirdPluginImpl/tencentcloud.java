/*
 * Runs two image-upload flows to cloud object storage (COS) through the Tencent COS transfer SDK
 * and reports each result back through PlatformCallbackHandle. In the share flow, doShare parses
 * share JSON, fetches temporary credentials from the share endpoint, uploads the image named in
 * the JSON, and then opens the in-game BBS post page with the resulting URL. In the avatar flow,
 * uploadImagePath asks for storage permission and opens the gallery; the result comes back through
 * onActivityResult, goes through the crop screen into onCropped, and then photoToUpload fetches
 * credentials, uploads the file and posts the object key to a second endpoint. Both flows write
 * the same static credential fields and then build a fresh MySessionCredentialProvider that reads
 * them. They also share one ProgressDialog field, so each flow shows it and every terminal path
 * cancels it.
 */
package com.obvanix.sdk.third.plugin.ThirdPluginImpl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;
import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.core.PlatformCallbackHandle;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.core.result.Result;
import com.obvanix.sdk.channel.platform.interfaces.AnalysisAccessible;
import com.obvanix.sdk.channel.platform.interfaces.ThirdPluginlAccessible;
import com.obvanix.sdk.channel.platform.network.NetworkAction;
import com.obvanix.sdk.channel.platform.network.UrlParser;
import com.obvanix.sdk.channel.platform.network.core.network.NetworkBuilder;
import com.obvanix.sdk.channel.platform.network.core.network.NetworkCenter;
import com.obvanix.sdk.channel.platform.network.core.network.callback.OnNetworkCallBack;
import com.obvanix.sdk.channel.platform.network.core.network.core.error.HandleError;
import com.obvanix.sdk.channel.platform.network.core.network.core.status.HandleStatus;
import com.obvanix.sdk.channel.platform.tools.PermissionCheckUtils;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;
import com.obvanix.sdk.channel.platform.tools.ShareUtils.bean.PDShareInfo;
import com.obvanix.sdk.game.platform.PlatformGame;
import com.obvanix.sdk.third.plugin.ThirdPluginImpl.crop.CropActivity;
import com.obvanix.sdk.third.plugin.ThirdPluginImpl.crop.CropperHandler;
import com.obvanix.sdk.third.plugin.ThirdPluginImpl.crop.CropperManager;
import com.obvanix.sdk.third.plugin.ThirdPluginImpl.crop.CropperParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * A single instance acts as the plugin and as the cropper handler; init must run first, because
 * both flows read mActvity and the static mPlatformConfig that it sets.
 */
public class tencentcloud implements ThirdPluginlAccessible ,AnalysisAccessible, CropperHandler {

    public static final String SHARE_PARA_KEY = "para";
    /**
     * Replaced with a new CosXmlService built from the latest region and credentials on every
     * upload in either flow.
     */
    CosXmlService cosXmlService;
    /**
     * Replaced on every upload; it reads the static credential fields only when the SDK asks it
     * for credentials.
     */
    QCloudCredentialProvider myCredentialProvider;
    /**
     * Optional "para" value taken from the share JSON; it is only added to the BBS post payload
     * when it is non-empty.
     */
    private String mParam = "";
    private Uri cropFileUri;
    // 用于选择图片的返回码
    public static final int IMAGECHOOSER_RESULTCODE = 2221;
    /**
     * Chooses between sending the picked image to the crop screen and copying it straight into app
     * storage for upload.
     */
    private static boolean needCrop = true;
    /**
     * Local file path of the image to upload, set either from the scoped-storage copy or from the
     * cropped image URI; phoneStartUpload reads it as the upload source.
     */
    private String  imagePath = "";
    /*
     * 将选择的图片保存到SavePath的路径
     */
    public static final String SAVEMEDIAPATH = "pd_upload_images";
    /*
     * 上传到服务器后的图片key
     */
    private String phoneUploadCosPath = "";

    /**
     * Activity captured in init; photoToUpload uses it for the dialog and the upload, and
     * getActivity hands it to the cropper.
     */
    private Activity mActvity;
    /**
     * Static, so the static request helpers can read the app key; it stays null until init runs.
     */
    static PlatformConfig mPlatformConfig;

    @Override
    public void init(Activity activity, PlatformConfig 	configs) {

        PlatformLog.d("tencentcloud  init ()->start");
        // Stores the config and activity before anything else, because every later request signs
        // with mPlatformConfig.getAppKey().
        mPlatformConfig = configs;
        mActvity = activity;
        // Registers this instance as the cropper handler, so CropperManager can call back
        // onCropped, onCropFailed or onCropCancel and read getParameters.
        CropperManager.getInstance().build(this);
        PlatformLog.d("tencentcloud  init ()->finish");
    }

    @Override
    public boolean apiAvailable(int arg0) {
        return false;
    }


    @Override
    public void gameStarted(Activity arg0, ChannelGameInfo arg1) {
    }

    @Override
    public void switchUser(Activity arg0) {
    }


    @Override
    public void exit(Activity arg0) {

    }

    @Override
    public void serviceCenter(Activity arg0) {

    }

    @Override
    public String doSetExtData(Activity activity, String dataType, String extData) {
        return null;
    }


    @Override
    public void userCenter(Activity activity) {

    }

    @Override
    public void zdcCenter(Activity activity) {

    }

    @Override
    public void logout(Activity activity) {

    }

    //activity插件生命周期方法

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onCallAnysis(int code, Object msg) {


    }

    @Override
    public void floatWindow(Activity arg0, boolean arg1, int arg2, int arg3) {

    }

    @Override
    public void extCommonAPI(Activity activity, Bundle bundle) {
    }


    @Override
    public void pay(Activity arg0, String arg1, GoodsItem arg2) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // Releases the CropperManager state built in init.
        CropperManager.getInstance().destroy();

    }

    @Override
    public void onConfigurationChanged(Configuration arg0) {

    }

    @Override
    public void onNewIntent(Intent arg0) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    /**
     * activity onResult回调函数
     * activity 插件参数
     * requestCode 请求的requestCode
     * resultCode  相应的返回码
     * data   相应的返回结构
     */
    @Override
    public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {
        // Every result goes to CropperManager first; the crop screen opened by startCrop returns
        // under CropperManager.REQUEST_CROP, which this method does not check itself.
        CropperManager.getInstance().handlerResult(requestCode, resultCode, data);
        // A gallery result is handled when the code is OK, or when the code is not OK but an
        // Intent still came back; any other request code is left to the cropper manager alone.
        if (requestCode == IMAGECHOOSER_RESULTCODE && (resultCode == Activity.RESULT_OK || data != null)) {

            try {
                // In crop mode, the picked URI is forwarded to CropActivity, and the upload starts
                // later from onCropped; a missing Intent is reported as a crop failure.
                if (needCrop) {
                    if (data != null) {
                        Uri imgPath = data.getData();
                        startCrop(activity, imgPath);
                    }else {
                        onCropFailed("图片不可用");
                    }

                }else {
                    Uri imgPath = data.getData();
                    if (imgPath != null) {
                        // Without cropping, the content URI is copied into app-specific storage
                        // first, and the upload only starts when that copy produced a non-empty
                        // path.
                        String path = tencentcloud.saveMediaIntoScopedstorage(activity,imgPath);
                        this.imagePath = path;
                        if (!TextUtils.isEmpty(path)) {
                            photoToUpload();
                        }else {
                            PlatformCallbackHandle.callBackUploadImagePath(Result.FAILED,imagePath);
                        }
                    }else   {
                        PlatformCallbackHandle.callBackUploadImagePath(Result.FAILED,imagePath);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                PlatformLog.e("ImagePath onActivityResult is error2");
                PlatformCallbackHandle.callBackUploadImagePath(Result.FAILED,imagePath);
            }

        }
    }


    /*
     * save Uri at app's specified external storage directory
     *
     * */
    public static String saveMediaIntoScopedstorage(Activity activity,Uri mediaUri) {
        // Returns "" for a null URI or for any failure while copying, and the caller treats an
        // empty result as a failed upload.
        String path = "";
        if (mediaUri == null) {
            PlatformLog.e("saveMediaIntoScopedstorage mediaUri is null2");
            return path;
        }
        try {
            ContentResolver resolver = activity.getApplicationContext().getContentResolver();
            InputStream is = resolver.openInputStream(mediaUri);

            // The name uses seconds, not milliseconds, so two copies made in the same second get
            // the same file, and the later copy overwrites the earlier one; for example, time 5000
            // ms gives "pd_temp_5.jpg".
            File saveToScopedstorageFile = new File(activity.getExternalFilesDir(SAVEMEDIAPATH),
                    "pd_temp_" + System.currentTimeMillis()/1000 + ".jpg");
            // Java 9 try-with-resources on the existing stream closes both the input and the
            // output stream, even when the copy throws.
            try (is; OutputStream os = new FileOutputStream(saveToScopedstorageFile)) {
                byte[] buffer=new byte[1024];
                int length=0;
                // read returns -1 at end of stream, which ends the loop; a 1024-byte buffer never
                // yields 0 here.
                while((length = is.read(buffer)) > 0) {
                    os.write(buffer, 0, length);
                }
            }
            path = saveToScopedstorageFile.getPath();
            return path;
        } catch (Exception e) {
            PlatformLog.e("saveMediaIntoScopedstorage error2:"+e.getMessage());
            PlatformLog.e(e);
            return path;
        }
    }
    @Override
    public void login(Activity arg0, boolean arg1) {

    }

    @Override
    public void onRestart(Activity arg0) {

    }

    @Override
    public void onResume(Activity activity ) {

    }


    @Override
    public void onStart(Activity arg0) {

    }

    @Override
    public void onStop(Activity arg0) {

    }

    @Override
    public void resourceClear(Activity arg0) {

    }

    @Override
    public boolean payHistory(Activity arg0) {
        return false;
    }

    /**
     * 分享相关参数
     */
    private PDShareInfo myPdShareInfo;
    /**
     * One dialog shared by both flows; whichever flow ran last owns it, and each success or
     * failure path cancels it.
     */
    ProgressDialog dialog;

    @Override
    public void onPrintAdGameEvent(Activity arg0, String arg1, String arg2) {

    }

    //分享接口
    public void doShare(Activity activity, String mdata){
        // The dialog is created and shown on the UI thread, while parsing and the network request
        // go on in the calling thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog = new ProgressDialog(activity);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
        //解析参数
        myPdShareInfo = new PDShareInfo();
        try {
            // getString and getInt throw when a key is missing, so all six share fields are
            // required, and any missing one ends in a FAILED share callback.
            JSONObject jsonObject = new JSONObject(mdata);
            myPdShareInfo.setText(jsonObject.getString("Text"));
            myPdShareInfo.setTitle(jsonObject.getString("Title"));
            myPdShareInfo.setUrl(jsonObject.getString("Url"));
            myPdShareInfo.setImagePath(jsonObject.getString("ImagePath"));
            myPdShareInfo.setShareType(jsonObject.getInt("shareType"));
            myPdShareInfo.setSharePlatform(jsonObject.getInt("sharePlatform"));

            // "para" is the only optional key; when it is absent, mParam keeps its previous value.
            if (jsonObject.has(SHARE_PARA_KEY)) {
                mParam = jsonObject.getString(SHARE_PARA_KEY);
            }
        } catch (Exception e) {
            e.printStackTrace();
            PlatformLog.e("解析分享json失败,分享失败");
            // The cancel is posted to the UI thread so that it is queued after the show posted
            // above.
            activity.runOnUiThread(() -> dialog.cancel());
            PlatformCallbackHandle.callBackShare(Result.FAILED);
            return;
        }
        // Fetches temporary COS credentials from the share endpoint; only a complete, parseable
        // response moves on to startUpload.
        requestTecenctCloudConfig(new OnNetworkCallBack() {
            @Override
            public void onHandlerResult(Object[] objects, HandleStatus handleStatus, Object object) {
                PlatformLog.d("请求tencent上传信息成功");
                //解析参数文件
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    // Every field must be written before startUpload, because the provider built
                    // there reads these statics when the SDK first asks for credentials.
                    mStartTime =  jsonObject.getLong("startTime");
                    mExpiredTime  =  jsonObject.getLong("expiredTime");
                    mRegion = jsonObject.getString("region");
                    mCredentials = jsonObject.getJSONObject("credentials");
                    mSessionToken = mCredentials.getString("sessionToken");
                    mTmpSecretId = mCredentials.getString("tmpSecretId");
                    mTmpSecretKey = mCredentials.getString("tmpSecretKey");
                    mAllowPrefix = jsonObject.getString("allowPrefix");
                    mBucketName = jsonObject.getString("bucketName");
                    // Starts the upload only after the credential statics are filled, so the
                    // ordering here is required.
                    startUpload(activity);
                } catch (Exception e) {
                    PlatformLog.e("activity get tecent ccloud config error");
                    PlatformLog.e(e);
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    PlatformCallbackHandle.callBackShare(Result.FAILED);
                }

            }

            @Override
            public void onHandlerError(Object[] objects, HandleStatus handleStatus, Object object, HandleError error) {
                PlatformLog.e("请求tencent上传信息错误");
                if (dialog != null) {
                    dialog.cancel();
                }
                //分享结果回调
                PlatformCallbackHandle.callBackShare(Result.FAILED);
            }

            @Override
            public void onHandlerFinish(Object[] objects, HandleStatus handleStatus) {

            }
        });
    }

    /**
     * Relative path of the share-credential endpoint, expanded by UrlParser.getACTRequest.
     */
    public static String BBS_URL = "activity/cmn/app/getCosToken.do";
    /**
     * 开始上传
     */
    private void startUpload(Activity activity) {
        //创建 CosXmlServiceConfig 对象，根据需要修改默认的配置参数
        myCredentialProvider = new MySessionCredentialProvider();
        // HTTPS requests in the region that the credential response returned.
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion(mRegion)
                .isHttps(true) // 使用 HTTPS 请求, 默认为 HTTP 请求
                .builder();
        cosXmlService = new CosXmlService(activity, serviceConfig, myCredentialProvider);
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        // Uses the default transfer settings; the SDK decides between a simple upload and a
        // multipart upload.
        TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);

        String bucket = mBucketName;
        // The object key is the server's allowPrefix plus this name; for example, prefix "s/" and
        // time 123 ms give "s/pdshare_bbs123".
        String cosPath = "pdshare_bbs"+System.currentTimeMillis();
        String srcPath = myPdShareInfo.getImagePath();
        String uploadId = null; //若存在初始化分块上传的 UploadId，则赋值对应的 uploadId 值用于续传，否则，赋值 null
        // A null uploadId starts a new upload instead of resuming an earlier multipart one.
        COSXMLUploadTask cosxmlUploadTask = transferManager.upload(bucket, mAllowPrefix+cosPath, srcPath, uploadId);
        //设置进度监听
        cosxmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener(){
            @Override
            public void onProgress(long complete, long target) {
            }
        });

        //设置返回结果回调
        cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                // Cancels the dialog shown in doShare, then reports success and opens the post
                // page with the object's access URL.
                dialog.cancel();

                String accessUrl = result.accessUrl;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.putOpt("imgUrl", accessUrl);
                    jsonObject.putOpt("text", myPdShareInfo.getText());
                    if (!TextUtils.isEmpty(mParam)) {
                        jsonObject.putOpt(SHARE_PARA_KEY, mParam);
                    }
                    PlatformLog.d("startUpload onSuccess():" + jsonObject.toString());
                } catch (Exception e) {
                }
                PlatformCallbackHandle.callBackShare(Result.SUCCESS);
                // Passes JSON such as {"imgUrl":..., "text":..., "para":...} as the post-page
                // payload; if building it throws, the catch leaves the object partly filled and it
                // is still sent.
                PlatformGame.getGameHandle().openBBS(activity, 1, "postPage", jsonObject.toString());

            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                // The share callback reports FAILED whether the client or the service side failed.
                if (dialog != null) {
                    dialog.cancel();
                }
                PlatformLog.d("startUpload onFail()");
                PlatformCallbackHandle.callBackShare(Result.FAILED);

                // Exactly one of the two exceptions is logged; the client exception is checked
                // first.
                if (exception != null) {
                    PlatformLog.d("clientException:" + exception.getMessage());
                    exception.printStackTrace();
                } else {
                    PlatformLog.d("serviceException:" + serviceException.getMessage());
                    serviceException.printStackTrace();
                }
            }
        });

        //设置任务状态回调, 可以查看任务过程
        cosxmlUploadTask.setTransferStateListener(new TransferStateListener() {
            @Override
            public void onStateChanged(final TransferState state) {
            }
        });
    }

    /**
     * Static credential and target state written by both flows' response handlers and read by
     * startUpload, phoneStartUpload and MySessionCredentialProvider; a later response overwrites
     * an earlier one.
     */
    static JSONObject mCredentials;
    static String mSessionToken;
    static String mTmpSecretId;
    static String mTmpSecretKey;
    static String mRegion;

    static String mAllowPrefix;
    static Long mExpiredTime;
    static Long mStartTime;
    static String mBucketName;


    /**
     * 使用服务器下发并缓存的临时密钥生成 SessionQCloudCredentials
     */
    public static class MySessionCredentialProvider extends BasicLifecycleCredentialProvider {
        @Override
        protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
            // Builds session credentials from whatever the static fields hold at the moment the
            // SDK asks, pairing the temporary id and key with the session token and the start and
            // expiry times.
            return new SessionQCloudCredentials(mTmpSecretId, mTmpSecretKey, mSessionToken,
                    mStartTime, mExpiredTime);
        }
    }

    /**
     * 请求主体信息
     */
    public static String AVATER_URL = "activity/cmn/avatar/v1/getCosToken.do";

    /**
     * Sends a JSON body with the app key, version "1", scene "sns" and an MD5 sign, unencrypted,
     * and then runs it through NetworkCenter with the caller's callback.
     */
    public static void requestTecenctCloudConfig(OnNetworkCallBack callBack) {
        String requestUrl = UrlParser.getInstance().getACTRequest(BBS_URL);

        JSONObject body = new JSONObject();
        try {
            // The sign is the lowercase hex MD5 of the app key followed by a fixed suffix; the
            // endpoint compares it against the same value.
            String md5Para = mPlatformConfig.getAppKey()+"1snsTXCOS";
            String sign = stringToMD5(md5Para);
            body.put("appkey", mPlatformConfig.getAppKey());
            body.put("version", "1");
            body.put("ext1", "sns");
            body.put("sign", sign);
        } catch (Exception e) {
            PlatformLog.e("拼接请求腾讯请求失败");
            PlatformLog.e(e);
        }

        // The response goes to the callback's onHandlerResult or onHandlerError; onHandlerFinish
        // is empty in both callers.
        NetworkBuilder networkBuilder = new NetworkBuilder(NetworkAction.CHECK_ACTIVATION, requestUrl, callBack);
        networkBuilder.setContentType("application/json");
        networkBuilder.setNoEncrptyBody(body.toString());
        NetworkCenter.getInstance().execute(networkBuilder);
    }

    /**
     * md5加密
     * @param str
     * @return
     * @throws Exception
     */
    public static String stringToMD5(String str) throws Exception {
        // Returns 32 lowercase hex characters, two for each of the 16 digest bytes.
        byte[] hash = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Integer.toHexString drops leading zeros, so a padding "0" keeps each byte at two
            // characters; for example, byte 0x0A gives "0a" and not "a".
            if ((b & 0xFF) < 0x10)hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * 打开相册选择图片进行上传
     * @param activity
     */
    public void uploadImagePath(final Activity activity){
        PlatformLog.d("do uploadImagePath()-> start");
        // Shows the storage rationale strings and requests the "storage" permission; on denial or
        // in the settings callbacks nothing happens and no upload callback fires.
        PermissionCheckUtils.getInstance().checkAndrequestPermissionWithType(activity.getResources().getString(ResourcesUtil.getString("pd_sdk_permission_storage_tips")),
                activity.getResources().getString(ResourcesUtil.getString("pd_sdk_permission_storage_warning")), 1987101401, "storage",  new PermissionCheckUtils.CheckLoginPermissionCallback() {
            @Override
            public void onSuccess(String s) {
                PlatformLog.d("存储授权成功");
                // Opens the system gallery picker; the result comes back as
                // IMAGECHOOSER_RESULTCODE, which the host must forward to onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                activity.startActivityForResult(intent, IMAGECHOOSER_RESULTCODE);

            }
            @Override
            public void onFailed(String s) {

            }
            @Override
            public void onPermissionSetting(String s, String s1) {

            }
            @Override
            public void onPermissionSettingExit(String s, String s1) {
            }
        });
        PlatformLog.d("do uploadImagePath()-> end");
    }

    private void startCrop(Activity activity, Uri pickUri) {

        // Passes the picked URI and the aspect ratio that getParameters returns (through
        // CropperManager's handler, which is this instance after init) to CropActivity.
        activity.startActivityForResult(new Intent(activity, CropActivity.class)
                        .putExtra("pick_uri", pickUri)
                        .putExtra("aspectX", CropperManager.getInstance().getCropperHandler().getParameters().aspectX)
                        .putExtra("aspectY", CropperManager.getInstance().getCropperHandler().getParameters().aspectY),
                CropperManager.REQUEST_CROP);
    }

    /**
     * 获取图片剪裁参数
     * @return
     */
    @Override
    public CropperParams getParameters() {

        // Sets a square 1:1 crop.
        return new CropperParams(1, 1);
    }
    /**
     * activity 图片剪裁初始化参数
     * @return
     */
    @Override
    public Activity getActivity() {
        // Null until init runs.
        return mActvity;
    }
    /**
     * 图片剪裁成功
     * @param img 图片的路径
     */
    @Override
    public void onCropped(Uri img) {
        try {
            PlatformLog.d("onCropped():"+img.toString());
            // Uses the file path of the cropped image's URI as the upload source; any exception on
            // the way is reported as FAILED with an empty path.
            imagePath = img.getPath();
            photoToUpload();

        } catch (Exception e) {
            e.printStackTrace();
            PlatformCallbackHandle.callBackUploadImagePath(Result.FAILED, "");
        }

    }
    /**
     * 图片剪裁失败
     * @param message
     */
    @Override
    public void onCropFailed(String message) {
        PlatformLog.d("onCropFailed():"+message);
        // Cropping failure and cancellation both end the avatar flow with FAILED and an empty
        // path.
        PlatformCallbackHandle.callBackUploadImagePath(Result.FAILED, "");
    }
    /**
     * 取消图片剪裁
     */
    @Override
    public void onCropCancel() {
        PlatformLog.d("onCropCancel()");
        // Same failure callback as onCropFailed, so callers can't tell a cancel from a failure.
        PlatformCallbackHandle.callBackUploadImagePath(Result.FAILED, "");
    }

    private void photoToUpload() {
        // Without init, mActvity is null, so nothing is uploaded and no callback is sent.
        if (mActvity!= null) {

            mActvity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reuses the dialog only when it belongs to the current activity; a dialog
                    // left from doShare has no owner set, so getOwnerActivity returns null and a
                    // new dialog is built.
                    if (dialog == null || dialog.getOwnerActivity() != mActvity) {
                        dialog = new ProgressDialog(mActvity);
                        dialog.setOwnerActivity(mActvity);
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(false);

                    }
                    dialog.show();
                }
            });
            PlatformLog.d("photoToUpload:"+imagePath);
            // Avatar flow version of the credential request; a successful parse fills the same
            // statics and continues with phoneStartUpload.
            uploadRequestTecenctCloudConfig(new OnNetworkCallBack() {
                @Override
                public void onHandlerResult(Object[] objects, HandleStatus handleStatus, Object object) {
                    try {
                        //解析参数文件
                        JSONObject jsonObject = new JSONObject(object.toString());
                        mStartTime =  jsonObject.getLong("startTime");
                        mExpiredTime  =  jsonObject.getLong("expiredTime");
                        mRegion = jsonObject.getString("region");
                        mCredentials = jsonObject.getJSONObject("credentials");
                        mSessionToken = mCredentials.getString("sessionToken");
                        mTmpSecretId = mCredentials.getString("tmpSecretId");
                        mTmpSecretKey = mCredentials.getString("tmpSecretKey");
                        mAllowPrefix = jsonObject.getString("allowPrefix");
                        // A missing key or a malformed response drops into the catch, which
                        // cancels the dialog and reports FAILED.
                        mBucketName =  jsonObject.getString("bucketName");
                        //上传到腾讯云
                        phoneStartUpload(mActvity);
                            } catch (Exception e) {
                        PlatformLog.d("请求tencent error---"+e.getMessage());
                        PlatformLog.e(e);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.cancel();
                        }
                        PlatformCallbackHandle.callBackUploadImagePath(Result.FAILED, "");
                    }

                }

                @Override
                public void onHandlerError(Object[] objects, HandleStatus handleStatus, Object object, HandleError error) {
                    // Network errors end the flow with a FAILED callback and no retry.
                    PlatformLog.d("请求tencent上传信息错误---"+error.getErrorMessage());
                    if (dialog != null && dialog.isShowing()) {
                        dialog.cancel();
                    }
                    PlatformCallbackHandle.callBackUploadImagePath(Result.FAILED, "");
                }

                @Override
                public void onHandlerFinish(Object[] objects, HandleStatus handleStatus) {

                }
            });


        }

    }

    /**
     * 请求头像上传
     *
     * @param callBack
     */
    private  void uploadRequestTecenctCloudConfig(OnNetworkCallBack callBack) {
        // Same request shape as requestTecenctCloudConfig, but sent to the avatar endpoint with
        // scene "ava", its own sign suffix and a different NetworkAction.
        String requestUrl = UrlParser.getInstance().getACTRequest(AVATER_URL);
        JSONObject body = new JSONObject();
        try {
            // The sign is the MD5 of the app key followed by the avatar-specific fixed suffix.
            String md5Para = mPlatformConfig.getAppKey()+"1avaTXCOS";
            String sign = stringToMD5(md5Para);
            body.put("appkey", mPlatformConfig.getAppKey());
            body.put("version", "1");
            body.put("ext1", "ava");
            body.put("sign", sign);
        } catch (Exception e) {
            PlatformLog.e("拼接请求腾讯请求失败");
            PlatformLog.e(e);
        }
        // Uses the UPLOAD_AVATER action, so the network layer can tell this request apart from the
        // share request.
        NetworkBuilder networkBuilder = new NetworkBuilder(NetworkAction.UPLOAD_AVATER, requestUrl, callBack);
        networkBuilder.setContentType("application/json");
        networkBuilder.setNoEncrptyBody(body.toString());
        NetworkCenter.getInstance().execute(networkBuilder);
    }


    /**
     *开始上传图片文件
     */
    private void phoneStartUpload(Activity activity) {
        PlatformLog.d("phoneStartUpload...");
        //创建 CosXmlServiceConfig 对象，根据需要修改默认的配置参数
        myCredentialProvider = new MySessionCredentialProvider();
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion(mRegion)
                .isHttps(true) // 使用 HTTPS 请求, 默认为 HTTP 请求
                .builder();
        cosXmlService = new CosXmlService(activity, serviceConfig, myCredentialProvider);
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);

        String bucket = mBucketName;
        // For example, prefix "a/" and time 42 ms give the object key "a/pd_upload-42".
        String cosPath = "pd_upload-"+System.currentTimeMillis();
        String srcPath = imagePath;
        String uploadId = null; //若存在初始化分块上传的 UploadId，则赋值对应的 uploadId 值用于续传，否则，赋值 null
        // Saved before the upload starts, because uploadToZlong later sends this key to the server
        // as "filekey".
        phoneUploadCosPath = mAllowPrefix+cosPath;
        //所以要先获取路径
        COSXMLUploadTask cosxmlUploadTask = transferManager.upload(bucket, mAllowPrefix+cosPath,srcPath, uploadId);
        //设置进度监听
        cosxmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener(){
            @Override
            public void onProgress(long complete, long target) {
            }
        });
        //设置返回结果回调
        cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                PlatformLog.d("setCosXmlResultListener onSuccess():");
                // The access URL is passed along, but the request body built in uploadToZlong
                // carries phoneUploadCosPath instead.
                String imageKey = result.accessUrl;
                uploadToZlong(imageKey, new OnNetworkCallBack() {
                    @Override
                    public void onHandlerResult(Object[] objects, HandleStatus handleStatus, Object object) {
                        try {
                            JSONObject jsonObject = new JSONObject(object.toString());
                            PlatformLog.d("uploadToZlong:" + object.toString());
                            // Success requires both status == 1 and data.success == true; every
                            // other shape reports FAILED with an empty string.
                            if (jsonObject.getInt("status") == 1) {
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                if (dataObject.getBoolean("success") == true) {
                                    JSONObject infoObject = dataObject.getJSONObject("info");
                                    // Missing "hi" or "low" entries become empty strings instead
                                    // of failing the upload.
                                    String hi = infoObject.optString("hi", "");
                                    String low = infoObject.optString("low", "");
                                    JSONObject data = new JSONObject();
                                    data.put("hi", hi);
                                    data.put("low", low);

                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.cancel();
                                    }
                                    // The success payload is a JSON string with "hi" and "low".
                                    PlatformCallbackHandle.callBackUploadImagePath(Result.SUCCESS, data.toString());
                                } else {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.cancel();
                                    }
                                    PlatformCallbackHandle.callBackUploadImagePath(Result.FAILED, "");

                                }
                            } else {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.cancel();
                                }
                                PlatformCallbackHandle.callBackUploadImagePath(Result.FAILED, "");

                            }

                        } catch (Exception e) {
                            PlatformLog.e("uploadToZlong onHandlerResult---" + e.getMessage());
                            if (dialog != null && dialog.isShowing()) {
                                dialog.cancel();
                            }
                            PlatformCallbackHandle.callBackUploadImagePath(Result.FAILED, "");
                            PlatformLog.e(e);
                        }
                    }

                    @Override
                    public void onHandlerError(Object[] objects, HandleStatus handleStatus, Object object, HandleError error) {
                        PlatformLog.e("uploadToZlong onHandlerError:" + error.getErrorMessage());
                        if (dialog != null && dialog.isShowing()) {
                            dialog.cancel();
                        }
                        PlatformCallbackHandle.callBackUploadImagePath(Result.FAILED, "");
                    }

                    @Override
                    public void onHandlerFinish(Object[] objects, HandleStatus handleStatus) {

                    }
                });

            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                // A failed COS transfer ends the avatar flow before the key is ever sent to the
                // server.
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
                PlatformCallbackHandle.callBackUploadImagePath(Result.FAILED, "");

                if (exception != null) {
                    PlatformLog.e("startUpload:"+exception.toString());
                    exception.printStackTrace();
                } else {
                    PlatformLog.e("startUpload2:"+serviceException.getMessage());
                    serviceException.printStackTrace();
                }
            }
        });
        //设置任务状态回调, 可以查看任务过程
        cosxmlUploadTask.setTransferStateListener(new TransferStateListener() {
            @Override
            public void onStateChanged(final TransferState state) {
            }
        });
    }
    /**
     * 上传图片的文件key到服务器
     */
    private static String UPLOAD_URL = "activity/cmn/avatar/v1/upload.do";
    private  void uploadToZlong(String imgPath ,OnNetworkCallBack callBack) {
        String requestUrl = UrlParser.getInstance().getACTRequest(UPLOAD_URL);
        // The TreeMap orders the keys as appkey, filekey, roleid, scenes, serverid, userid, and
        // the sign input follows that order.
        SortedMap<String, String> bodyMap = new TreeMap<>();
        StringBuilder paramsBuilder = new StringBuilder();
        JSONObject body = new JSONObject();
        try {
            mPlatformConfig.getAppKey();
            bodyMap.put("appkey", InstanceCore.getConfig().getAppKey());
            bodyMap.put("scenes", "ava");
            bodyMap.put("serverid", InstanceCore.getGameInfo().getServerId());
            bodyMap.put("userid", InstanceCore.getGameInfo().getGameUid());
            bodyMap.put("roleid", InstanceCore.getGameInfo().getRoleId());
            bodyMap.put("filekey", phoneUploadCosPath);

            // 签名为按key排序后的参数值拼接
            for (String key : bodyMap.keySet()) {
                // Appends only the values, with no separators; for example, values A, K, R, "ava",
                // S, U give "AKRavaSU".
                paramsBuilder.append(bodyMap.get(key));
            }

            // The body carries the same six fields that were signed, plus the sign itself.
            body.put("appkey", InstanceCore.getConfig().getAppKey());
            body.put("scenes", "ava");
            body.put("serverid", InstanceCore.getGameInfo().getServerId());
            body.put("userid", InstanceCore.getGameInfo().getGameUid());
            body.put("roleid", InstanceCore.getGameInfo().getRoleId());
            body.put("filekey",phoneUploadCosPath);

            // The sign is computed over the sorted, concatenated values and not over the JSON
            // body.
            String sign = md5ForUploadParams(paramsBuilder.toString());
            body.put("sign", sign);
        } catch (Exception e) {
            PlatformLog.e("拼接请求upload请求失败");
            PlatformLog.e(e);
        }

        NetworkBuilder networkBuilder = new NetworkBuilder(NetworkAction.UPLOAD_AVATER_TO_ZLONG, requestUrl, callBack);
        networkBuilder.setContentType("application/json");
        networkBuilder.setNoEncrptyBody(body.toString());
        NetworkCenter.getInstance().execute(networkBuilder);
    }



    /**
     * Produces the same 32-character lowercase hex as stringToMD5, and returns "" when hashing
     * fails.
     */
    private  String md5ForUploadParams(String param){
        try {
            StringBuffer sb = new StringBuffer();
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(param.getBytes("UTF-8"));
            byte[] b = md.digest();
            int i;
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                if (i < 0) {
                    i += 256;
                }
                // Splits each unsigned byte into its high and low nibble; for example, 0xAB gives
                // d = 10 and s = 11.
                int d = i >>> 4, s = i & 0x0F;

                // Adding 0x30 maps 0–9 to '0'–'9', and adding 0x57 maps 10–15 to 'a'–'f', since
                // 0x57 + 10 = 0x61 = 'a'.
                sb.append((char) (d + (d < 10 ? 0x30 : 0x57)));
                sb.append((char) (s + (s < 10 ? 0x30 : 0x57)));
            }
            return sb.toString();
        }catch (Exception e){
            // An empty sign is still placed in the request body, so the request goes out either
            // way.
            return "";
        }
    }
}
