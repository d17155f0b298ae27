/*
 * Covers the campaign missions through the game screen. It checks each flag's briefing, the
 * computer enemy's training, gate and attack, the win and loss paths with their texts, and the
 * scripted events and endings of particular missions. Many tests skip real play by editing Game's
 * state directly, such as removing units, clearing map cells, or setting times and gold. They then
 * run one tick so the mission checks react. Between cases a test restarts the mission from its
 * flag, because an ending leaves its message up.
 */
package com.taldevo.gardengnomes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 13 and 14: the computer enemy, the twelve missions and their endings. */
@RunWith(RobolectricTestRunner.class)
public class MissionTest {

	static String text() {
		return Main.message_menu.text.getText().toString();
	}

	/**
	 * Looks up a string resource by its name at run time, so a mission's id can be built from its
	 * number. For example, index 2 gives "camp_map_3_title".
	 */
	static String string(String name) {
		return Main.main.getString(Main.main.getResources().getIdentifier(name, "string", Main.main.getPackageName()));
	}

	/**
	 * The win test shows that 98 taps leave the first mission unwon and the 99th wins it.
	 */
	static void tapScore(int times) {
		for (int i = 0; i < times; i++) Host.tap(Main.buttons[Main.SCORE_B]);
	}

	@Test
	public void everyFlagOpensItsMissionWithItsBriefing() {
		// startMission(11) unlocks every mission, so a fresh CampActivity reports 12 and accepts
		// any flag. Each flag finishes the camp, sets the index, shows that mission's title and
		// puts a town hall at the player's base. Two ticks later checkTheEnd still gives NONE.
		Host.startMission(11);
		for (int i = 0; i < 12; i++) {
			CampActivity camp = Host.open(CampActivity.class, null);
			assertEquals(12, CampActivity.completed_missions);
			Host.tapFlag(i);
			assertTrue(camp.isFinishing());
			assertEquals(i, Game.mission_index);
			assertTrue(text().startsWith(string("camp_map_" + (i + 1) + "_title")));
			assertTrue(Game.map[Game.player.base.Y][Game.player.base.X] instanceof Rathause);
			Host.tap(Main.message_menu.ok);
			Host.tick(2);
			assertEquals(GameResult.NONE, Game.campaign.missions[i].checkTheEnd());
		}
	}

	@Test
	public void theComputerEnemyTrainsAWorkerAndSendsItToAMine() {
		// Mission index 3 has an Enemy. Within 100 ticks it spends 2 gold on a worker of army 2,
		// which is the last unit and still training. Within 100 more ticks the worker heads for a
		// mine or is already gathering.
		Host.startMission(3);
		assertTrue(Game.enemy instanceof Enemy);
		int gold = Game.enemy.gold;
		Host.tick(100);
		assertEquals(gold - 2, Game.enemy.gold);
		Unit worker = Game.units.get(Game.units.size() - 1);
		assertEquals(2, worker.army);
		assertEquals(Work.TRAIN, worker.work);
		Host.tick(100);
		assertTrue(worker.work == Work.GOTO_MINE || worker.work == Work.GET_RES);
	}

	@Test
	public void theComputerEnemyOpensItsGateAndAttacksOnceEveryStageIsReached() {
		// Mission index 7 starts with a wall at (15, 9). Once an enemy unit is sent to destroy,
		// the wall's cell is empty, the enemy has reached its last stage, and every such unit aims
		// at the player's base column.
		Host.startMission(7);
		assertTrue(Game.map[9][15] instanceof Wall);
		Host.tickUntil(6000, () -> Game.units.stream().anyMatch(u -> u.army == 2 && u.work == Work.GOTO_DESTROY));
		assertEquals(null, Game.map[9][15]);
		Enemy enemy = (Enemy) Game.enemy;
		enemy.updateMyStage();
		assertTrue(enemy.my_stage.reaches(enemy.stages[enemy.stages.length - 1]));
		for (Unit u : Game.units)
			if (u.army == 2 && u.work == Work.GOTO_DESTROY) assertEquals(Game.player.base.X, u.aim.X);
	}

	@Test
	public void aWinShowsTheFinalTextAndOkOpensAndUnlocksTheNextMission() {
		// After the win, OK moves to mission index 1 and its briefing and stores 1 completed
		// mission. The camp then reports 2, the same one-ahead relation as 11 and 12 in the flag
		// test.
		Host.startMission(0);
		tapScore(98);
		assertFalse(Main.message_menu.win_mode);
		tapScore(1);
		assertTrue(text().contains(Main.main.getString(R.string.camp_map_1_final)));
		Host.tap(Main.message_menu.ok);
		assertEquals(1, Game.mission_index);
		assertTrue(text().startsWith(Main.main.getString(R.string.camp_map_2_title)));
		assertEquals(1, Main.main.getSharedPreferences("missions", 0).getInt("completed_missions", -1));
		CampActivity camp = Host.open(CampActivity.class, null);
		assertEquals(2, CampActivity.completed_missions);
		camp.finish();
	}

	@Test
	public void aLostTownHallShowsTheFailureAndOkRestartsTheMission() {
		// The worker is sent off first so the restart can be seen to reset it to STAY. Clearing
		// the town hall's cell and ticking once shows the failure and pauses the game. OK then
		// rebuilds the mission with its briefing.
		Host.startMission(0);
		Host.touch(7, 19);
		Host.touch(12, 12);
		Game.map[18][5] = null;
		Host.tick(1);
		assertTrue(text().startsWith(Main.main.getString(R.string.camp_mission_failed_title)));
		assertTrue(Game.pause_mode);
		Host.tap(Main.message_menu.ok);
		assertTrue(Game.map[18][5] instanceof Rathause);
		assertEquals(Work.STAY, Game.units.get(0).work);
		assertTrue(text().startsWith(Main.main.getString(R.string.camp_map_1_title)));
	}

