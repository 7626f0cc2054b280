/*
 * Adds iFlytek speech dictation to a Unity-hosted activity and reports the recognized text back to
 * Unity. InitSDK must run first: it registers the app id and creates the recognizer that
 * StartRecord, Startlisten and StopRecord use. StopRecord feeds a whole audio file to the
 * recognizer through writeAudio. Partial results arrive through recognizerListener, and OnResult
 * gathers them and sends the joined text to the Unity object ASRRoot when the last one arrives.
 * Errors reach ASRRoot through OnRecognizeFailed.
 */
package com.telrivia.blackjack.mylibrary;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.unity3d.player.UnityPlayer;
import com.obvanix.PDUnitySDK.MainActivity;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFinalActivity extends MainActivity
{
	/**
	 * The tag is taken from the parent class, so log lines appear under MainActivity's name.
	 */
	private static String TAG = MainActivity.class.getSimpleName();
	private Toast mToast;

	private static String AudioFilePath = Environment
		.getExternalStorageDirectory() + "/msc/iat.wav";
	private SpeechRecognizer mAsr = null;
	/**
	 * LinkedHashMap keeps insertion order, so joined text follows the order segments arrived; a
	 * repeated sn replaces its text but keeps its first position.
	 */
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();// 用HashMap存储听写结果
	private InitListener mInitListener = new InitListener() {

		@SuppressWarnings("deprecation")
		@Override
		public void onInit(int code)
		{
			if(code == 0)
			{
				Log.d(TAG, "login");
			}
			else
			{
				Log.d(TAG, "login error" + code);
			}
		}
	};

	/**
	 * 
	 * 描述： 得到全部内存
	 * 
	 * @return
	 * 
	 */
	@SuppressWarnings("deprecation")
	public float GetTotalMemory()
	{
		// totalMemory is the heap the Java runtime currently holds, in bytes; dividing twice by
		// 1024 gives MiB, so 268435456 bytes returns 256.0.
		return (float) (Runtime.getRuntime().totalMemory() / 1024.0 / 1024.0);
	}

	public static Context mContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

		// Static, so other code can reach the most recently created instance.
		mContext = this;

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// mAsr stays null if InitSDK was never called.
		if(null != mAsr)
		{
			mAsr.cancel();
			mAsr.destroy();
		}

	}




	@Override
	protected void onResume()
	{
		super.onResume();

	}


	@Override
	protected void onPause()
	{
		super.onPause();
	}

	public void InitSDK(String appid, final int sampleRate)
	{
		// createUtility comes before createRecognizer so the recognizer is created after the app
		// id is registered.
		SpeechUtility.createUtility(this, "appid=" + appid);

		mAsr = SpeechRecognizer.createRecognizer(this, mInitListener);
		mAsr.setParameter("result_type", "json");
		mAsr.setParameter("domain", "iat");
		// sampleRate is passed as text, so 16000 becomes "16000".
		mAsr.setParameter("sample_rate", String.valueOf(sampleRate));
		mAsr.setParameter("language", "zh_cn");
		mAsr.setParameter("asr_ptt", "1");
		mAsr.setParameter("vad_eos", "1800");
		mAsr.setParameter("audio_source", "-1");
	}

	public void StartRecord()
	{
		showTip("Start");
		// Only cancels a session in progress; listening starts in StopRecord.
		mAsr.cancel();
	}




	public RecognizerListener recognizerListener = new RecognizerListener() {
		@Override
		public void onVolumeChanged(int volume, byte[] data)
		{
		}

		@Override
		public void onBeginOfSpeech()
		{
			showTip("kaishi听写");
		}

		@Override
		public void onEndOfSpeech()
		{
			showTip("onEndOfSpeech");
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast)
		{
			OnResult(results, isLast);
		}

		@Override
		public void onError(SpeechError error)
		{
			// A code of 0 is not treated as a failure and sends nothing to Unity.
			if(error.getErrorCode() == 0)
			{
				return;
			}
			showTip("onError");
			showTip("error:" + error.getErrorCode() + error.getErrorDescription());
			UnityPlayer.UnitySendMessage("ASRRoot", "OnRecognizeFailed",
				String.format("error: %d, %s", error.getErrorCode(), error.getErrorDescription()));
		}

		@Override
		public void onEvent(int eventType, int eventArg1, int eventArg2, Bundle obj)
		{
		}
	};

	public static String Content;

	private void OnResult(RecognizerResult results, boolean islast)
	{
		String text = JsonParser.parseIatResult(results.getResultString());
		showTip(text);
		String sn = null;
		// 读取json结果中的sn字段
		try
		{
			JSONObject resultJson = new JSONObject(results.getResultString());
			// optString returns an empty string when sn is absent; if the JSON fails to parse, sn
			// stays null and the text is stored under a null key, which LinkedHashMap allows.
			sn = resultJson.optString("sn");
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}

		mIatResults.put(sn, text);

		// Intermediate segments are only stored; Unity receives only the joined text after the
		// last segment.
		if(!islast)
		{
			return;
		}

		StringBuffer resultBuffer = new StringBuffer();
		// Example: segments with sn 1 "你好" and sn 2 "世界" join to "你好世界".
		for(String key : mIatResults.keySet())
		{
			resultBuffer.append(mIatResults.get(key));
		}


		// Stored statically so ReturnStr can return the latest full result; it is null until the
		// first final result.
		Content = resultBuffer.toString();
		showTip(Content);

		UnityPlayer.UnitySendMessage("ASRRoot", "OnAudioRecognized", Content);
	}

	public static String ReturnStr()
	{
		return Content;
	}


	public void Startlisten()
	{
		mAsr.startListening(recognizerListener);
	}

	public void StopRecord(String audioPath)
	{
		// Clearing first keeps an earlier session's segments out of the new result.
		mIatResults.clear();
		Startlisten();

		// On an IOException an empty array comes back, so writeAudio gets zero bytes and listening
		// still stops.
		byte[] audioData = readAudioFile(this,
			audioPath); // 这里可以事先存好一段本地音频
		mAsr.writeAudio(audioData, 0, audioData.length);
		mAsr.stopListening();

		showTip("停止听写");
	}


	public void Stop()
	{

	}

	/**
	 * 从音频文件获取音频数据
	 *
	 * @param context
	 *            上下文
	 * @return
	 */
	public static byte[] readAudioFile(Context context, String audioPath)
	{
		try
		{
			FileInputStream in = new FileInputStream(audioPath);
			// The buffer is sized from available() and filled with a single read.
			byte[] data = new byte[in.available()];
			in.read(data);
			in.close();
			return data;

		}
		catch(IOException e)
		{
			e.printStackTrace();
			return new byte[0];
		}
	}

	/**
	 * 描述：吐司
	 * 
	 * @param str
	 */
	private void showTip(final String str)
	{



	}


}
