// Stand-in for the iFlytek speech SDK (no served package recognises speech offline): each started second of PCM yields a digit, its loudness 0-9.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizer {
    private final Map<String, String> params = new HashMap<>();
    private RecognizerListener listener;
    private ByteArrayOutputStream audio;

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        SpeechRecognizer r = new SpeechRecognizer();
        // Init always reports code 0 at once, whatever the context. The library's recognizer
        // reports a nonzero code when initialisation fails.
        if (initListener != null) initListener.onInit(0);
        return r;
    }

    public void setParameter(String key, String value) {
        params.put(key, value);
    }

    public void startListening(RecognizerListener l) {
        listener = l;
        audio = new ByteArrayOutputStream();
    }

    public void writeAudio(byte[] data, int off, int len) {
        if (audio != null) audio.write(data, off, len);
    }

    public void stopListening() {
        final RecognizerListener l = listener;
        final ByteArrayOutputStream b = audio;
        new Handler(Looper.getMainLooper()).post(() -> {
            // A cancelled or replaced session delivers nothing.
            if (l == null || l != listener || b != audio) return;
            byte[] pcm = b.toByteArray();
            if (pcm.length == 0) {
                l.onError(new SpeechError(10118, "no audio written"));
                return;
            }
            String rate = params.get("sample_rate");
            int perSec = (rate == null ? 16000 : Integer.parseInt(rate)) * 2;
            int count = (pcm.length + perSec - 1) / perSec;
            l.onBeginOfSpeech();
            l.onEndOfSpeech();
            for (int k = 0; k < count; k++) {
                int end = Math.min(pcm.length, (k + 1) * perSec);
                long sum = 0, n = 0;
                for (int i = k * perSec; i + 1 < end; i += 2, n++) {
                    sum += Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8)));
                }
                // The digit is the mean absolute sample × 10 / 32768, capped at 9, so amplitude
                // 16000 gives 4 and 32000 gives 9. The library's recognizer returns recognised
                // words instead.
                long digit = n == 0 ? 0 : Math.min(9, sum * 10 / (n * 32768));
                boolean last = k == count - 1;
                l.onResult(new RecognizerResult(result(k + 1, last, String.valueOf(digit))), last);
            }
        });
    }

    private static String result(int sn, boolean last, String w) {
        try {
            JSONArray cw = new JSONArray().put(new JSONObject().put("w", w));
            JSONArray ws = new JSONArray().put(new JSONObject().put("cw", cw));
            return new JSONObject().put("sn", sn).put("ls", last).put("ws", ws).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void cancel() {
        listener = null;
        audio = null;
    }

    public void destroy() {
        cancel();
    }
}
