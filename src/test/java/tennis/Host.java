package tennis;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the game as MicroEmulator does, headless in this JVM, and presses its keys through the host.
 */
class Host {
	static Canv canv;

	static Canv start() throws Exception {
		Headless.main(new String[]{"--usesystemclassloader", "tennis.MIDlet1"});
		canv = ((MIDlet1) MIDletBridge.getCurrentMIDlet()).objCanv;
		// Returns only once the game thread waits in the menu, so every test starts from it.
		waitIn("HandleMenu");
		return canv;
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/** Holds a key long enough for the menu, which reads keys every 250 ms, then lets it go. */
	static void press(int code) throws InterruptedException {
		hold(code, 400);
	}

	static void hold(int code, long ms) throws InterruptedException {
		display().keyPressed(code);
		Thread.sleep(ms);
		display().keyReleased(code);
		// The pause after release lets the game see the key go up before any next press.
		Thread.sleep(300);
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls at most 300 times every 50 ms, about 15 seconds, before giving up.
		for (int n = 0; n < 300 && !condition.getAsBoolean(); n++) {
			Thread.sleep(50);
		}
		if (!condition.getAsBoolean()) {
			// The game thread's stack shows where it stood when the wait ran out.
			throw new AssertionError("timed out; game thread at " + Arrays.toString(canv.AniThread.getStackTrace()));
		}
	}

	/** Waits until the game thread runs inside the named method of Canv. */
	static void waitIn(String method) throws InterruptedException {
		waitFor(() -> in(method));
	}

	static boolean in(String method) {
		Thread t = canv.AniThread;
		// Matches by method name only, on any frame of the game thread, so a caller of the same
		// name also counts.
		return t != null && Arrays.stream(t.getStackTrace()).anyMatch(f -> f.getMethodName().equals(method));
	}

	/** Moves the menu cursor down to the item and selects it. */
	static void select(int item) throws InterruptedException {
		// The cursor wraps over four items, so at most four presses of 4 reach any item.
		for (int n = 0; n < 4 && canv.inc != item; n++) {
			press('4');
		}
		press('0');
	}

	/** From the menu, starts a match and waits for its first frames. */
	static void play() throws InterruptedException {
		select(0);
		// Waits until the match loop runs instead of the menu and player 1 exists.
		waitFor(() -> !canv.FlagMenu && canv.human[1] != null && in("run") && !in("HandleMenu"));
	}

	/** Leaves a match with # if one runs, then starts a new one. */
	static void newMatch() throws InterruptedException {
		if (!canv.FlagMenu) {
			press('#');
			waitIn("HandleMenu");
		}
		play();
	}

	/**
	 * Holds 0, which does nothing in a match but wait for its release (ResetKeys), so that the test
	 * can set up and call the match's rules while the game thread stands still.
	 */
	static void freeze() throws InterruptedException {
		display().keyPressed('0');
		waitIn("ResetKeys");
	}

	static void thaw() throws InterruptedException {
		display().keyReleased('0');
		// Waits for the thread to leave ResetKeys, so the match runs again before the test goes
		// on.
		waitFor(() -> !in("ResetKeys"));
	}

	static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0];
	}
}
