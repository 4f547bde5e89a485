/*
 * Runs the benchmark's only activity. It stacks the native engine's EngineView and a WebView in
 * one FrameLayout. It gives the native library the storage paths, the APK path and the screen
 * size, and forwards touches through EngineLib and EngineRenderer's static touch fields.
 * EngineNetwork uses the static instance to switch between the two views, while a battery receiver
 * and a dim-screen wake lock run alongside. onCreate must run first, because the static helpers
 * dereference instance and wvl, which it sets.
 */
package com.sybedex.BasemarkOSII;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class BasemarkOSII extends Activity implements View.OnTouchListener{
    /**
     * A fraction from 0 to 1, written by the battery receiver and read by
     * DeviceInformation.getBatteryPercentage.
     */
    public static float batteryLevel = 0f;
    private PowerManager pm;
    private PowerManager.WakeLock wl;
    /**
     * Set in onCreate; the static view switchers here and EngineNetwork dereference it, so calling
     * them before then fails.
     */
    public static BasemarkOSII instance;
	public EngineView mView;
	private RelativeLayout base;
	private FrameLayout frame;
	private static WebViewLayout wvl;
	private boolean WebViewActive = false;
	IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

	public boolean IsWebViewActive(){
		return WebViewActive;
	}

	public static void SetWebViewAsMainView(){
		instance.WebViewActive = true;
		// Shows the view with id 1 inside the frame on top of the engine view; since it touches
		// views, it must run on the UI thread, which EngineNetwork ensures with runOnUiThread.
		instance.base.getChildAt(0).findViewById(1).setVisibility(View.VISIBLE);
	}

	public static void SetEngineViewAsMainView(){
		instance.WebViewActive = false;
		instance.base.getChildAt(0).findViewById(1).setVisibility(View.GONE);
	}

	public static void ForceQuit(){
		System.exit(0);
	}

	public static WebViewLayout getWVL(){
		return wvl;
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		System.out.println("Activity onCreate Triggered.");
		// The battery broadcast is sticky, so the receiver gets the current level as soon as it is
		// registered, not only on the next change.
		registerReceiver(mBatInfo, ifilter);

		base = new RelativeLayout(this);
		frame = new FrameLayout(this);

		EngineLib.internalMemoryPath(this.getFilesDir().getAbsolutePath());
		System.out.println("Internal Memory Path: \"" +this.getFilesDir().getAbsolutePath()+ "\"");
		if(getExternalFilesDir(null) == null){
			EngineLib.externalMemoryPath("");
		}else{
			EngineLib.externalMemoryPath(getExternalFilesDir(null).getAbsolutePath());
		}		

		mView = new EngineView(this, true, 16, 0);

		mView.setOnTouchListener (this);  
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Initial size comes from the full display; onSurfaceChanged resizes again once the GL
		// surface reports its own size.
		EngineLib.resize(dm.widthPixels, dm.heightPixels);
		wvl = new WebViewLayout(this);
		instance = this;

		orientation = new OrientationCapture(this, this);

		orientation.enable();

		// addView throws if the child already has a parent, so any earlier parent is detached
		// first.
		if (mView.getParent() != null) {
			((ViewGroup)mView.getParent()).removeView(mView); 
		}

		frame.addView(mView);
		if (getWVL().getWebView().getParent() != null) {
			((ViewGroup)getWVL().getWebView().getParent()).removeView(wvl.getWebView());
		}
		// Consumes ACTION_MOVE so drags do not scroll the WebView, and lets every other action
		// through.
		getWVL().getWebView().setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				v.performClick();
				if (event.getAction() == MotionEvent.ACTION_MOVE)
					return true;
				else
					return false;
			}

			public boolean onDoubleTap(View v, MotionEvent event) {

				return false;
			}

		});
		getWVL().getWebView().setClickable(false);
		frame.addView(getWVL().getWebView());
		// Child 0 is the engine view and child 1 the WebView, which stays hidden until
		// SetWebViewAsMainView shows it.
		frame.getChildAt(1).setVisibility(View.GONE);

		if (frame.getParent() != null) {
			((ViewGroup)frame.getParent()).removeView(frame); 
		}

		base.addView(frame);
		setContentView(base);

		// SetContext also gives DeviceInformation the context for display queries, and the
		// handlers must exist before Powerboarder.UploadScore or GetBestScores will do anything.
		Powerboarder.SetContext(this);
		Powerboarder.createAsyncHandlers();

		PackageManager packageManager = getPackageManager();
		ApplicationInfo ai;
		try {
			// If the lookup fails, only a log line is written and the native side never receives
			// the APK path.
			ai = packageManager.getApplicationInfo("com.sybedex.BasemarkOSII", 0);
			String APKpath = ai.sourceDir;
			// Send this to  natives.
			EngineLib.APKPathString(APKpath);
		} catch (PackageManager.NameNotFoundException e) {
			System.out.println("getApplicationInfo error.");
			e.printStackTrace();
		}

		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

		// Held while in the foreground; released on pause, stop and an accepted back press, and
		// reacquired on resume only when not already held.
		wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "noScreenDim");
		wl.acquire();

	}

	@Override
	protected void onPause() {
		mView.onPause();
		orientation.disable();
		if (wl.isHeld()){
			wl.release();
		}

		super.onPause();
	}

	@Override
	protected void onStop(){
		if (wl.isHeld()){
			wl.release();
		}
		super.onStop();
	}

	@Override
	public void onBackPressed(){
		// The native engine decides whether back leaves; when it returns false, the press is
		// swallowed and the wake lock stays held.
		if(EngineLib.inputBackButton()){
			if (wl.isHeld()){
				wl.release();
			}
			super.onBackPressed();
		}
	} 

	@Override
	protected void onResume() {
		// Fresh task objects are made on every resume, because an AsyncTask instance can execute
		// only once.
		Powerboarder.createAsyncHandlers();
		EngineLib.internalMemoryPath(this.getFilesDir().getAbsolutePath());
		if(getExternalFilesDir(null) == null){
			EngineLib.externalMemoryPath("");
		}else{
			EngineLib.externalMemoryPath(getExternalFilesDir(null).getAbsolutePath());
		}
		mView.onResume();
		orientation.enable();
		if (!wl.isHeld()){
			wl.acquire();
		}

		super.onResume();
	}
	
	@Override
	protected void onDestroy(){
		unregisterReceiver(mBatInfo);
		mView.finish();

		if (getWVL().getWebView().getParent() != null) {
			((ViewGroup)getWVL().getWebView().getParent()).removeView(frame);
		}
		frame.removeView(getWVL().getWebView());
		getWVL().getWebView().destroy();
		super.onDestroy();
	}

	public void alertPopUp(String msg)
	{
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Alert");
		alertDialog.setMessage(msg);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}});

		alertDialog.show();
	}
	
	private BroadcastReceiver mBatInfo = new BroadcastReceiver(){
		public void onReceive(Context context, Intent intent){
			// The "level" extra is divided by 100, so 57 becomes 0.57; a missing extra gives 0.
			batteryLevel = (intent.getIntExtra("level", 0)/(float)100);
		}
	};
	
	private OrientationCapture orientation;
	/**
	 * Feeds gestures to the engine and returns true while a finger is down, and false once
	 * ACTION_UP clears mouse_down.
	 */
	public boolean onTouch(View v, MotionEvent event) {

		if( event.getAction() == MotionEvent.ACTION_DOWN )
		{
			EngineRenderer.mouse_down = true;
			EngineRenderer.mouse_pos_x = event.getX();
			EngineRenderer.mouse_pos_y = event.getY();
			EngineRenderer.mouse_ppos_x = EngineRenderer.mouse_pos_x;
			EngineRenderer.mouse_ppos_y = EngineRenderer.mouse_pos_y;
			EngineLib.inputTouch(EngineRenderer.mouse_pos_x, EngineRenderer.mouse_pos_y);

			// A task that has already run cannot execute again, so each touch-down replaces a
			// spent one.
			if(PowerBoardSender.hasAsyncCalled()){
				Powerboarder.createPowerBoardSender();
			}
			if(TopDeviceGetter.hasAsyncCalled()){
				Powerboarder.createTopDeviceGetter();
			}
		}
		if( event.getAction() == MotionEvent.ACTION_MOVE )
		{
			EngineRenderer.mouse_pos_x = event.getX();
			EngineRenderer.mouse_pos_y = event.getY();
			// Previous minus current gives the step since the last event: moving from x 100 to 90
			// sends a drag of +10.
			EngineRenderer.mouse_ppos_x -= EngineRenderer.mouse_pos_x;
			EngineRenderer.mouse_ppos_y -= EngineRenderer.mouse_pos_y;
			EngineLib.inputTouch(EngineRenderer.mouse_pos_x, EngineRenderer.mouse_pos_y);
			EngineLib.inputDrag(EngineRenderer.mouse_ppos_x,EngineRenderer.mouse_ppos_y);
			EngineRenderer.mouse_ppos_x = EngineRenderer.mouse_pos_x;
			EngineRenderer.mouse_ppos_y = EngineRenderer.mouse_pos_y;
			// EngineRenderer compares this with mouse_ppos_x each frame and sends a zero drag when
			// no newer move has arrived.
			EngineRenderer.mouse_moved = EngineRenderer.mouse_ppos_x;
		}
		else
		{
			EngineLib.inputDrag(0,0);
		}
		if( event.getAction() == MotionEvent.ACTION_UP )
		{
			EngineRenderer.mouse_down = false;
			EngineLib.inputRelease();
		}

		v.performClick();
		return EngineRenderer.mouse_down;
	}
}
