/*
 * Checks that the exit command the game puts on its canvas, when the host's display delivers it,
 * ends the game MIDlet.
 */
package tennis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitCommandTest {
	@Test
	public void theHostDeliversTheExitCommandAndTheGameIsDestroyed() throws Exception {
		Canv canv = Host.start();
		// getCommands is reached through reflection and setAccessible, so the test sends the very
		// Command the game added rather than a new one.
		Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
		getCommands.setAccessible(true);
		Vector<?> commands = (Vector<?>) getCommands.invoke(canv);
		Command exit = (Command) commands.get(0);
		assertEquals(Command.EXIT, exit.getCommandType());
		Host.display().commandAction(exit, canv);
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof MIDlet1);
	}
}
