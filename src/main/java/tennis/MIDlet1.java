package tennis;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.iMidlet;

public class MIDlet1 extends MIDlet {
	public void commandAction(Command c,Displayable d) {
		if (c.getCommandType()==Command.EXIT) this.exitApp();
	}
	/**
	 * Display is obtained at field init, before startApp runs.
	 */
	private Display display = Display.getDisplay(this);
	/**
	 * Canvas is built once per MIDlet and shown again on each startApp.
	 */
	public Canv objCanv = new Canv(this);
	public void startApp()
	{
		showCanvas();
	}
	public void showCanvas() {
		// Any failure setting the canvas is swallowed, leaving the previous screen.
		try{
		 	display.setCurrent(objCanv);
		} catch(Exception e){}
	}
	public void pauseApp()
	{
		// Only reports the paused state; no game state is saved here.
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
	 * Only ends effects via fxEnd; the MIDlet itself is not destroyed here.
	 */
	public void exitApp() {
		iMidlet.fxEnd();
	}
}
