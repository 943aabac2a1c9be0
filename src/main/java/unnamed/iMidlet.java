package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * Ends the running MIDlet, which MIDlet1 hands in when it starts.
 */
public class iMidlet {
	public static MIDlet midlet;
	/**
	 * Throws NullPointerException if midlet has not been set first.
	 */
	public static void fxEnd() {
		midlet.notifyDestroyed();
	}
}
