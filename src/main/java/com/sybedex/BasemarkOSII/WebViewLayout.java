/*
 * Wraps one JavaScript-enabled WebView with view id 1, whose pages call EngineLib.SendScore
 * through ScoreInterface to hand a score to the engine and bring the engine view back.
 */
package com.sybedex.BasemarkOSII;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class WebViewLayout {

	private WebView webView;

	public WebViewLayout(Context context) {
		webView = new WebView(context);
		webView.setId(1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new ScoreInterface(), "EngineLib");
	}

	public WebView getWebView() {
		return webView;
	}

	// Called by the page's script when the test is done: EngineLib.SendScore(score)
	class ScoreInterface {
		@JavascriptInterface
		public void SendScore(double score) {
			EngineLib.SendScore(score);
			// JavaScript interface methods run off the UI thread, so the view swap is posted to
			// it.
			BasemarkOSII.instance.runOnUiThread(new Runnable() {
				public void run() {
					BasemarkOSII.SetEngineViewAsMainView();
				}
			});
		}
	}
}
