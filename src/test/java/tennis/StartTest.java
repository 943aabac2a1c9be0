package tennis;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
	@Test
	public void gameStartsAndShowsItsMenu() throws Exception {
		Canv canv = Host.start();
		assertTrue(canv.AniThread.isAlive());
		assertTrue(canv.FlagMenu);
		for (int slot : new int[]{4, 5, 6, 60, 61, 62, 66, 68}) {
			assertNotNull("image " + slot, canv.Bob[slot]);
		}
	}
}
