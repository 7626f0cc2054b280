/*
 * Runs the whole app once under Robolectric and plays each outside party. It records the game's
 * callbacks in GAME, serves HTTP on the port from the act_base_url setting, builds the intents
 * WeChat would send, writes PCM and PNG inputs, and forwards activity results back to the plugins.
 * start needs its order: the server first, then speech, then weChat (which installs the game
 * listeners). InstanceCore.init and setGameInfo must come before the htp and tencentcloud plugins
 * read config and game info. The static helpers are shared with the other tests, and because GAME
 * is static, callers clear it directly or through listenToGame before each check.
 */
package com.telrivia.blackjack.mylibrary;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.obvanix.fengshen.wxapi.WXEntryActivity;
import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.UI.Account.PDSDKMainActivity;
import com.obvanix.pd.share.PDShareCallback;
import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.core.PlatformCallbackHandle;
import com.obvanix.sdk.channel.platform.core.result.Result;
import com.obvanix.sdk.channel.platform.tools.PropertiesUtil;
import com.obvanix.sdk.third.plugin.ThirdPluginImpl.crop.CropActivity;
import com.obvanix.sdk.third.plugin.ThirdPluginImpl.htp;
import com.obvanix.sdk.third.plugin.ThirdPluginImpl.tencentcloud;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/**
 * The start: launches the app under Robolectric and does the hosts' part around it (Unity, the
 * plugin host, WeChat and the game), printing what each job gives back.
 * Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    /** What the game's callbacks received, in order. */
    public static final List<String> GAME = new ArrayList<>();

    /**
     * The server is stopped in finally so that a failing step does not leave its port bound.
     */
    @Test
    public void start() throws Exception {
        MainFinalActivity activity = Robolectric.buildActivity(MainFinalActivity.class).setup().get();
        StubServer server = startServer(activity);
        try {
            speech(activity);
            weChat();
            InstanceCore.init(activity);
            InstanceCore.setGameInfo(new ChannelGameInfo("12", "role-1", "Hero", "uid-1", "S12"));
            antiCheat(activity);
            tencentCloud(activity);
        } finally {
            server.stop();
        }
    }

    /**
     * At 16000 Hz, amplitudes 1000, 20000 and 32000 give the digits 0, 6 and 9 by the recognizer's
     * loudness rule.
     */
    private void speech(MainFinalActivity activity) throws Exception {
        activity.InitSDK("start", 16000);
        activity.StartRecord();
        activity.StopRecord(writePcm(activity, 16000, 1000, 20000, 32000).getPath());
        // Recognition results are posted to the main looper, so it must be idled before the
        // results are read.
        shadowOf(Looper.getMainLooper()).idle();
        print("Unity received: " + logs("Unity"));
        print("ReturnStr(): " + MainFinalActivity.ReturnStr());
    }

    /**
     * listenToGame runs first so the login result lands in GAME. PDSDKMainActivity is built before
     * the auth response, since a successful login saves into it.
     */
    private void weChat() throws Exception {
        listenToGame();
        Robolectric.buildActivity(PDSDKMainActivity.class).setup();
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_OK;
        auth.code = "code-from-wechat";
        Robolectric.buildActivity(WXEntryActivity.class, weChatIntent(auth)).create();
        // This waits only for the login entry. The share response that follows is recorded during
        // create().
        waitFor(() -> !GAME.isEmpty());
        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        share.errCode = BaseResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXEntryActivity.class, weChatIntent(share)).create();
        print("game received: " + GAME);
    }

    private void antiCheat(Activity activity) {
        htp plugin = new htp();
        plugin.init(activity, InstanceCore.getConfig());
        plugin.gameStarted(activity, InstanceCore.getGameInfo());
        // The server id s-2 is not a number, so the HTProtect log shows the fallback to serverId
        // 1.
        plugin.gameStarted(activity, new ChannelGameInfo("s-2", "role-2", "Hero", "uid-1", "S2"));
        plugin.logout(activity);
        print("HTProtect received: " + logs("HTProtect"));
    }

    private void tencentCloud(Activity activity) throws Exception {
        // GAME is cleared before each of the two jobs so each waitFor sees only that job's
        // callback.
        GAME.clear();
        tencentcloud plugin = new tencentcloud();
        plugin.init(activity, InstanceCore.getConfig());
        File image = writeImage(activity, 400, 200);
        plugin.doShare(activity, new JSONObject().put("Text", "hello board").put("Title", "title").put("Url", "")
                .put("ImagePath", image.getPath()).put("shareType", 1).put("sharePlatform", 1).toString());
        waitFor(() -> !GAME.isEmpty());
        print("game received: " + GAME + ", board opened: " + shadowOf(activity).getNextStartedActivity().getData());

        GAME.clear();
        // The permission is granted before uploadImagePath, whose next started activity is the
        // picker read below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        plugin.uploadImagePath(activity);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // Answering the picker with the image Uri makes the plugin start the crop that forwardCrop
        // then runs.
        plugin.onActivityResult(activity, picker.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        forwardCrop(plugin, activity);
        waitFor(() -> !GAME.isEmpty());
        print("game received: " + GAME);
    }

    /** The game's side: records what its callbacks get. */
    public static void listenToGame() {
        // Clears GAME and replaces all three hooks, so a test that wants its own login callback
        // must set it after this call.
        GAME.clear();
        PDReflectResult.setLoginCallback((code, data) -> GAME.add("login " + code + " " + data));
        WXEntryActivity.setMypdShareCallback(new PDShareCallback() {
            @Override
            public void onComplete(int code, String msg) {
                GAME.add("share complete " + code);
            }

            @Override
            public void onError(int code, String msg) {
                GAME.add("share error " + code);
            }

            @Override
            public void onCancel(int code, String msg) {
                GAME.add("share cancel " + code);
            }
        });
        // tencentcloud results arrive here. The tests expect entries such as share SUCCESS and
        // upload FAILED followed by the data.
        PlatformCallbackHandle.setGameListener(new PlatformCallbackHandle.GameListener() {
            @Override
            public void onShare(Result result) {
                GAME.add("share " + result);
            }

            @Override
            public void onUploadImagePath(Result result, String data) {
                GAME.add("upload " + result + " " + data);
            }
        });
    }

    /** Starts the stand-in server on the port that the app's settings point at. */
    public static StubServer startServer(Activity activity) throws Exception {
        // Parses act_base_url as a Uri and keeps only its port.
        return StubServer.start(Uri.parse(PropertiesUtil.getCommPro(activity, "act_base_url")).getPort());
    }

    /** A server on the stand-in's port that gives every request the same answer, as a faulty server may. */
    public static HttpServer answerWith(Activity activity, String answer) throws Exception {
        // Uses the same port as startServer, so StubServer must be stopped first. This server
        // binds the loopback address only, and the caller must stop it.
        int port = Uri.parse(PropertiesUtil.getCommPro(activity, "act_base_url")).getPort();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Every path and method gets status 200 and the fixed body, with the body's UTF-8 byte
        // count as its length.
        server.createContext("/", exchange -> {
            byte[] bytes = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Runs the crop that the plugin started, then hands its result back as the host does. */
    public static void forwardCrop(tencentcloud plugin, Activity activity) {
        // The next activity started for result must be the crop. CropActivity is built from its
        // intent, and the result that CropActivity set during setup() goes back under the crop's
        // request code.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        ShadowActivity cropped = shadowOf(Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get());
        plugin.onActivityResult(activity, crop.requestCode, cropped.getResultCode(), cropped.getResultIntent());
    }

    /** The intent by which WeChat hands a response to WXEntryActivity. */
    public static Intent weChatIntent(BaseResp resp) throws Exception {
        Bundle extras = new Bundle();
        // toBundle writes the response's fields as the intent's extras.
        resp.toBundle(extras);
        String appPackage = "com.tencent.mm";
        // The checksum is the tencentcloud.stringToMD5 text of characters 1 to 8 of the built
        // string, sent as US-ASCII bytes.
        String checksum = tencentcloud.stringToMD5(("" + 0 + appPackage + "mMcShCsTr").substring(1, 9));
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_appPackage", appPackage)
                .putExtra("_mmessage_checksum", checksum.getBytes("US-ASCII"));
    }

    /** 16-bit PCM: one second of a square wave at each amplitude. */
    public static File writePcm(Activity activity, int sampleRate, int... amplitudes) throws Exception {
        // Each amplitude fills sampleRate samples (2 × sampleRate bytes), low byte first,
        // alternating +amplitude and -amplitude. For example, rate 8000 and amplitude 16000 write
        // 16000 bytes whose samples all have magnitude 16000. Amplitudes must fit a signed 16-bit
        // sample, at most 32767. nanoTime in the file name keeps files from repeated calls apart.
        File file = new File(activity.getFilesDir(), "audio" + System.nanoTime() + ".pcm");
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (int amplitude : amplitudes) {
                byte[] second = new byte[sampleRate * 2];
                for (int i = 0; i < sampleRate; i++) {
                    int sample = i % 2 == 0 ? amplitude : -amplitude;
                    second[2 * i] = (byte) sample;
                    second[2 * i + 1] = (byte) (sample >> 8);
                }
                out.write(second);
            }
        }
        return file;
    }

    /**
     * Writes a solid blue ARGB image of the given size to a new PNG file in filesDir. The quality
     * 100 has no effect on PNG, which is lossless.
     */
    public static File writeImage(Activity activity, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(activity.getFilesDir(), "picked" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Lets the main looper run until done, as the app's threads answer. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // done is checked before each pause, so waitFor returns at once if it already holds.
        // Otherwise it sleeps 10 ms and runs the queued main-looper tasks. After 10 seconds it
        // throws AssertionError, so the test fails instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns only the message text logged under the tag, in logging order; HtpTest reads entries
     * by their index in this list.
     */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Goes both to logcat, where logs("StartExample") can read it, and to standard output.
     */
    private static void print(String line) {
        Log.i("StartExample", line);
        System.out.println(line);
    }
}
