/*
 * Stand-in for the native engine (libbos2engine), which is not rebuilt here: a Robolectric shadow of
 * EngineLib. It loads no library, keeps in public static fields what each native is handed, counts
 * init/step/finish, and answers inputBackButton from backLeaves, which a test may set;
 * a test calls reset() before it starts the activity.
 */
package stubs;

import com.sybedex.BasemarkOSII.EngineLib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(EngineLib.class)
public class ShadowEngineLib {
	public static int binds, inits, steps, finishes, releases;
	public static int width, height;
	public static float touchX, touchY, dragX, dragY;
	public static boolean backLeaves;
	public static String apkPath, internalPath, externalPath, response;
	public static double score = Double.NaN;
	public static float[] scores;

	public static void reset() {
		binds = inits = steps = finishes = releases = width = height = 0;
		touchX = touchY = dragX = dragY = 0;
		backLeaves = false;
		apkPath = internalPath = externalPath = response = null;
		score = Double.NaN;
		scores = null;
	}

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static void init() {
		inits++;
	}

	@Implementation
	protected static void resize(int w, int h) {
		width = w;
		height = h;
	}

	@Implementation
	protected static void step() {
		steps++;
	}

	@Implementation
	protected static void inputTouch(float x, float y) {
		touchX = x;
		touchY = y;
	}

	@Implementation
	protected static void inputDrag(float x, float y) {
		dragX = x;
		dragY = y;
	}

	@Implementation
	protected static void inputRelease() {
		releases++;
	}

	@Implementation
	protected static boolean inputBackButton() {
		return backLeaves;
	}

	@Implementation
	protected static void APKPathString(String s) {
		apkPath = s;
	}

	@Implementation
	protected static void internalMemoryPath(String s) {
		internalPath = s;
	}

	@Implementation
	protected static void externalMemoryPath(String s) {
		externalPath = s;
	}

	@Implementation
	protected static void netBindJavaVM() {
		binds++;
	}

	@Implementation
	protected static void SendResponseString(String s) {
		response = s;
	}

	@Implementation
	protected static void SendScore(double s) {
		score = s;
	}

	@Implementation
	protected static void GotScore(float[] s) {
		scores = s;
	}

	@Implementation
	protected static void finish() {
		finishes++;
	}
}
