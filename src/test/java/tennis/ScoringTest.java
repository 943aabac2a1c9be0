/*
 * Tests the scoring rules by calling games, controlSet, checkPoint and servizio on the canvas
 * while its thread waits in the menu. Each test gets new players and balls, so scores start at
 * zero. Helpers set points, games or a ball's landing, then call the rule.
 */
package tennis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The scoring rules, called while the game thread waits in the menu. */
public class ScoringTest {
	static Canv canv;
	Human p0, p1;

	@BeforeClass
	public static void start() throws Exception {
		canv = Host.start();
	}

	@Before
	public void newPlayers() {
		// New Human and Ball objects replace the canvas's, so no score carries over from an
		// earlier test.
		p0 = canv.human[0] = new Human();
		p1 = canv.human[1] = new Human();
		canv.ball = new Ball(63);
		canv.ombra = new Ball(64);
		canv.servitore = 0;
		canv.tieBreak = canv.gamewon = canv.setwon = canv.punto = canv.servFlag = false;
	}

	void points(int a, int b) {
		p0.point = a;
		p1.point = b;
		canv.games();
	}

	void assertCalls(String a, String b) {
		assertEquals(a, p0.gamepoint);
		assertEquals(b, p1.gamepoint);
	}

	@Test
	public void callsDeuceAdvantageAndGames() {
		String[] calls = {"0", "15", "30", "40"};
		for (int n = 0; n < 4; n++) {
			points(n, 3 - n);
			assertCalls(calls[n], calls[3 - n]);
		}
		// Past 3-3 the calls are adv, 40-40 and adv. Winning by two, as at 4-2, takes the game,
		// hands the serve to the other player and resets the points.
		points(4, 3);
		assertCalls("adv", "40");
		points(4, 4);
		assertCalls("40", "40");
		points(4, 5);
		assertCalls("40", "adv");
		assertEquals(0, p1.games);
		points(4, 2);
		assertEquals(1, p0.games);
		assertEquals(1, canv.servitore);
		assertEquals(0, p0.point);
		points(3, 5);
		assertEquals(1, p1.games);
		assertEquals(0, canv.servitore);
		assertEquals(0, p1.point);
	}

	void games(int a, int b) {
		p0.games = a;
		p1.games = b;
		canv.setwon = false;
		canv.controlSet();
	}

	@Test
	public void aSetNeedsSixGamesAndTwoClearOrSevenFive() {
		// 6-5 is no set, but 6-4, 5-7 and 4-6 each add a set to the winner and reset the games.
		games(6, 5);
		assertFalse(canv.setwon);
		games(6, 4);
		assertTrue(canv.setwon);
		assertEquals(1, p0.sets);
		assertEquals(0, p0.games);
		games(5, 7);
		assertEquals(1, p1.sets);
		games(4, 6);
		assertEquals(2, p1.sets);
	}

	@Test
	public void sixAllStartsATieBreakWonBySevenAndTwoClear() {
		games(6, 6);
		assertTrue(canv.tieBreak);
		// In a tie-break the calls are the point counts. 7-6 is no win, while 8-6 takes the set
		// and clears games, points and the tie-break.
		points(3, 2);
		assertCalls("3", "2");
		points(7, 6);
		assertEquals(6, p0.games);
		points(8, 6);
		assertTrue(canv.setwon);
		assertFalse(canv.tieBreak);
		assertEquals(1, p0.sets);
		assertEquals(0, p0.games);
		assertEquals(0, p1.games);
		assertEquals(0, p0.point);
		assertEquals(0, p1.point);
	}

	/** A rally ball, last hit by the hitter, comes down at x, z, high or on the ground. */
	void lands(int hitter, int x, int z, int y, boolean bouncedBefore) {
		canv.punto = false;
		canv.servFlag = false;
		canv.human[hitter].lastHit = true;
		canv.human[1 - hitter].lastHit = false;
		canv.ball.xs = x;
		canv.ball.zs = z;
		canv.ball.ys = y;
		canv.ball.rimbalzo = bouncedBefore;
		canv.checkPoint();
	}

	@Test
	public void pointsInPlay() {
		// Player 1's shot bouncing at z 5000, on player 1's own half, gives player 0 the point.
		// The cases below add to each score in turn.
		lands(1, 0, 5000, 0, false);
		assertEquals("a bounce on the hitter's own side", 1, p0.point);
		lands(0, 0, -5000, 0, false);
		assertEquals("a bounce on the hitter's own side", 1, p1.point);
		lands(1, 0, -5000, 0, false);
		assertFalse("a bounce in the other half", canv.punto);
		lands(1, 0, -5000, 0, true);
		assertEquals("a second bounce", 2, p1.point);
		lands(0, 0, 13200, 0, false);
		assertEquals("out beyond the baseline", 3, p1.point);
		lands(0, 4000, 5000, 0, false);
		assertEquals("out beside the court", 4, p1.point);
		// At z -13600, beyond player 0's baseline, and still at y 2000, player 1's shot is out, so
		// the point goes to player 0.
		lands(1, 0, -13600, 2000, false);
		assertEquals("over the back without a bounce", 2, p0.point);
	}

	/** Player 0's serve lands at x, z. */
	void serveLands(int x, int z) {
		canv.punto = false;
		canv.servFlag = true;
		canv.dxsn = 0;
		p0.lastHit = p0.serve = true;
		p0.comporta = 1;
		canv.ball.rimbalzo = false;
		canv.ball.xs = x;
		canv.ball.zs = z;
		canv.ball.ys = 0;
		canv.checkPoint();
	}

	@Test
	public void aFaultGivesASecondServeAndADoubleFaultThePoint() {
		// A first serve landing at z 3000 is in. At z 8000 it is a fault that raises nserv to 2,
		// and a second fault gives player 1 the point, after which servizio sets nserv back to 1.
		p0.nserv = 1;
		serveLands(1000, 3000);
		assertFalse("in the box", canv.punto);
		serveLands(1000, 8000);
		assertTrue(canv.punto);
		assertEquals(2, p0.nserv);
		assertEquals(0, p1.point);
		canv.servizio(0);
		assertEquals("the second serve", 2, p0.nserv);
		serveLands(1000, 8000);
		assertEquals(1, p1.point);
		canv.servizio(0);
		assertEquals("a new first serve", 1, p0.nserv);
	}
}
