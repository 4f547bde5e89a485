/*
 * Fetches the best device scores from the scores server on a background thread and hands them to
 * the engine as a float array on the UI thread. doInBackground does a blocking HTTP GET, requires
 * status 200, reads the body and parses its "scores" array, so {"scores":[1024,812.5]} becomes
 * {1024f, 812.5f}. Any failure along that path returns an empty array, so doInBackground never
 * returns null.
 */
package com.sybedex.BasemarkOSII;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopDeviceGetter extends AsyncTask<Integer, Integer, float[]> {

	/**
	 * Shared by all instances: each construction clears it and each doInBackground sets it.
	 */
	private static boolean async_called;

	TopDeviceGetter() {
		async_called = false;
	}

	public static boolean hasAsyncCalled() {
		return async_called;
	}

	@Override
	protected float[] doInBackground(Integer... amount) {
		async_called = true;

		// Only the first argument is used, so execute() must be given at least one.
		String url = "http://scores.example/top_devices?amount=" + amount[0];
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(url);
		HttpResponse response;
		String response_string;
		float[] scores = new float[0];

		try {
			response = httpclient.execute(httpget);
		} catch (ClientProtocolException e) {
			if(BuildConfig.DEBUG) System.out.println("TopDeviceGetter Fail: error in the HTTP protocol.");
			e.printStackTrace();
			return scores;
		} catch (IOException e) {
			if(BuildConfig.DEBUG) System.out.println("TopDeviceGetter Fail: I/O Error.");
			e.printStackTrace();
			return scores;
		}

		if(response.getStatusLine().getStatusCode() != 200){
			if(BuildConfig.DEBUG) System.out.println("TopDeviceGetter Fail: response status code (" + response.getStatusLine().getStatusCode() + ").");
			httpclient.getConnectionManager().shutdown();
			return scores;
		}

		try {
			response_string = EntityUtils.toString(response.getEntity());
		} catch (ParseException e) {
			if(BuildConfig.DEBUG) System.out.println("TopDeviceGetter Fail: string response parse Error.");
			e.printStackTrace();
			return scores;
		} catch (IOException e) {
			if(BuildConfig.DEBUG) System.out.println("TopDeviceGetter Fail: response I/O Error.");
			e.printStackTrace();
			return scores;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

		try {
			JSONArray json = new JSONObject(response_string).getJSONArray("scores");
			scores = new float[json.length()];
			for (int i = 0; i < json.length(); i++) {
				scores[i] = (float) json.getDouble(i);
			}
		} catch (JSONException e) {
			if(BuildConfig.DEBUG) System.out.println("TopDeviceGetter Fail: JSON runtime error.");
			e.printStackTrace();
			// A fresh empty array rather than scores, which may already be allocated and only
			// partly filled when a later element fails to parse.
			return new float[0];
		}
		return scores;
	}

	@Override
	protected void onPostExecute(float[] scores) {

		EngineLib.GotScore(scores);
	}

}
