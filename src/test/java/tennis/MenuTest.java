/*
 * Tests the menu through key presses: the cursor over its four items, item 1 cycling the court
 * through three with its icon drawn, item 2 cycling difficulty through three, and item 3 showing
 * help until a key.
 */
package tennis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
	static final int KEY_UP = -1, KEY_DOWN = -2;
	static Canv canv;

	@BeforeClass
	public static void start() throws Exception {
		canv = Host.start();
	}

	@Test
	public void cursorMovesOverTheFourItemsAndWraps() throws Exception {
		Host.press('a'); // a letter key, no button of the game's
		Host.select(3);
		// From item 3, down wraps to 0 and 1 moves up, wrapping to 3. Up then goes to 2, and 4
		// moves down to 3.
		Host.press(KEY_DOWN);
		assertEquals(0, canv.inc);
		Host.press('1');
		assertEquals(3, canv.inc);
		Host.press(KEY_UP);
		assertEquals(2, canv.inc);
		Host.press('4');
		assertEquals(3, canv.inc);
	}

	@Test
	public void courtCyclesAndItsIconShows() throws Exception {
		int[] seen = new int[4];
		for (int n = 0; n < 4; n++) {
			seen[n] = canv.campoIcon;
			Thread.sleep(600);
			// The icon of the current court, Bob[4 + campoIcon], must be drawn at offscreen 90,30.
			assertEquals(Host.pixel(canv.Bob[4 + canv.campoIcon], 0, 0), Host.pixel(canv.offscreen, 90, 30));
			Host.select(1);
		}
		assertEquals((seen[0] + 1) % 3, seen[1]);
		assertEquals((seen[0] + 2) % 3, seen[2]);
		assertEquals(seen[0], seen[3]);
	}

	@Test
	public void difficultyCycles() throws Exception {
		int first = canv.level;
		Host.select(2);
		assertEquals((first + 1) % 3, canv.level);
		Host.select(2);
		Host.select(2);
		assertEquals(first, canv.level);
	}

	@Test
	public void keysShowsTheHelpUntilAKeyIsPressed() throws Exception {
		Host.select(3);
		Thread.sleep(300);
		assertTrue(Host.in("HandleKey"));
		Host.press('9');
		Host.waitFor(() -> !Host.in("HandleKey") && Host.in("HandleMenu"));
	}
}
