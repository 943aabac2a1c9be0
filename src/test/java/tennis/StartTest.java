package tennis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.device.DeviceFactory;

public class StartTest {
	@Test
	public void gameStartsAndShowsItsMenu() throws Exception {
		Canv canv = Host.start();
		assertTrue(canv.AniThread.isAlive());
		assertTrue(canv.FlagMenu);
		// Menu images the start loads.
		for (int slot : new int[]{4, 5, 6, 60, 61, 62, 66, 68}) {
			assertNotNull("image " + slot, canv.Bob[slot]);
		}
		// The play area, centred at Ax,Ay on the phone's larger screen, reaches the screen to its corner.
		Thread.sleep(500);
		assertTrue(canv.Ax > 0 && canv.Ay > 0);
		assertEquals(Host.pixel(canv.offscreen, canv.MaxX - 1, canv.MaxY - 1), Host.pixel(DeviceFactory.getDevice()
				.getDeviceDisplay().getDisplayImage(), canv.Ax + canv.MaxX - 1, canv.Ay + canv.MaxY - 1));
	}
}
