/*
 * Saves and loads through the list menus on the game screen and in the main menu, picking rows
 * with performItemClick. Row 0 is the autosave and the later rows are slots. Each test changes the
 * game after saving, so a working load shows up as the saved values returning.
 */
package com.taldevo.gardengnomes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 16: the Save and Load lists on the game screen and in the main menu. */
@RunWith(RobolectricTestRunner.class)
public class SaveTest {
	Mission mission;

	@Before
	public void start() {
		Host.startMission(0);
		mission = Game.campaign.missions[0];
	}

	/**
	 * The row is passed as both position and id. LoadMenu loads by the id, so both must name the
	 * same slot.
	 */
	static void pick(SaveMenu menu, int row) {
		menu.list.performItemClick(null, row, row);
		Host.idle();
	}

	static String row(ListView list, int row) {
		return (String) list.getAdapter().getItem(row);
	}

	/** Back, the game menu's Save or Load button, then a row of the list it opens. */
	void fromGameMenu(int button, SaveMenu menu, int slot) {
		Host.main.onBackPressed();
		Host.tap(Host.main.findViewById(button));
		assertEquals(View.VISIBLE, menu.getVisibility());
		pick(menu, slot);
		assertEquals(View.INVISIBLE, menu.getVisibility());
	}

	@Test
	public void aSavedSlotLoadsBackTheGameAsItWas() {
		Host.tick(100);
		Host.touch(7, 19);
		Host.touch(11, 21);
		Host.tick(15);
		Game.player.gold = 7;
		long time = mission.current_time;
		Unit saved = Game.units.get(0);
		int x = saved.pos.X, y = saved.pos.Y;
		Work work = saved.work;
		Host.main.onBackPressed();
		Host.tap(Host.main.findViewById(R.id.button_save));
		assertTrue(row(Main.save_menu.list, 0).startsWith("autosave "));
		pick(Main.save_menu, 1);
		fromGameMenu(R.id.button_save, Main.save_menu, 2);
		assertTrue(row(Main.save_menu.list, 1).startsWith("Новый_дом "));
		assertEquals(Main.main.getString(R.string.free_slot), row(Main.save_menu.list, 3));

		// More ticks, a change of gold and a scroll come before loading slot 1. The load restores
		// gold, lumber, the one unit's place and work, and the mission time, unpauses the game and
		// puts p0 at column 0. Another 400 ticks show gathering has resumed.
		Host.tick(40);
		Game.player.gold = 3;
		Game.p0.setX(10);
		fromGameMenu(R.id.button_load, Main.load_menu, 1);
		assertEquals(7, Game.player.gold);
		assertEquals(8, Game.player.lumber);
		assertEquals(1, Game.units.size());
		Unit worker = Game.units.get(0);
		assertEquals(x, worker.pos.X);
		assertEquals(y, worker.pos.Y);
		assertEquals(Work.GOTO_MINE, work);
		assertEquals(work, worker.work);
		assertEquals(time, mission.current_time);
		assertFalse(Game.pause_mode);
		assertEquals(0, Game.p0.getIntX());
		Host.tick(400);
		assertTrue(Game.player.gold > 7 || Game.player.lumber > 8);
	}

	@Test
	public void theMainMenuContinuesTheAutosaveAndLoadsASlot() {
		// Slot 1 holds 5 gold and the autosave written by exit holds 9. Continue restores 9 and
		// the load row 1 restores 5, and each of them finishes the menu.
		Game.player.gold = 5;
		fromGameMenu(R.id.button_save, Main.save_menu, 1);
		Game.player.gold = 9;
		Host.tap(Host.main.findViewById(R.id.button_esc));
		MenuActivity menu = (MenuActivity) Host.next(Host.main);
		Game.player.gold = 0;
		Host.tap(menu.button_continue);
		assertTrue(menu.isFinishing());
		assertEquals(9, Game.player.gold);

		MenuActivity again = Host.open(MenuActivity.class, null);
		Host.tap(again.button_load);
		assertTrue(row(again.load_menu.list, 0).startsWith("autosave "));
		pick(again.load_menu, 1);
		assertTrue(again.isFinishing());
		assertEquals(5, Game.player.gold);
	}

	@Test
	public void aSaveWithAnArrowInFlightLoadsBack() {
		// The list holds the worker, the archer, the enemy footman and, at index 3, the arrow.
		// After loading, the test expects three units back in that order.
		Host.arrowInFlight();
		assertTrue(Game.units.get(3) instanceof Shell);
		long time = mission.current_time;
		fromGameMenu(R.id.button_save, Main.save_menu, 2);
		// The touch and five ticks change the state between the save and the load.
		Host.touch(20, 20);
		Host.tick(5);
		fromGameMenu(R.id.button_load, Main.load_menu, 2);
		assertEquals(time, mission.current_time);
		assertEquals(3, Game.units.size());
		assertTrue(Game.units.get(1) instanceof Archer);
		assertEquals(2, Game.units.get(2).army);
	}
}
