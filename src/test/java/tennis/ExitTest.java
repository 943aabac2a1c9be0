/*
 * Checks that pressing # in the menu ends the game thread and leaves MicroEmulator's launcher as
 * the current MIDlet.
 */
package tennis;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

public class ExitTest {
	@Test
	public void hashInTheMenuLeavesTheGameForTheHostsLauncher() throws Exception {
		Canv canv = Host.start();
		Host.press('#');
		Host.waitFor(() -> !canv.AniThread.isAlive());
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
	}
}
