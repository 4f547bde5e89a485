/*
 * Keeps the screen in portrait by requesting it again on every orientation event while enabled;
 * BasemarkOSII enables it on create and resume and disables it on pause.
 */
package com.sybedex.BasemarkOSII;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

public class OrientationCapture extends OrientationEventListener {
	private Activity activity;
	public OrientationCapture(Context context, Activity act) {
		super(context);
		
		activity = act;
	}
			
	@Override
	public void onOrientationChanged(int orientation) {
		
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
	}

}
