/*
 * Robolectric tests that drive the intro comic and campaign map through Host: launch the menu, tap
 * play, and follow each started activity with Host.next. One test taps the comic layout until it
 * finishes and opens the camp. The other reaches the camp with back, then checks flag taps, a drag
 * and back against static state in CampActivity, Main and Game.
 */
package com.taldevo.gardengnomes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 4 and 5: the intro comic and the campaign map. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void eachTapShowsTheNextPanelAndTheLastOpensTheCampaign() {
		MenuActivity menu = Host.launch();
		Host.tap(menu.button_play);
		ComicsActivity comics = (ComicsActivity) Host.next(menu);
		View caption = comics.findViewById(R.id.textView1);
		// The caption has faded out and stays hidden.
		assertEquals(View.INVISIBLE, caption.getVisibility());
		int width = comics.comics.getLayoutParams().width;
		for (int i = 1; i < 8; i++) Host.tap(comics.layout);
		assertEquals((int) (Main.width * 1.4f), comics.comics.getLayoutParams().width);
		assertTrue(width < comics.comics.getLayoutParams().width);
		assertFalse(comics.isFinishing());
		Host.tap(comics.layout);
		assertTrue(comics.isFinishing());
		assertTrue(Host.next(comics) instanceof CampActivity);
	}

	@Test
	public void onlyUnlockedFlagsOpenTheirMissionAndBackReturnsToTheMenu() {
		MenuActivity menu = Host.launch();
		Host.tap(menu.button_play);
		ComicsActivity comics = (ComicsActivity) Host.next(menu);
		comics.onBackPressed();
		CampActivity camp = (CampActivity) Host.next(comics);
		// With one mission completed, flag 1 leaves the camp open while flag 0 finishes it.
		assertEquals(1, CampActivity.completed_missions);
		assertEquals((int) (Main.width * 1.4), CampActivity.camp_viewer.width());

		Host.tapFlag(1);
		assertFalse(camp.isFinishing());
		Main.message_menu.setVisibility(View.INVISIBLE);
		// Dragging the map and lifting the finger on a flag is no tap.
		Host.dragToFlag(0, 150);
		assertFalse(camp.isFinishing());
		Host.tapFlag(0);
		assertTrue(camp.isFinishing());
		assertTrue(menu.isFinishing());
		assertEquals(0, Game.mission_index);
		assertEquals(View.VISIBLE, Main.message_menu.getVisibility());
		assertTrue(Game.pause_mode);

		// This fresh camp gets a null intent, and back from it leads to the menu.
		CampActivity again = Host.open(CampActivity.class, null);
		again.onBackPressed();
		assertTrue(Host.next(again) instanceof MenuActivity);
	}
}
