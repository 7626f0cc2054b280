/*
 * Exercises the tencentcloud plugin's share and avatar upload paths against StubServer. Each test
 * checks what reaches the game listener through StartExample.GAME, which activity the plugin
 * opens, and which files end up under cos/<bucket>/<key> in the app's files directory. setUp sets
 * InstanceCore's config and game info before plugin.init and installs the game listeners. It then
 * starts the server, writes a 400 by 200 PNG and grants READ_MEDIA_IMAGES before any pick. Tests
 * that replace the server with answerWith restart StubServer so tearDown still has one to stop.
 */
package com.obvanix.sdk.third.plugin.ThirdPluginImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.sun.net.httpserver.HttpServer;
import com.telrivia.blackjack.mylibrary.MainFinalActivity;
import com.telrivia.blackjack.mylibrary.StartExample;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TencentCloudTest {
    private MainFinalActivity host;
    private final tencentcloud plugin = new tencentcloud();
    private StubServer server;
    private File image;

    @Before
    public void setUp() throws Exception {
        host = Robolectric.buildActivity(MainFinalActivity.class).setup().get();
        InstanceCore.init(host);
        InstanceCore.setGameInfo(new ChannelGameInfo("12", "role-1", "Hero", "uid-1", "S12"));
        StartExample.listenToGame();
        plugin.init(host, InstanceCore.getConfig());
        server = StartExample.startServer(host);
        image = StartExample.writeImage(host, 400, 200);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * share sends JSON with shareType 1, sharePlatform 1 and an empty Url. It waits until GAME
     * holds any entry, so GAME must be empty before it is called.
     */
    private void share() throws Exception {
        plugin.doShare(host, new JSONObject().put("Text", "hello").put("Title", "t").put("Url", "")
                .put("ImagePath", image.getPath()).put("shareType", 1).put("sharePlatform", 1).toString());
        StartExample.waitFor(() -> !StartExample.GAME.isEmpty());
    }

    /**
     * pick requires the next activity started for result to be the ACTION_PICK picker. It answers
     * that picker's requestCode with RESULT_OK and the given Uri, as the host would.
     */
    private void pick(Uri picked) {
        plugin.uploadImagePath(host);
        ShadowActivity.IntentForResult picker = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        plugin.onActivityResult(host, picker.requestCode, Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Test
    public void shareUploadsTheImageAndOpensTheBoard() throws Exception {
        share();
        assertEquals(List.of("share SUCCESS"), StartExample.GAME);
        // The board is the next activity the plugin started. Its data Uri carries page=postPage
        // and a JSON data parameter with text and imgUrl.
        Uri board = shadowOf(host).getNextStartedActivity().getData();
        assertEquals("postPage", board.getQueryParameter("page"));
        JSONObject data = new JSONObject(board.getQueryParameter("data"));
        assertEquals("hello", data.getString("text"));
        String prefix = "https://pd-sns-10001.cos.ap-guangzhou.myqcloud.com/";
        // The key is imgUrl minus the bucket prefix. The file stored under cos/pd-sns-10001 for
        // that key must have the same length as the source image.
        String key = data.getString("imgUrl").substring(prefix.length());
        assertTrue(key.startsWith("sns/10001/pdshare_bbs"));
        assertEquals(image.length(), new File(host.getFilesDir(), "cos/pd-sns-10001/" + key).length());
    }

    @Test
    public void avatarIsCroppedUploadedAndReported() throws Exception {
        pick(Uri.fromFile(image));
        // forwardCrop runs CropActivity on the picked image and hands its result back to the
        // plugin.
        StartExample.forwardCrop(plugin, host);
        // the user closes the progress dialog with back while the upload runs
        ShadowDialog.getLatestDialog().onBackPressed();
        StartExample.waitFor(() -> !StartExample.GAME.isEmpty());

        String upload = StartExample.GAME.get(0);
        assertTrue(upload, upload.startsWith("upload SUCCESS "));
        JSONObject info = new JSONObject(upload.substring("upload SUCCESS ".length()));
        // The hi URL holds the avatar key between ava/ and _hi.jpg. The file stored for that key
        // must be 200 by 200, so the 400 by 200 source comes out square.
        String hi = info.getString("hi");
        assertTrue(hi, hi.matches("http://127\\.0\\.0\\.1:18765/avatar/ava/10001/pd_upload-\\d+_hi\\.jpg"));
        String key = hi.substring(hi.indexOf("ava/"), hi.length() - "_hi.jpg".length());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds fills in only outWidth and outHeight, without decoding the pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(host.getFilesDir(), "cos/pd-ava-10001/" + key).getPath(), bounds);
        assertEquals(200, bounds.outWidth);
        assertEquals(200, bounds.outHeight);
    }

    @Test
    public void cancelledOrFailedCropGivesFailed() throws Exception {
        pick(Uri.fromFile(image));
        // There is no waitFor here, so both FAILED entries must be recorded by the time these
        // calls return: the first comes from this cancelled result, and the second from cropping a
        // file that does not exist.
        plugin.onActivityResult(host, 10013, Activity.RESULT_CANCELED, null);
        pick(Uri.fromFile(new File(host.getFilesDir(), "missing.png")));
        StartExample.forwardCrop(plugin, host);
        assertEquals(List.of("upload FAILED ", "upload FAILED "), StartExample.GAME);
    }

    @Test
    public void brokenShareDataOrTokenAnswerGivesFailedAndClosesTheDialog() throws Exception {
        // Share JSON that has only Text must report share FAILED once the main looper runs, and
        // the progress dialog must be closed.
        plugin.doShare(host, new JSONObject().put("Text", "hello").toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("share FAILED"), StartExample.GAME);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        StartExample.GAME.clear();
        // StubServer is stopped so answerWith can take its port. A token answer that holds only
        // region must fail the share and close the dialog.
        server.stop();
        HttpServer answer = StartExample.answerWith(host, "{\"region\":\"ap-guangzhou\"}");
        try {
            share();
        } finally {
            answer.stop(0);
            server = StartExample.startServer(host);
        }
        assertEquals(List.of("share FAILED"), StartExample.GAME);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refusedRequestGivesFailed() throws Exception {
        // With StubServer stopped the request cannot connect, and the share must still report
        // FAILED. Restarting the server gives tearDown one to stop.
        server.stop();
        share();
        assertEquals(List.of("share FAILED"), StartExample.GAME);
        server = StartExample.startServer(host);
    }
}
