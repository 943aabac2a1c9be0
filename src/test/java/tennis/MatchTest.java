/*
 * Starts the game once for the class and a new match before each test, then plays through the
 * host's keys. It checks the loaded match, player 0's movement limits, the charged serve, the
 * computer's serve and the return to the menu with #.
 */
package tennis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MatchTest {
	static Canv canv;

	@BeforeClass
	public static void start() throws Exception {
		canv = Host.start();
	}

	@Before
	public void newMatch() throws Exception {
		Host.newMatch();
	}

	@Test
	public void playNowLoadsTheMatchWithPlayerZeroToServe() {
		for (int slot : new int[]{0, 3, 11, 31, 63, 64, 65}) {
			assertNotNull("image " + slot, canv.Bob[slot]);
		}
		assertNotNull(canv.ball);
		assertNotNull(canv.ombra);
		assertTrue(canv.human[0].umano);
		assertFalse(canv.human[1].umano);
		assertEquals(0, canv.servitore);
		assertTrue(canv.human[0].serve);
	}

	@Test
	public void playerZeroMovesWithinTheCourt() throws Exception {
		// Waiting to serve, only sideways steps, kept to the service side (dxsn 1: x 500..4000).
		int z = canv.human[0].zs;
		Host.hold('1', 500);
		assertEquals(z, canv.human[0].zs);
		Host.hold('6', 1000);
		assertEquals(4000, canv.human[0].xs);
		// Holding key code -3 long enough walks player 0 back to the lower limit, x 500.
		Host.hold(-3, 2500);
		assertEquals(500, canv.human[0].xs);
		// Once the ball is served, forward up to z -2000 and back.
		Host.hold('7', 300);
		Host.waitFor(() -> canv.human[0].lastHit);
		Host.freeze();
		canv.human[0].zs = -3000;
		Host.thaw();
		Host.hold('1', 1000);
		assertEquals(-2000, canv.human[0].zs);
		Host.hold('4', 600);
		assertTrue(canv.human[0].zs < -2000);
	}

	@Test
	public void holdingSevenGrowsThePowerAndServesOverTheNet() throws Exception {
		int power = 0;
		Host.display().keyPressed('7');
		// Polls ball.counter while 7 is held, until the serve is struck, and keeps its highest
		// value as the serve's power.
		while (!canv.human[0].lastHit) {
			power = Math.max(power, canv.ball.counter);
			Thread.sleep(10);
		}
		Host.display().keyReleased('7');
		assertTrue("power " + power, power > 1);
		Host.waitFor(() -> canv.ball.zs > 0);
	}

	@Test
	public void theComputerServesOnItsTurn() throws Exception {
		// As after player 0's service game: player 0 no longer waits to serve.
		Host.freeze();
		// comporta 1, servitore 1 and then servizio(1) set up the computer's serve while the
		// thread stands still.
		canv.human[0].comporta = 1;
		canv.servitore = 1;
		canv.servizio(1);
		Host.thaw();
		Host.waitFor(() -> canv.human[1].lastHit && canv.ball.zs < 0);
		Host.press('#');
		Host.waitIn("HandleMenu");
	}

	@Test
	public void hashReturnsToTheMenu() throws Exception {
		Host.press('#');
		Host.waitIn("HandleMenu");
		assertTrue(canv.FlagMenu);
		assertNotNull(canv.Bob[68]);
	}
}
