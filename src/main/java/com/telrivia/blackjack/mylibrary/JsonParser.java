/*
 * Static helper that joins words taken from a nested JSON result into one string.
 */
package com.telrivia.blackjack.mylibrary;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser
{
	/** Joins the first candidate word of each "ws" entry; on a JSON error, returns what was gathered. */
	public static String parseIatResult(String json)
	{
		StringBuffer ret = new StringBuffer();
		try
		{
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for(int i = 0; i < words.length(); i++)
			{
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				// Only the first candidate counts:
				// {"ws":[{"cw":[{"w":"a"},{"w":"x"}]},{"cw":[{"w":"b"}]}]} yields "ab".
				ret.append(items.getJSONObject(0).getString("w"));
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		return ret.toString();
	}
}
