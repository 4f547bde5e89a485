/*
 * Lets the native engine drive the WebView and the network: opening bundled pages, leaving the web
 * view with a zero score, launching an external browser and checking connectivity. Every call goes
 * through BasemarkOSII.instance, and view changes are posted to the UI thread.
 */
package com.sybedex.BasemarkOSII;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

public class EngineNetwork {
	static String WebViewString = "";
	static ConnectivityManager conMgr = null;    
	static NetworkInfo activeNetwork = null;
	
	public static void GoToWebPage(String page){
		WebViewString = page;
		// Pages containing "css3d" are skipped below Honeycomb and reported as a score of 0.
		if(page.contains("css3d") && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{	
			EngineLib.SendScore(0.0);
		}
			
		else
		{
			System.out.println("Setting webview as main view, from powerboard!");
			if (!BasemarkOSII.instance.IsWebViewActive()){
				BasemarkOSII.instance.runOnUiThread(new Runnable() {
	    			public void run() {
	    				BasemarkOSII.SetWebViewAsMainView();
	    			}
				});
			}
			System.out.println("Trying to navigate to webpage!");
			// Both runnables join the UI queue in order, so the view is shown before the page
			// loads; WebViewString is read when the runnable runs, so a later call replaces the
			// page.
			BasemarkOSII.instance.runOnUiThread(new Runnable() {
    			public void run() {
    				BasemarkOSII.getWVL().getWebView().loadUrl("file:///android_asset/"+WebViewString);
    			}
			});
		}
	}
	
	public static void OpenBrowserWithUrl(String url) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		BasemarkOSII.instance.startActivity(i);
	}
	
	public static void KillWebView(){
		BasemarkOSII.instance.runOnUiThread(new Runnable() {
			public void run() {
				BasemarkOSII.getWVL().getWebView().stopLoading();
				BasemarkOSII.SetEngineViewAsMainView();
				EngineLib.SendScore(0.0);
				
			}
		});
		System.out.println("End of Foo.");
	}
	
	public static boolean networkAvailable(){
		if (conMgr == null){
			conMgr = (ConnectivityManager) BasemarkOSII.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		activeNetwork = conMgr.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}
}
