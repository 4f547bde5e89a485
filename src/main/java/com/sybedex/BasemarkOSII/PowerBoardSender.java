/*
 * Uploads a result string over HTTP in the background and passes the server's reference URL, or
 * "error", to the native engine. doInBackground makes the request, checks the status and body, and
 * parses the JSON reply; onPostExecute then hands the string over on the UI thread. The static
 * async_called flag tells callers that an instance has run and must be replaced.
 */
package com.sybedex.BasemarkOSII;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PowerBoardSender extends AsyncTask<String, Integer, String> {

	/**
	 * Shared by all instances: constructing any instance resets it, and running one sets it.
	 */
	private static boolean async_called;

	PowerBoardSender() {
		async_called = false;
	}

	public static boolean hasAsyncCalled() {
		return async_called;
	}

	@Override
	protected String doInBackground(String... input) {
		async_called = true;

		// The input is URL-encoded into the json query parameter.
		String url = "http://scores.example/submit_result?json=" + URLEncoder.encode(input[0]);
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(url);
		HttpResponse response;
		String response_string;
		String reference_url;


		try {
			response = httpclient.execute(httpget);
		} catch (ClientProtocolException e) {
			if(BuildConfig.DEBUG) System.out.println("PowerBoardSender Fail: error in the HTTP protocol.");
			e.printStackTrace();
			return "error";
		} catch (IOException e) {
			if(BuildConfig.DEBUG) System.out.println("PowerBoardSender Fail: I/O Error.");
			e.printStackTrace();
			return "error";
		}

		if(response.getStatusLine().getStatusCode() != 200){
			if(BuildConfig.DEBUG) System.out.println("PowerBoardSender Fail: response status code (" + response.getStatusLine().getStatusCode() + ").");
			httpclient.getConnectionManager().shutdown();
			return "error";
		}

		// Only an explicit zero length fails here; an unknown length of -1 passes on to the read.
		if(response.getEntity().getContentLength() == 0){
			if(BuildConfig.DEBUG) System.out.println("PowerBoardSender Fail: null content length.");
			httpclient.getConnectionManager().shutdown();
			return "error";
		}

		try {
			response_string = EntityUtils.toString(response.getEntity());
		} catch (ParseException e) {
			if(BuildConfig.DEBUG) System.out.println("PowerBoardSender Fail: string response parse Error.");
			e.printStackTrace();
			return "error";
		} catch (IOException e) {
			if(BuildConfig.DEBUG) System.out.println("PowerBoardSender Fail: response I/O Error.");
			e.printStackTrace();
			return "error";
		} finally {
			// The connection manager is shut down whether the body read succeeds or fails.
			httpclient.getConnectionManager().shutdown();
		}

		JSONObject json;
		try {

			json = new JSONObject(response_string);

		} catch (JSONException e) {
			if(BuildConfig.DEBUG) System.out.println("PowerBoardSender Fail: JSON runtime error.");
			e.printStackTrace();
			return "error";
		}
		try {
			// A missing reference_url yields "error", like the other failures.
			reference_url = URLDecoder.decode((String) json.get("reference_url"));
		} catch (JSONException e) {
			if(BuildConfig.DEBUG) System.out.println("PowerBoardSender Fail: URL decoding error.");
			e.printStackTrace();
			reference_url = "error";
		}
		return reference_url;
	}



	@Override
	protected void onPostExecute(String ref_url) {

		// Runs on the UI thread after doInBackground, including for the "error" result.
		EngineLib.SendResponseString(ref_url);
	}

}
