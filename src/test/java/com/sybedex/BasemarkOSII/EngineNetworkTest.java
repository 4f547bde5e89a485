/*
 * Robolectric tests of the bridge between the engine and the web. They cover showing a bundled
 * page in place of the engine view, getting its score back through the page's JavaScript
 * interface, opening the browser and reporting network state. Each test resets ShadowEngineLib,
 * builds a fresh activity, then reads the shared WebView that the activity's WebViewLayout owns.
 */
package com.sybedex.BasemarkOSII;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import stubs.ShadowEngineLib;

@RunWith(RobolectricTestRunner.class)
public class EngineNetworkTest {
	private BasemarkOSII activity;
	private WebView webView;

	@Before
	public void setUp() {
		ShadowEngineLib.reset();
		activity = Robolectric.buildActivity(BasemarkOSII.class).setup().get();
		webView = BasemarkOSII.getWVL().getWebView();
	}

	private void assertEngineViewBack() {
		assertEquals(View.GONE, webView.getVisibility());
		assertEquals(View.VISIBLE, activity.mView.getVisibility());
		assertFalse(activity.IsWebViewActive());
	}

	@Test
	public void webPageShowsAndHandsItsScoreBack() {
		EngineNetwork.GoToWebPage("html5/index.html");
		assertEquals(View.VISIBLE, webView.getVisibility());
		assertTrue(activity.IsWebViewActive());
		// Pages are loaded from the app's assets under the path the engine gives.
		assertEquals("file:///android_asset/html5/index.html", shadowOf(webView).getLastLoadedUrl());
		EngineNetwork.GoToWebPage("css3d/index.html");
		assertEquals(View.VISIBLE, webView.getVisibility());
		assertEquals("file:///android_asset/css3d/index.html", shadowOf(webView).getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());

		Object page = shadowOf(webView).getJavascriptInterface("EngineLib");
		((WebViewLayout.ScoreInterface) page).SendScore(1234.5);
		assertEquals(1234.5, ShadowEngineLib.score, 0);
		assertEngineViewBack();
	}

	@Test
	public void killWebViewGivesTheEngineZero() {
		EngineNetwork.GoToWebPage("html5/index.html");
		EngineNetwork.KillWebView();
		assertEngineViewBack();
		// score starts as NaN after reset, so 0 shows that killing the page sent the engine a zero
		// score rather than nothing.
		assertEquals(0, ShadowEngineLib.score, 0);
	}

	@Test
	public void browserAndNetwork() {
		EngineNetwork.OpenBrowserWithUrl("http://scores.example/result?id=0");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://scores.example/result?id=0", started.getDataString());

		// Called once with its result ignored before conMgr is read.
		EngineNetwork.networkAvailable();
		ConnectivityManager cm = EngineNetwork.conMgr;
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(EngineNetwork.networkAvailable());
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(EngineNetwork.networkAvailable());
	}
}
