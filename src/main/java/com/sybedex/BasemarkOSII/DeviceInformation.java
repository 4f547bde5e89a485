/*
 * Gathers device facts for the native engine: Build fields, CPU details parsed from /proc/cpuinfo,
 * the cpu0 maximum and per-core current frequencies from sysfs, the display size, overall CPU load
 * from /proc/stat, and the battery level captured by BasemarkOSII. The cpuinfo lines, the maximum
 * frequency and the Display are read once and cached in static fields. The display getters need
 * SetContext first, which Powerboarder.SetContext calls. CPU usage is measured across two calls,
 * with the baseline held in idle1 and cpu1.
 */
package com.sybedex.BasemarkOSII;

import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Scanner;

public class DeviceInformation {
    static Context context;
    // Frequency info
	static ArrayList<String> cpuInfoData = new ArrayList<String>();
	static String cpuMhz = "";
	static Display disp;
	
	// CPU usage info
	public final static long CPU_USAGE_EMPTY = -0xFFFF;
    static long idle1 = CPU_USAGE_EMPTY;
    static long cpu1  = CPU_USAGE_EMPTY;
	
	static void SetContext(Context c)
	{
	    context = c;
	}


	/**
	 * The first call stores a baseline from the aggregate cpu line and returns -1; the next
	 * returns busy time over total time since then and clears the baseline, so results alternate
	 * between -1 and a value. Example: baseline busy 1000 and idle 3000, then busy 1300 and idle
	 * 3700, gives 300 / 1000 = 0.3.
	 */
	public static synchronized float getSystemCPUUSage()
	{
	    float ret_val = -1.0f;

		try
		{
			RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
			String rawFirstLine = reader.readLine();
			// The aggregate line starts with "cpu" and two spaces, so splitting on single spaces
			// leaves an empty token at index 1 and user, nice, system and idle at indexes 2
			// through 5.
			String[] toks1 = rawFirstLine.split(" ");

			// first load
			if (idle1 == CPU_USAGE_EMPTY)
			{
			    idle1 = Long.parseLong(toks1[5]);
			    cpu1 = Long.parseLong(toks1[2]) + Long.parseLong(toks1[3]) + Long.parseLong(toks1[4]);
			    reader.close();
			}
			// reuse the old values
			else
			{
			    long idle2 = Long.parseLong(toks1[5]);
                long cpu2 = Long.parseLong(toks1[2]) + Long.parseLong(toks1[3]) + Long.parseLong(toks1[4]);

			    // calculate the change
			    ret_val = (float)(cpu2 - cpu1) / ((cpu2 + idle2) - (cpu1 + idle1));

			    reader.close();

			    // clear stats
                idle1 = CPU_USAGE_EMPTY;
                cpu1  = CPU_USAGE_EMPTY;
			}
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}

		return ret_val;
	}
	
	private static  void getInfo(){
		boolean check = new File("/proc/cpuinfo").exists();
		try{
			if(check){
				BufferedReader br = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
				String aLine = "";
				while ((aLine = br.readLine()) != null) {
					cpuInfoData.add(aLine);
				}
				if (br != null) {
					br.close();
				}
			}
		}catch (IOException e) {
			e.printStackTrace();
		}

	}

