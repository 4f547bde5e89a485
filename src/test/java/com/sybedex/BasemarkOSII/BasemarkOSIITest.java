/*
 * Robolectric tests of the benchmark activity in which ShadowEngineLib turns every native
 * EngineLib call into a static field or counter that the assertions read back. Each test starts a
 * fresh, fully set-up activity after clearing those fields, so counts never carry over between
 * tests. tearDown takes the activity down unless the test has already destroyed it. Private fields
 * such as the renderer and the orientation listener are reached through ReflectionHelpers.
 */
package com.sybedex.BasemarkOSII;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;
import stubs.ShadowEngineLib;

@RunWith(RobolectricTestRunner.class)
public class BasemarkOSIITest {
	private ActivityController<BasemarkOSII> controller;
	private BasemarkOSII activity;

	@Before
	public void setUp() {
		ShadowEngineLib.reset();
		controller = Robolectric.buildActivity(BasemarkOSII.class).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() {
		if (!activity.isDestroyed()) controller.pause().stop().destroy();
	}

	private static boolean wakeLockHeld() {
		// Reads the most recently created wake lock, so it tracks the one the activity took last.
		return ShadowPowerManager.getLatestWakeLock().isHeld();
	}

	@Test
	public void startHandsTheEngineItsPathsAndScreen() {
		assertEquals(activity.getFilesDir().getAbsolutePath(), ShadowEngineLib.internalPath);
		assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), ShadowEngineLib.externalPath);
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		assertEquals(dm.widthPixels, ShadowEngineLib.width);
		assertEquals(dm.heightPixels, ShadowEngineLib.height);
		assertEquals("com.sybedex.BasemarkOSII", activity.getApplicationInfo().packageName);
		assertNotNull(ShadowEngineLib.apkPath);
		assertEquals(activity.getApplicationInfo().sourceDir, ShadowEngineLib.apkPath);
		assertTrue(wakeLockHeld());
		// WebViewLayout gives its WebView id 1, which is how the activity's copy is found.
		View webView = activity.findViewById(1);
		assertEquals(BasemarkOSII.getWVL().getWebView(), webView);
		assertEquals(View.GONE, webView.getVisibility());
		assertFalse(activity.IsWebViewActive());