	@Test
	public void winningTheLastMissionShowsTheFinalScreen() {
		// After winning index 11, the last mission, OK starts FinalActivity instead of another
		// mission.
		Host.startMission(11);
		tapScore(99);
		Host.tap(Main.message_menu.ok);
		assertTrue(Host.next(Host.main) instanceof FinalActivity);
	}

	@Test
	public void missionsWithTheirOwnEndings() {
		// Mission 7: reaching the well wins, losing every fighter loses.
		Host.startMission(6);
		// This mission opens scrolled so the view's right edge is at column 46, which puts p0.x at
		// 46 - width / size. Moving the first unit to (7, 19) wins on the next tick.
		assertTrue(Game.night_mode);
		assertEquals(46 - Main.width / Game.size, Game.p0.getX(), 0.01f);
		Game.units.get(0).pos = new Point(7, 19);
		Host.tick(1);
		assertTrue(Main.message_menu.win_mode);

		Host.startMission(6);
		Game.units.removeIf(u -> u.army == 1);
		Host.tick(1);
		assertTrue(Main.message_menu.lose_mode);

		// Mission 11 is lost without a worker.
		Host.startMission(10);
		Game.units.remove(0);
		Host.tick(1);
		assertTrue(Main.message_menu.lose_mode);

		// Mission 12: won with the enemy town hall gone, lost with no fighter left.
		Host.startMission(11);
		Game.map[34][34] = null;
		Host.tick(1);
		assertTrue(Main.message_menu.win_mode);

		Host.startMission(11);
		// Keeping one footman and the mages keeps the mission going. With the footman gone, the
		// mages alone still hold off the loss, and only an empty army loses.
		Unit footman = Game.units.stream().filter(u -> u.army == 1 && u.name == Game.FOOTMAN).findFirst().get();
		Game.units.removeIf(u -> u.army == 1 && u != footman && u.name != Game.MAGE);
		Host.tick(1);
		assertFalse(Main.message_menu.lose_mode);
		Game.units.remove(footman);
		Host.tick(1);
		assertFalse(Main.message_menu.lose_mode);
		Game.units.removeIf(u -> u.army == 1);
		Host.tick(1);
		assertTrue(Main.message_menu.lose_mode);
	}

	@Test
	public void theTutorialHintsAndTheEnemyAppearsWhenTheMapIsOpened() {
		// The hint changes once the worker is selected. Opening the map then makes an enemy of
		// army 2 appear at (17, 4) within 20 ticks, with another at (18, 5).
		Host.startMission(0);
		Host.tick(1);
		assertEquals("Нажмите на рабочего", Main.buttons[Main.HINT_B].getText().toString());
		Host.touch(7, 19);
		Host.tick(1);
		assertEquals("Отправьте его в шахту", Main.buttons[Main.HINT_B].getText().toString());
		Host.tap(Main.buttons[Main.MAP_B]);
		Host.tickUntil(20, () -> Game.hasUnit(17, 4));
		assertEquals(2, Game.units.get(Game.units.size() - 1).army);
		assertTrue(Game.hasUnit(18, 5));
	}

	@Test
	public void scriptedEventsGatesWavesAndPatrols() {
		// Mission 5: the countdown counts each tick once; the first wave comes at tick 2500
		// and walks to the town hall.
		Host.startMission(4);
		// Setting current_time one below a mark and ticking once checks that one tick adds exactly
		// one. From 1499 the info line shows the countdown text.
		Game.campaign.missions[4].current_time = 1499;
		Host.tick(1);
		assertEquals("Осталось продержаться 4 мин. 0 сек.", Main.text_info.getText().toString());
		// From 2499 one tick adds the wave of two units, and the first of them is already moving.
		Game.campaign.missions[4].current_time = 2499;
		int units = Game.units.size();
		Host.tick(1);
		assertEquals(units + 2, Game.units.size());
		assertEquals(Work.MOVE, Game.units.get(units).work);

		// Mission 6: the gate opens once the player has two fighters or fewer after a fight.
		Host.startMission(5);
		// Index 5 has a wall at (15, 18). Unit 1 is set to ATTACK as the fight, and removing the
		// player's fighters after index 2 leaves two at most, so the next tick clears the gate.
		assertTrue(Game.map[18][15] instanceof Wall);
		Game.units.get(1).work = Work.ATTACK;
		Game.units.removeIf(u -> u.army == 1 && u.name != Game.WORKER && Game.units.indexOf(u) > 2);
		Host.tick(1);
		assertEquals(null, Game.map[18][15]);

		// Mission 11: enemies patrol their rows; ten archers appear when the player has gold.
		Host.startMission(10);
		// In index 10, unit 8 is an enemy patrol moving toward column 21. Setting the player's
		// gold to 1 brings ten more units on the next tick.
		Host.tick(1);
		Unit patrol = Game.units.get(8);
		assertEquals(2, patrol.army);
		assertEquals(Work.MOVE, patrol.work);
		assertEquals(21, patrol.getAim().X);
		units = Game.units.size();
		Game.player.gold = 1;
		Host.tick(1);
		assertEquals(units + 10, Game.units.size());

		// Mission 12: entering the valley makes each enemy barracks send three fighters.
		Host.startMission(11);
		// In index 11, moving the first unit to (20, 18) adds six units, three from each of two
		// barracks, without showing a message.
		units = Game.units.size();
		Game.units.get(0).pos = new Point(20, 18);
		Host.tick(1);
		assertEquals(units + 6, Game.units.size());
		assertEquals(View.INVISIBLE, Main.message_menu.getVisibility());
	}
}
