package com.lanvivo.DSSouthWest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J1: the launcher opens MenuNew, which shows the header, the container and the menu. The README's
 * start command runs this test, which prints what MenuNew shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensMenuNewWithItsMenu() {
		AppRun app = new AppRun();
		ListView menu = (ListView) app.menu.findViewById(R.id.menu);
		System.out.println("MenuNew header: " + AppRun.header());
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			System.out.println("MenuNew menu: " + menu.getAdapter().getItem(i));
		}
		assertEquals("About Us", AppRun.header());
		assertEquals(10, menu.getAdapter().getCount());
		assertTrue(app.menu.findViewById(R.id.frame_maincontainer).isShown());
	}
}
