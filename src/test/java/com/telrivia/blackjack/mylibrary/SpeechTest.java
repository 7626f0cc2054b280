/*
 * Checks MainFinalActivity's speech path. After InitSDK at a sample rate and StartRecord,
 * StopRecord feeds a PCM file to the recognizer. Once the main looper runs, the joined text
 * reaches the Unity log and ReturnStr(). The recognizer used here gives one digit per second of
 * audio according to its loudness, so the PCM amplitudes decide the expected text.
 */
package com.telrivia.blackjack.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {
    private MainFinalActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainFinalActivity.class).setup().get();
        activity.InitSDK("test", 8000);
        activity.StartRecord();
    }

    @Test
    public void joinedTextReachesUnityAndReturnStrWithoutTheEarlierSession() throws Exception {
        // At 8000 Hz, amplitudes 32000, 0 and 16000 fill one second each and give the digits 9, 0
        // and 4, which join to 904.
        activity.StopRecord(StartExample.writePcm(activity, 8000, 32000, 0, 16000).getPath());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("904", MainFinalActivity.ReturnStr());
        assertEquals(List.of("ASRRoot.OnAudioRecognized: 904"), StartExample.logs("Unity"));

        // One second at amplitude 8000 gives 2 on its own, so ReturnStr holds only the latest
        // session's text.
        activity.StopRecord(StartExample.writePcm(activity, 8000, 8000).getPath());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", MainFinalActivity.ReturnStr());
    }

    @Test
    public void emptyOrMissingAudioReportsRecognizeFailedWithTheCode() throws Exception {
        File empty = new File(activity.getFilesDir(), "empty.pcm");
        assertTrue(empty.createNewFile());
        // An empty file and a missing file must each report OnRecognizeFailed to Unity with error
        // 10118.
        activity.StopRecord(empty.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        activity.StopRecord(new File(activity.getFilesDir(), "missing.pcm").getPath());
        shadowOf(Looper.getMainLooper()).idle();

        List<String> unity = StartExample.logs("Unity");
        assertEquals(2, unity.size());
        for (String message : unity) {
            assertTrue(message, message.startsWith("ASRRoot.OnRecognizeFailed: error: 10118, "));
        }
    }
}
