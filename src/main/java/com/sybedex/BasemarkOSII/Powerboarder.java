/*
 * Holds one score uploader and one top-device fetcher for the native engine; createAsyncHandlers
 * must run first, or the upload and fetch calls only log and return.
 */
package com.sybedex.BasemarkOSII;

import android.content.Context;

public class Powerboarder {
	
	static Context context = null;
	static TopDeviceGetter tdg = null;
	static PowerBoardSender pbs = null;

	public static void createAsyncHandlers(){
		tdg = new TopDeviceGetter();
		pbs = new PowerBoardSender();
	}
	
	public static void createTopDeviceGetter(){
		tdg = new TopDeviceGetter();
	}
	
	public static void createPowerBoardSender(){
		pbs = new PowerBoardSender();
	}
	
	public static void SetContext(Context c)
	{
		context = c;
		DeviceInformation.SetContext(c);
	}
	
	public static void UploadScore(String s){
		
		if(pbs == null){
			System.out.println("UploadScore Fail: Null pbs object.");
			return;
		}
		
		// Makes a fresh sender for each upload, because an AsyncTask runs only once.
		pbs = new PowerBoardSender();
		pbs.execute(s);
		
	}

	public static void CancelUploadingScore(){
		if(pbs != null) pbs.cancel(true);
	}
	
	public static void GetBestScores(int amount) {
		if(tdg == null){
			System.out.println("GetBestScores Fail: Null tdg object.");
			return;
		}
		
		// Unlike uploads, this reuses tdg, so a second call needs it recreated first.
		tdg.execute(amount);
		
	}
	
	public static void CancelGettingBestScores(){
		if(tdg != null) tdg.cancel(true);
	}

}