	private static String getMaxMhz(){
		String s = "";
		boolean fexists =new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq").exists();
		if(fexists){
			try{
				BufferedReader br = new BufferedReader(new FileReader(new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq")));
				String aLine = "";
				while ((aLine = br.readLine()) != null) {
					s += aLine;
				}
				br.close();
			}catch (IOException e) {
				return "";
			}
		}
		// value is in kHz; too short to strip when the file is missing or empty
		if (s.length() < 3) {
			return "";
		}
		// Drops the last three digits, so 1512000 becomes "1512Mhz".
		s = s.substring(0, s.length() - 3) + "Mhz";
		return s;
	}

	public static final String readFully(final InputStream pInputStream) throws IOException {
		StringBuilder sb = new StringBuilder();
		Scanner sc = new Scanner(pInputStream);
		while(sc.hasNextLine()) {
			sb.append(sc.nextLine());
		}
		return sb.toString();
	}

	/**
	 * Reads the file through a cat process and joins all lines; any failure, including non-numeric
	 * text, yields -1.
	 */
	private static int readSystemFileAsInt(final String pSystemFile) {
		int result = -1;
		try {
			ProcessBuilder cmd = new ProcessBuilder(new String[] {"/system/bin/cat", pSystemFile});
			Process process = cmd.start();

			String content = readFully(process.getInputStream());
			process.destroy();
			result = Integer.parseInt(content);
		} catch (Exception e) {
			//Ignore
		}
		return result;
	}

	/**
	 * Averages only the cores whose file could be read: readings 1000000 and 1200000, with a third
	 * failing, give 1100000; returns -1 when nothing positive was read.
	 */
	public static int getCurFrequency() {
		int cores_n = GetCPUCoresInt();
		double ret = 0;
		int read_n = 0;
		for (int i = 0; i < cores_n; i++) {
			int freq = readSystemFileAsInt("/sys/devices/system/cpu/cpu"+i+"/cpufreq/scaling_cur_freq");
			if (freq >= 0) {
				ret += freq;
				read_n++;
			}
		}
		return ret <= 0 ? -1 : (int) (ret / read_n);
	}

	public static synchronized float getBatteryPercentage() {
		return BasemarkOSII.batteryLevel;
	}

	public static String GetOS() {
		return "Android " + Build.VERSION.RELEASE;
	}

	public static String GetHardwareInformation() {
		return Build.HARDWARE;
	}

	public static String GetManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String GetDevice() {
		return Build.DEVICE;
	}

	public static String GetBrand() {
		return Build.BRAND;
	}

	public static String GetSDKVersion() {
		return Build.VERSION.SDK;
	}

	public static String GetMiscInfo() {
		return Build.PRODUCT;
	}

	public static String GetModel() {
		return Build.MODEL;
	}

	public static String GetCPUArchitecture() {
		return System.getProperty("os.arch");
	}

	public static String GetCPUHardware() {
		// Loads cpuinfo lazily; if the file is missing, the list stays empty and is reread on
		// every call.
		if(cpuInfoData.size() == 0) getInfo();
		String ret = "";
		// The last matching line wins, and the first nine characters, the key plus one following
		// character, are dropped.
		for(int i = 0; i < cpuInfoData.size(); i++){
			if(cpuInfoData.get(i).startsWith("Hardware")){
				ret = cpuInfoData.get(i).substring(9);
			}
		}
		return ret;
	}

	public static String GetCPUProcessor() {
		if(cpuInfoData.size() == 0) getInfo();
		String ret = "";
		for(int i = 0; i < cpuInfoData.size(); i++){
			if(cpuInfoData.get(i).startsWith("Processor")){
				ret = cpuInfoData.get(i).substring(10);
			}
		}
		return ret;
	}

	/**
	 * Counts lines starting with lowercase "processor", one per core, whereas GetCPUProcessor
	 * matches the capitalized key.
	 */
	public static int GetCPUCoresInt(){
		if(cpuInfoData.size() == 0) getInfo();
		int coreHelper = 0;
		for(int i = 0; i < cpuInfoData.size(); i++){
			if(cpuInfoData.get(i).startsWith("processor")){
				coreHelper++;
			}
		}
		return coreHelper;
	}

	public static String GetCPUCores() {
		return ""+GetCPUCoresInt();
	}

	public static String GetMaxFrequency() {
		// Compared by reference with the empty literal that getMaxMhz returns on failure, so a
		// failed read is retried on the next call.
		if(cpuMhz == ""){
			cpuMhz = getMaxMhz();
		}
		return cpuMhz;
	}

	public static String GetDisplayHeight() {
	    if(disp == null)
	    {
            // Needs SetContext to have run; otherwise context is null here.
            WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            disp = wm.getDefaultDisplay();
        }
		return ""+disp.getHeight();
	}

	public static String GetDisplayWidth() {
        if(disp == null)
        {
            WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            disp = wm.getDefaultDisplay();
        }
		return ""+disp.getWidth();
	}

}
