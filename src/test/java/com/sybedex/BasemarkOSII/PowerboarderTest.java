/*
 * Runs Powerboarder's upload and best-scores tasks end to end against ScoresServer on the local
 * machine, and checks what reaches the engine through ShadowEngineLib. The helpers start a task,
 * wait up to ten seconds for its background work, then idle the main looper so that onPostExecute
 * delivers the result.
 */
package com.sybedex.BasemarkOSII;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubs.ScoresServer;
import stubs.ShadowEngineLib;

@RunWith(RobolectricTestRunner.class)
public class PowerboarderTest {
	private BasemarkOSII activity;

	@Before
	public void setUp() throws Exception {
		ShadowEngineLib.reset();
		activity = Robolectric.buildActivity(BasemarkOSII.class).setup().get();
		ScoresServer.start();
	}

	@After
	public void tearDown() {
		ScoresServer.stop();
	}

	private static String upload(String result) throws Exception {
		Powerboarder.UploadScore(result);
		Powerboarder.pbs.get(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowEngineLib.response;
	}

	private static float[] bestScores(int amount) throws Exception {
		Powerboarder.GetBestScores(amount);
		Powerboarder.tdg.get(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowEngineLib.scores;
	}

	@Test
	public void uploadedScoresComeBackBestFirst() throws Exception {
		// The server answers with a URL-encoded reference_url; the engine is expected to get it
		// decoded, with ids counting from 0 in upload order.
		assertEquals("http://scores.example/result?id=0", upload("{\"device\":\"a\",\"score\":812.5}"));
		assertEquals("http://scores.example/result?id=1", upload("{\"device\":\"b\",\"score\":1024}"));
		upload("{\"device\":\"c\",\"score\":96}");
		// Of 812.5, 1024 and 96, the best two are 1024 and 812.5, highest first.
		assertArrayEquals(new float[] {1024f, 812.5f}, bestScores(2), 0);
	}

	@Test
	public void uploadErrorsGiveTheEngineError() throws Exception {
		assertEquals("error", upload("no json"));
		ScoresServer.stop();
		try {
			// Cleared so that the earlier "error" can't pass the check for the stopped server.
			ShadowEngineLib.response = null;
			assertEquals("error", upload("{\"score\":1}"));
		} finally {
			// Restarted so that tearDown has a running server to stop.
			ScoresServer.start();
		}
	}

	@Test
	public void cancelledBestScoresGiveTheEngineNothing() {
		Powerboarder.CancelGettingBestScores();
		Powerboarder.GetBestScores(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowEngineLib.scores);
	}

	@Test
	public void touchAfterFinishedTasksMakesFreshOnes() throws Exception {
		upload("{\"score\":5}");
		bestScores(1);
		PowerBoardSender sender = Powerboarder.pbs;
		TopDeviceGetter getter = Powerboarder.tdg;

		// A touch down is expected to replace the finished tasks, which AsyncTask can't execute
		// again, so a second upload and fetch can run.
		activity.mView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertNotSame(sender, Powerboarder.pbs);
		assertNotSame(getter, Powerboarder.tdg);
		upload("{\"score\":7}");
		assertArrayEquals(new float[] {7f}, bestScores(1), 0);
	}
}
