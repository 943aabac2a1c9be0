/*
 * Sets up the game's MIDlet: the constructor gives the canvas an Exit command handled here,
 * startApp publishes this instance in iMidlet.midlet and then shows the canvas, and both the Exit
 * command and destroyApp end through iMidlet.fxEnd.
 */
package tennis;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.iMidlet;

public class MIDlet1 extends MIDlet implements CommandListener {
	public void commandAction(Command c,Displayable d) {
		// Only commands of type EXIT act; any other command is ignored.
		if (c.getCommandType()==Command.EXIT) this.exitApp();
	}
	private Display display = Display.getDisplay(this);
	public Canv objCanv = new Canv(this);
	public MIDlet1() {
		objCanv.addCommand(new Command("Exit",Command.EXIT,1));
		objCanv.setCommandListener(this);
	}
	public void startApp()
	{
		iMidlet.midlet=this;
		showCanvas();
	}
	public void showCanvas() {
		try{
		 	// Any exception thrown while switching to the canvas is swallowed silently.
		 	display.setCurrent(objCanv);
		} catch(Exception e){}
	}
	public void pauseApp()
	{
		notifyPaused();
	}
	public void destroyApp(boolean unconditional)
			throws MIDletStateChangeException
	{
		iMidlet.fxEnd();
	}

	public static void quitApp()
	{
	}

	/**
	 * Ends the game via fxEnd, which destroys the MIDlet.
	 */
	public void exitApp() {
		iMidlet.fxEnd();
	}
}