		// The test expects a reading of 90 degrees to lock the screen to portrait.
		OrientationCapture orientation = ReflectionHelpers.getField(activity, "orientation");
		orientation.onOrientationChanged(90);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
	}

	@Test
	public void rendererDrivesTheEngine() {
		GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(activity.mView, "mRenderer");
		// Before onSurfaceCreated has run, finish must not reach the engine.
		activity.mView.finish();
		assertEquals(0, ShadowEngineLib.finishes);

		renderer.onSurfaceCreated(null, null);
		assertEquals(1, ShadowEngineLib.binds);
		assertEquals(1, ShadowEngineLib.inits);
		renderer.onDrawFrame(null);
		renderer.onDrawFrame(null);
		assertEquals(2, ShadowEngineLib.steps);
		renderer.onSurfaceChanged(null, 480, 800);
		assertEquals(480, ShadowEngineLib.width);
		assertEquals(800, ShadowEngineLib.height);

		// Two finish calls still finish the engine only once, and frames drawn afterwards step it
		// no further, so steps stays at 2.
		activity.mView.finish();
		activity.mView.finish();
		assertEquals(1, ShadowEngineLib.finishes);
		renderer.onDrawFrame(null);
		assertEquals(2, ShadowEngineLib.steps);
	}

	private void touch(int action, float x, float y) {
		activity.mView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void touchReachesTheEngine() {
		touch(MotionEvent.ACTION_DOWN, 10, 20);
		assertEquals(10, ShadowEngineLib.touchX, 0);
		assertEquals(20, ShadowEngineLib.touchY, 0);
		assertEquals(0, ShadowEngineLib.releases);

		touch(MotionEvent.ACTION_MOVE, 15, 30);
		assertEquals(15, ShadowEngineLib.touchX, 0);
		assertEquals(30, ShadowEngineLib.touchY, 0);
		// The drag is the previous point minus the new one: (10 - 15, 20 - 30) gives (-5, -10).
		assertEquals(-5, ShadowEngineLib.dragX, 0);
		assertEquals(-10, ShadowEngineLib.dragY, 0);

		touch(MotionEvent.ACTION_UP, 15, 30);
		// Lifting the finger sends the engine a zero drag and one release.
		assertEquals(0, ShadowEngineLib.dragX, 0);
		assertEquals(1, ShadowEngineLib.releases);
	}

	@Test
	public void backLeavesOnlyWhenTheEngineSays() {
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertTrue(wakeLockHeld());

		// Only when the engine's back handler returns true does the activity finish and drop its
		// wake lock.
		ShadowEngineLib.backLeaves = true;
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertFalse(wakeLockHeld());
	}

	@Test
	public void lifecycleReleasesAndRetakesTheEngine() {
		controller.pause();
		assertFalse(wakeLockHeld());

		// Nulling the paths proves that resume sends them again rather than leaving the startup
		// values in place.
		ShadowEngineLib.internalPath = ShadowEngineLib.externalPath = null;
		controller.resume();
		assertTrue(wakeLockHeld());
		assertEquals(activity.getFilesDir().getAbsolutePath(), ShadowEngineLib.internalPath);
		assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), ShadowEngineLib.externalPath);

		controller.pause().stop();
		assertFalse(wakeLockHeld());

		// The surface is created first because, as rendererDrivesTheEngine shows, finish reaches
		// the engine only after onSurfaceCreated.
		ReflectionHelpers.<GLSurfaceView.Renderer>getField(activity.mView, "mRenderer").onSurfaceCreated(null, null);
		controller.destroy();
		assertEquals(1, ShadowEngineLib.finishes);
		assertEquals(null, BasemarkOSII.getWVL().getWebView().getParent());
		assertTrue(shadowOf(BasemarkOSII.getWVL().getWebView()).wasDestroyCalled());
	}

	@Test
	public void batteryLevelReachesDeviceInformation() {
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42));
		// The broadcast receiver runs only when the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		// A level of 42 is expected to come back as the fraction 0.42.
		assertEquals(0.42f, DeviceInformation.getBatteryPercentage(), 1e-6);
	}

	@Test
	public void deviceInformationAsTheEngineAsks() throws IOException {
		assertEquals("" + activity.getWindowManager().getDefaultDisplay().getWidth(), DeviceInformation.GetDisplayWidth());
		assertEquals("" + activity.getWindowManager().getDefaultDisplay().getHeight(), DeviceInformation.GetDisplayHeight());
		assertEquals("Android " + Build.VERSION.RELEASE, DeviceInformation.GetOS());
		assertEquals(Build.MODEL, DeviceInformation.GetModel());
		assertTrue(Integer.parseInt(DeviceInformation.GetCPUCores()) > 0);

		long[] before = busyAndTotal();
		// The first reading is expected to be -1; only the second gives a usage.
		assertEquals(-1, DeviceInformation.getSystemCPUUSage(), 0);
		long[] start = busyAndTotal();
		// Spins for about 300 ms, rereading /proc/stat, so that busy jiffies grow between the two
		// readings.
		for (long end = System.currentTimeMillis() + 300; System.currentTimeMillis() < end; ) busyAndTotal();
		long[] stop = busyAndTotal();
		float usage = DeviceInformation.getSystemCPUUSage();
		long[] after = busyAndTotal();
		// the engine's reading lies between the windows read just inside and just outside it
		assertTrue(usage >= (float) (stop[0] - start[0]) / (after[1] - before[1]));
		assertTrue(usage <= (float) (after[0] - before[0]) / (stop[1] - start[1]));
	}

	// user + nice + system jiffies, and those plus idle
	private static long[] busyAndTotal() throws IOException {
		// Splitting the first, all-CPU line on runs of spaces puts its label in t[0] and user,
		// nice, system and idle in t[1] to t[4]; this reads the host's file, so it needs a Linux
		// host.
		String[] t = Files.readAllLines(Paths.get("/proc/stat")).get(0).split(" +");
		long busy = Long.parseLong(t[1]) + Long.parseLong(t[2]) + Long.parseLong(t[3]);
		return new long[] {busy, busy + Long.parseLong(t[4])};
	}

	@Test
	public void alertPopUpShowsTheMessage() {
		activity.alertPopUp("Test done");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Alert", shadowOf(dialog).getTitle());
		assertEquals("Test done", shadowOf(dialog).getMessage());
	}
}
