/*
 * Tests a match's rules directly. Each test starts a new match and freezes the game thread by
 * holding 0. It then sets player and ball fields, calls CheckHit, CalcBall, CalcComputer or view
 * on the canvas, and thaws afterwards.
 */
package tennis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules under a match, called while the match's game thread stands still. */
public class MatchRulesTest {
	static Canv canv;
	Human p0, p1;
	Ball ball;

	@BeforeClass
	public static void start() throws Exception {
		canv = Host.start();
	}

	@Before
	public void frozenMatch() throws Exception {
		Host.newMatch();
		Host.freeze();
		p0 = canv.human[0];
		p1 = canv.human[1];
		ball = canv.ball;
	}

	@After
	public void thaw() throws Exception {
		Host.thaw();
	}

	/** A rally: player n stands at x 0, z -10000 or 10000, and the other's shot comes at it. */
	void ballComingTo(int n) {
		// side is -1 for player 0 and +1 for player 1: for n 0 the ball is at z -9700, moving at
		// Vz -800 towards the player at z -10000.
		int side = 2 * n - 1;
		canv.servFlag = canv.servendo = false;
		// Clearing the serve and hit flags and giving lastHit to the other player sets up a plain
		// rally shot.
		p0.serve = p1.serve = p0.hit = p1.hit = false;
		p0.counter = 0;
		canv.human[n].lastHit = false;
		canv.human[1 - n].lastHit = true;
		p0.xs = p1.xs = 0;
		p0.zs = -10000;
		p1.zs = 10000;
		ball.xs = 200;
		ball.zs = side * 9700;
		ball.ys = 1000;
		ball.Vx = 0;
		ball.Vz = side * 800;
		ball.rimbalzo = true;
	}

	@Test
	public void aHitNeedsTheBallCloseLowAndComing() {
		ballComingTo(0);
		// Starting from a ball that CheckHit returns, one condition is broken at a time: x 1000
		// instead of 200, y 2600 instead of 1000, Vz +800 instead of -800.
		ball.xs = 1000;
		canv.CheckHit(0);
		assertFalse("too far aside", p0.lastHit);
		ball.xs = 200;
		ball.ys = 2600;
		canv.CheckHit(0);
		assertFalse("too high", p0.lastHit);
		ball.ys = 1000;
		ball.Vz = 800;
		canv.CheckHit(0);
		assertFalse("going away", p0.lastHit);
		ball.Vz = -800;
		canv.CheckHit(0);
		assertTrue(p0.lastHit);
		assertFalse(p1.lastHit);
		assertTrue(ball.Vz > 0);
	}

	void shot(int key) {
		ballComingTo(0);
		canv.KeyState[key] = true;
		canv.CheckHit(0);
		canv.KeyState[key] = false;
		assertTrue(p0.lastHit);
	}

	@Test
	public void playerZeroShotsFollowTheHeldKey() {
		shot('1');
		assertEquals("fast and low", 1250, ball.Vz);
		assertEquals(450, ball.Vy);
		shot('4');
		assertEquals("lob", 300, ball.Vz);
		assertEquals(18000, ball.Vy);
		shot(0);
		assertEquals("drive", 800, ball.Vz);
		assertEquals(7000, ball.Vy);
		assertEquals(0, ball.Vx);
		shot('5');
		assertTrue("5 bends it left", ball.Vx < 0);
		shot('6');
		assertTrue("6 bends it right", ball.Vx > 0);
	}

	@Test
	public void theComputerChasesTheLandingPointAndHitsBack() {
		ballComingTo(1);
		// The ball at z 0, drifting at Vx 150, lands to the right; one step should aim mirinoX
		// beyond 300 and move player 1 towards it.
		ball.zs = 0;
		ball.ys = 500;
		ball.Vy = 0;
		ball.Vx = 150;
		canv.CalcBall();
		canv.CalcComputer();
		assertTrue("towards x " + canv.mirinoX, p1.xs > 0 && canv.mirinoX > 300);
		assertTrue("towards z " + canv.mirinoZ, p1.zs < 10000);

		ballComingTo(1);
		p0.xs = -2000;
		canv.CheckHit(1);
		assertTrue(p1.lastHit);
		// -800 plus (11500 - player 1's z 10000) / 30 gives -800 + 50 = -750.
		assertEquals("deep drive", -800 + (11500 - 10000) / 30, ball.Vz);
		assertEquals(7000, ball.Vy);

		ballComingTo(1);
		// With player 0 near the net at z -3000, the lob's Vz is -250 - (11500 - 5000) / 30 = -250
		// - 216 = -466, and its Vy is 20000.
		p1.zs = 5000;
		ball.zs = 4700;
		p0.zs = -3000;
		canv.CheckHit(1);
		assertEquals("lob over the player at the net", -250 - (11500 - 5000) / 30, ball.Vz);
		assertEquals(20000, ball.Vy);
	}

	@Test
	public void theNetStopsALowBall() {
		ballComingTo(1);
		ball.zs = -300;
		ball.ys = 500;
		ball.Vy = 0;
		canv.CalcBall();
		assertTrue(ball.zs < 0);
		assertTrue("bounces back", ball.Vz < 0);
		ballComingTo(1);
		ball.zs = -300;
		ball.ys = 1500;
		canv.CalcBall();
		assertTrue("a high ball goes over", ball.zs > 0);
		for (int server = 0; server < 2; server++) {
			ballComingTo(1 - server);
			canv.servFlag = true;
			canv.servitore = server;
			canv.human[server].nserv = 1;
			// Server 0's ball is at z -300 moving +500, and server 1's is at +300 moving -500.
			// Either first serve meets the net low and must be a fault with no point.
			ball.zs = (1 - 2 * server) * -300;
			ball.Vz = (1 - 2 * server) * 500;
			ball.ys = 500;
			canv.CalcBall();
			assertTrue("a first serve into the net is a fault", canv.punto);
			assertEquals(2, canv.human[server].nserv);
			assertEquals(0, p0.point + p1.point);
			canv.punto = false;
		}
	}

	@Test
	public void theCourtsEdgesSendTheBallBack() {
		ballComingTo(1);
		// Carried past z 14000 and x 6000, the ball is held at both edges and turned: Vz 800
		// becomes -400 and Vx 300 becomes -150.
		ball.zs = 13900;
		ball.xs = 5900;
		ball.Vx = 300;
		canv.CalcBall();
		assertEquals(14000, ball.zs);
		assertEquals(6000, ball.xs);
		assertEquals(-400, ball.Vz);
		assertEquals(-150, ball.Vx);
	}

	@Test
	public void theGameAndSetPanelsBlinkTheWinnersIcon() {
		canv.gamewon = true;
		for (int winner = 0; winner < 2; winner++) {
			canv.winner = winner;
			// With Lamp 5 the winner's icon, Bob 60 or 61, shows at offscreen 68,72; with Lamp 0
			// it does not.
			canv.Lamp = 5;
			canv.view(winner == 0 ? "gamewon" : "setwon");
			assertEquals(Host.pixel(canv.Bob[60 + winner], 0, 0), Host.pixel(canv.offscreen, 68, 72));
			canv.Lamp = 0;
			canv.view("gamewon");
			assertNotEquals(Host.pixel(canv.Bob[60 + winner], 0, 0), Host.pixel(canv.offscreen, 68, 72));
		}
	}
}
