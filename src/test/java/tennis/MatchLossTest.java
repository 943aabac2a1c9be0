/*
 * Drives a match to its last point, expects the menu back, then starts a second match and checks
 * that its score starts fresh.
 */
package tennis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class MatchLossTest {
	@Test
	public void losingTheThirdSetBringsBackTheMenuAndPlayNowStartsAFreshMatch() throws Exception {
		Canv canv = Host.start();
		Host.play();
		Host.freeze();
		// With two sets, five games and four points set for player 1 while frozen, the thawed game
		// is expected to end the match and return to the menu.
		canv.human[1].sets = 2;
		canv.human[1].games = 5;
		canv.human[1].point = 4;
		Host.thaw();
		Host.waitIn("HandleMenu");
		assertNotNull(canv.Bob[4 + canv.campoIcon]);
		Host.play();
		assertEquals(0, canv.human[1].sets);
		Host.freeze();
		canv.human[0].point = 1;
		canv.games();
		Host.thaw();
		assertEquals("the new match's first point counts", "15", canv.human[0].gamepoint);
		assertEquals(1, canv.human[0].point);
	}
}
