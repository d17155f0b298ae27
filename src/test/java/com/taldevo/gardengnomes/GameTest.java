/*
 * Drives the first mission as a user would, through Host. Each test starts the mission fresh, taps
 * map cells and panel buttons, and advances the game clock tick by tick, then checks the static
 * state in Game and Main. Host.touch turns a cell into screen pixels from Game.p0 and Game.size,
 * so a test that scrolls or zooms moves where its later cell touches land. Waits use tickUntil
 * with a tick budget, so slow walking or building fails an assertion instead of hanging the run.
 */
package com.taldevo.gardengnomes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 6 to 12 and 15 on the first mission's map. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * The worker the mission starts with, taken after loading so later checks follow that same
	 * object.
	 */
	Unit worker;

	@Before
	public void start() {
		// Launches Main, goes through the menu and the comic, taps the first flag and confirms the
		// briefing, so each test begins with the mission already running.
		Host.startMission(0);
		worker = Game.units.get(0);
	}

	/**
	 * Refused orders report through the info line, and tests compare it to the string resource for
	 * each refusal.
	 */
	String warning() {
		return Main.text_info.getText().toString();
	}

	@Test
	public void missionLoadsBehindTheBriefingUntilOk() {
		// Launching again inside a test replaces the mission from the @Before step. Host.launch
		// resets the mission index and pause before opening Main, so the first mission comes up
		// behind its briefing once more.
		Host.launch();
		assertEquals("Новый_дом", Game.mission_name);
		assertEquals(24, Game.width);
		// Game.map is indexed row first, so map[18][5] is the cell at x 5, y 18, which is the town
		// hall whose X the base point also reports.
		assertTrue(Game.map[18][5] instanceof Rathause);
		assertTrue(Game.map[17][5] instanceof Barrier);
		assertTrue(Game.map[21][11] instanceof Mine);
		assertEquals(5, Game.player.base.X);
		// While the briefing shows, the game is paused: three ticks leave frame_number unchanged.
		// One touch anywhere dismisses the briefing, and after that each tick adds exactly one
		// frame.
		assertTrue(Game.pause_mode);
		int frame = Game.frame_number;
		Host.tick(3);
		assertEquals(frame, Game.frame_number);
		Host.touch(10, 10);
		assertFalse(Game.pause_mode);
		Host.tick(3);
		assertEquals(frame + 3, Game.frame_number);
	}

	@Test
	public void dragScrollsAndCoastsZoomStepsWithinBoundsMapCentresTheView() throws Exception {
		// The scroll starts at column 0, so the drag's offset can be read straight off p0.
		Game.p0.setX(0);
		// Dragging 200 px to the left moves the view origin by 200 / size cells. For example, at
		// 100 px per cell that would be 2.0 cells.
		Host.touch(Main.game, MotionEvent.ACTION_DOWN, 600, 300);
		Host.touch(Main.game, MotionEvent.ACTION_MOVE, 400, 300);
		float dragged = Game.p0.getX();
		assertEquals(200f / Game.size, dragged, 0.01f);
		// After the finger lifts, one more tick must carry p0 further in the drag's direction, so
		// a release keeps the view coasting.
		Thread.sleep(100);
		Host.touch(Main.game, MotionEvent.ACTION_UP, 400, 300);
		Host.tick(1);
		assertTrue(Game.p0.getX() > dragged);

		// Zoom moves in clamped steps. One plus reaches 144 and further pluses leave it there.
		// Five minuses bottom out at 64, and one plus from 64 gives 96.
		Host.tap(Main.buttons[Main.PLUS_B]);
		assertEquals(144, Game.size);
		Host.tap(Main.buttons[Main.PLUS_B]);
		Host.tap(Main.buttons[Main.PLUS_B]);
		assertEquals(144, Game.size);
		for (int i = 0; i < 5; i++) Host.tap(Main.buttons[Main.MINUS_B]);
		assertEquals(64, Game.size);
		Host.tap(Main.buttons[Main.PLUS_B]);
		assertEquals(96, Game.size);

		// The map button toggles the overview. A touch at its centre scrolls the view so its left
		// edge sits half a screen left of column 12, half the 24-column width checked earlier:
		// p0.x = 12 - width / size / 2.
		Host.tap(Main.buttons[Main.MAP_B]);
		assertEquals(View.VISIBLE, Main.map.getVisibility());
		// A frame is drawn before the touch, as Host.touch does before every cell touch.
		Host.frame();
		Host.touch(Main.map, MotionEvent.ACTION_DOWN, Main.map.getWidth() / 2, Main.map.getHeight() / 2);
		assertEquals(12 - Main.width / Game.size / 2, Game.p0.getX(), 0.01f);
		Host.tap(Main.buttons[Main.MAP_B]);
		assertEquals(View.INVISIBLE, Main.map.getVisibility());
	}

	@Test
	public void tapSelectsMovesAddsDeselectsAndGroupsASquad() {
		// Touching the worker's cell selects it. The info button then shows, bound to this unit,
		// along with build buttons such as the farm.
		Host.touch(7, 19);
		assertEquals(1, Game.selected_units.size());
		assertEquals(View.VISIBLE, Main.buttons[Main.INFO_B].getVisibility());
		assertSame(worker, ((InfoButton) Main.buttons[Main.INFO_B]).element);
		assertEquals(View.VISIBLE, Main.buttons[Main.FARM_B].getVisibility());

		// A touch on an empty cell while a unit is selected orders a move. The walk gets 100 ticks
		// to reach column 10 and stand still.
		Host.touch(10, 19);
		assertEquals(Work.MOVE, worker.work);
		Host.tickUntil(100, () -> worker.pos.X == 10 && worker.work == Work.STAY);

		// A second worker from the town hall, then both into a squad.
		Host.touch(5, 18);
		// The town hall at (5, 18) was selected just above, so WORKER_B trains from it. The new
		// unit is second in Game.units and is waited on until it stands idle.
		Host.tap(Main.buttons[Main.WORKER_B]);
		Unit second = Game.units.get(1);
		Host.tickUntil(200, () -> second.work == Work.STAY);
		// Selecting the first worker again and pressing ADD_B makes the next unit touch join the
		// selection instead of replacing it.
		Host.touch(10, 19);
		Host.tap(Main.buttons[Main.ADD_B]);
		Host.touch(second.pos.X, second.pos.Y);
		assertEquals(2, Game.selected_units.size());
		// One move order goes to every selected unit at once.
		Host.touch(12, 8);
		assertEquals(Work.MOVE, worker.work);
		assertEquals(Work.MOVE, second.work);
		// SQUAD_B with two units selected gives both the same squad number, and that number is not
		// -1.
		Host.tap(Main.buttons[Main.SQUAD_B]);
		assertNotEquals(-1, worker.squad);
		assertEquals(worker.squad, second.squad);
		Host.tickUntil(200, () -> worker.work == Work.STAY && second.work == Work.STAY);
		// After deselecting, touching one squad member selects the whole squad. SQUAD_B on a
		// selected squad then disbands it, setting squad back to -1 and clearing the selection.
		Host.tap(Main.buttons[Main.DESELECT_B]);
		assertTrue(Game.selected_units.isEmpty());
		Host.touch(worker.pos.X, worker.pos.Y);
		assertEquals(2, Game.selected_units.size());
		Host.tap(Main.buttons[Main.SQUAD_B]);
		assertEquals(-1, worker.squad);
		assertTrue(Game.selected_units.isEmpty());
	}

	@Test
	public void aSquareFormationForFourUnits() {
		// Three more workers on row 12 make four units. add_mode is set again before each touch,
		// so every touch adds to the selection.
		for (int i = 0; i < 3; i++) Game.units.add(new Worker(8 + i, 12, Game.player));
		for (Unit u : Game.units) {
			Game.add_mode = true;
			Host.touch(u.pos.X, u.pos.Y);
		}
		// With four selected, the target (12, 8) becomes the top-left corner of a 2 by 2 block.
		// Unit i aims at column 12 + i % 2 and row 8 + i / 2, so unit 3 goes to (13, 9).
		Host.touch(12, 8);
		assertEquals(4, Game.selected_units.size());
		for (int i = 0; i < 4; i++) {
			Point aim = Game.selected_units.get(i).getAim();
			assertEquals(12 + i % 2, aim.X);
			assertEquals(8 + i / 2, aim.Y);
		}
	}

	@Test
	public void aWorkerSentToAMineBringsGoldHomeAndGoesBack() {
		// With the worker selected, touching the mine at (11, 21) sends it there.
		Host.touch(7, 19);
		Host.touch(11, 21);
		assertEquals(Work.GOTO_MINE, worker.work);
		int gold = Game.player.gold;
		// One trip adds exactly one gold, and the worker heads back to the mine without a new
		// order.
		Host.tickUntil(400, () -> Game.player.gold > gold);
		assertEquals(gold + 1, Game.player.gold);
		assertEquals(Work.GOTO_MINE, worker.work);

		// Ordering the worker to (9, 22) sets GOTO_TIMBER, and lumber must rise within 500 ticks.
		Host.touch(worker.pos.X, worker.pos.Y);
		Host.touch(9, 22);
		assertEquals(Work.GOTO_TIMBER, worker.work);
		int lumber = Game.player.lumber;
		Host.tickUntil(500, () -> Game.player.lumber > lumber);
	}

	@Test
	public void aWorkerPaysAndBuildsAFarmOnAFreePlaceRaisingTheLimit() {
		// FARM_B pays at once. From the starting 12 gold and 8 lumber that the deselect test
		// restores, a farm costs 1 gold and 3 lumber. Build mode then waits for a place.
		Host.touch(7, 19);
		Host.tap(Main.buttons[Main.FARM_B]);
		assertEquals(11, Game.player.gold);
		assertEquals(5, Game.player.lumber);
		assertTrue(Game.build_mode);
		// Cell (3, 20) is refused with the no-build message. Cell (10, 16) is accepted, and the
		// worker sets off to build while the selection empties.
		Host.touch(3, 20);
		assertEquals(Main.main.getString(R.string.msg_no_build), warning());
		Host.touch(10, 16);
		assertEquals(Work.GOTO_BUILD, worker.work);
		assertTrue(Game.selected_units.isEmpty());
		// The finished farm sits at map[16][10], with a Barrier in the cell above, as the town
		// hall has at (5, 17). The player's limit rises to 7.
		Host.tickUntil(400, () -> Game.map[16][10] instanceof Farm);
		assertTrue(Game.map[15][10] instanceof Barrier);
		assertEquals(7, Game.player.limit);

		// Barracks orders are checked against the stock before paying. No gold shows the no-gold
		// message, and gold without lumber shows the no-lumber message. A refused order leaves
		// build mode off.
		Game.player.gold = 0;
		Host.touch(worker.pos.X, worker.pos.Y);
		Host.tap(Main.buttons[Main.BARR_B]);
		assertEquals(Main.main.getString(R.string.msg_no_gold), warning());
		Game.player.gold = 9;
		Game.player.lumber = 0;
		Host.tap(Main.buttons[Main.BARR_B]);
		assertEquals(Main.main.getString(R.string.msg_no_lumber), warning());
		assertFalse(Game.build_mode);
	}

	@Test
	public void barracksBuiltFromTheButtonEachKeepTheirOwnQueue() {
		// One worker builds two barracks, at columns 10 and 14 of row 16, one after the other,
		// with 600 ticks for each.
		int[] places = {10, 14};
		for (int x : places) {
			Host.touch(worker.pos.X, worker.pos.Y);
			Host.tap(Main.buttons[Main.BARR_B]);
			Host.touch(x, 16);
			Host.tickUntil(600, () -> Game.map[16][x] instanceof Barracks);
		}
		// Three footman orders on the barracks at (10, 16) leave two in its own queue and none in
		// the other's, so each building keeps a separate queue. The army count the test expects is
		// four.
		Game.player.gold = 20;
		Host.touch(10, 16);
		for (int i = 0; i < 3; i++) Host.tap(Main.buttons[Main.FOOTMAN_B]);
		assertEquals(2, Game.map[16][10].training.size());
		assertTrue(Game.map[16][14].training.isEmpty());
		assertEquals(4, Game.countUnits(Game.my_army));
	}

	@Test
	public void deselectPaysBackAHeldBuildOrder() {
		Host.touch(7, 19);
		Host.tap(Main.buttons[Main.MTOWER_B]);
		assertEquals(7, Game.player.gold);
		Host.tap(Main.buttons[Main.DESELECT_B]);
		assertEquals(12, Game.player.gold);
		assertEquals(8, Game.player.lumber);
		assertTrue(Game.selected_units.isEmpty());
	}

	@Test
	public void theTownHallTrainsWorkersUpToTheLimitAndQueuesFour() {
		// Each worker order costs 2 gold. The first tap turns 12 gold into 10 and adds a unit in
		// TRAIN as the second entry of Game.units.
		Host.touch(5, 18);
		assertEquals(View.VISIBLE, Main.buttons[Main.WORKER_B].getVisibility());
		Host.tap(Main.buttons[Main.WORKER_B]);
		assertEquals(10, Game.player.gold);
		assertEquals(Work.TRAIN, Game.units.get(1).work);
		Host.tap(Main.buttons[Main.WORKER_B]);
		Host.tap(Main.buttons[Main.WORKER_B]);
		assertEquals(2, Game.map[18][5].training.size());
		// With two orders queued, the second training slot shows and the third stays hidden.
		assertEquals(View.VISIBLE, Main.trainings[1].getVisibility());
		assertEquals(View.INVISIBLE, Main.trainings[2].getVisibility());
		// The fourth tap is refused with the no-farms message and charges nothing. Gold is 6 after
		// three accepted orders at 2 each.
		Host.tap(Main.buttons[Main.WORKER_B]);
		assertEquals(Main.main.getString(R.string.msg_no_farms), warning());
		assertEquals(6, Game.player.gold);

		// Raising the limit to 10 and leaving 1 gold gives the no-gold message instead. With 10
		// gold, three taps take the queue from 2 to 4. The last of them finds the queue full at
		// four and shows the no-farms message again.
		Game.player.limit = 10;
		Game.player.gold = 1;
		Host.tap(Main.buttons[Main.WORKER_B]);
		assertEquals(Main.main.getString(R.string.msg_no_gold), warning());
		Game.player.gold = 10;
		Host.tap(Main.buttons[Main.WORKER_B]);
		Host.tap(Main.buttons[Main.WORKER_B]);
		Host.tap(Main.buttons[Main.WORKER_B]);
		assertEquals(4, Game.map[18][5].training.size());
		assertEquals(Main.main.getString(R.string.msg_no_farms), warning());

		// When the first trained worker finishes, it starts moving and the next order becomes a
		// unit. Game.units grows to 3 and the queue drops to 3.
		Host.tickUntil(100, () -> Game.units.size() == 3);
		assertEquals(3, Game.map[18][5].training.size());
		assertEquals(Work.MOVE, Game.units.get(1).work);
	}

	@Test
	public void fightersAttackInRangeShootDestroyBuildingsAndWorkersRepair() {
		// Two footmen of opposite armies, two cells apart, fight without orders until one of them
		// is gone.
		Footman own = new Footman(10, 10, Game.player);
		Footman foe = new Footman(12, 10, Game.enemy);
		Game.units.add(own);
		Game.units.add(foe);
		Host.tickUntil(1500, () -> !Game.units.contains(own) || !Game.units.contains(foe));

		// arrowInFlight places an archer three cells from an enemy footman and waits for a Shell.
		// That footman must then lose hp.
		Footman target = Host.arrowInFlight();
		Host.tickUntil(100, () -> target.hp < target.getFullHp());

		// A farm placed at (19, 8) is the target. Selecting the raider and touching the farm
		// orders GOTO_DESTROY, and the cell must empty within 1500 ticks.
		Game.map[8][19] = new Farm(2);
		Footman raider = new Footman(16, 8, Game.player);
		Game.units.add(raider);
		Host.touch(16, 8);
		Host.touch(19, 8);
		assertEquals(Work.GOTO_DESTROY, raider.work);
		Host.tickUntil(1500, () -> Game.map[8][19] == null);

		// The town hall's hp is lowered to 35. A selected worker touching its own building is sent
		// to repair it, and hp must reach 40.
		Game.map[18][5].hp = 35;
		Host.touch(7, 19);
		Host.touch(5, 18);
		assertEquals(Work.GOTO_REPAIR, worker.work);
		Host.tickUntil(600, () -> Game.map[18][5].hp >= 40);
	}

	@Test
	public void theFallenLeaveTheSelectionAndTheirChasersStop() {
		// Three footmen on row 10 are selected with add_mode. own[0] is left nearly dead beside an
		// enemy at (7, 10), so its death must remove it from the selection and leave two.
		Footman[] own = new Footman[3];
		for (int i = 0; i < 3; i++) {
			Game.units.add(own[i] = new Footman(8 + i, 10, Game.player));
			Game.add_mode = true;
			Host.touch(8 + i, 10);
		}
		own[0].hp = 0.1;
		Game.units.add(new Footman(7, 10, Game.enemy));
		Host.tickUntil(100, () -> !Game.units.contains(own[0]));
		assertEquals(2, Game.selected_units.size());
		assertFalse(Game.selected_units.contains(own[0]));

		// The chaser is still on its way when the killer's blow lands.
		Footman foe = new Footman(16, 4, Game.enemy), killer = new Footman(15, 4, Game.player),
				chaser = new Footman(13, 4, Game.player);
		// The foe, nearly dead, stands next to the killer and two cells from the chaser, so it
		// dies while the chaser still has GOTO_ATTACK. The chaser must then stop within 50 ticks.
		foe.hp = 0.1;
		Game.units.add(foe);
		Game.units.add(killer);
		Game.units.add(chaser);
		Host.tickUntil(100, () -> !Game.units.contains(foe));
		assertEquals(Work.GOTO_ATTACK, chaser.work);
		Host.tickUntil(50, () -> chaser.work == Work.STAY);
	}

	@Test
	public void backOpensTheGameMenuWhichShowsGoalsRestartsAndExits() {
		// The first back opens the game menu and pauses the game. The second back closes the menu
		// and resumes.
		Host.main.onBackPressed();
		assertEquals(View.VISIBLE, Main.game_menu.getVisibility());
		assertTrue(Game.pause_mode);
		Host.main.onBackPressed();
		assertEquals(View.INVISIBLE, Main.game_menu.getVisibility());
		assertFalse(Game.pause_mode);

		// Back closes the save list, which the game menu made way for.
		Host.main.onBackPressed();
		// Save hides the game menu and opens the save list. A single back then closes the list
		// without bringing the game menu back.
		Host.tap(Host.main.findViewById(R.id.button_save));
		Host.main.onBackPressed();
		assertEquals(View.INVISIBLE, Main.save_menu.getVisibility());
		assertEquals(View.INVISIBLE, Main.game_menu.getVisibility());

		Host.main.onBackPressed();
		// The mission button lists the goals in the message menu, with the first aim shown after
		// an empty "[  ]" box.
		Host.tap(Host.main.findViewById(R.id.button_mission));
		String text = Main.message_menu.text.getText().toString();
		assertTrue(text.contains("[  ] " + Main.main.getString(R.string.camp_map_1_aim_0)));
		Host.tap(Main.message_menu.ok);
		assertEquals(View.INVISIBLE, Main.message_menu.getVisibility());

		// An order given before the restart lets the test see the restart undo it: one unit back
		// at column 7, standing.
		Host.touch(7, 19);
		Host.touch(12, 12);
		Host.main.onBackPressed();
		Host.tap(Host.main.findViewById(R.id.button_restart));
		assertEquals(1, Game.units.size());
		assertEquals(7, Game.units.get(0).pos.X);
		assertEquals(Work.STAY, Game.units.get(0).work);

		Host.main.onBackPressed();
		// Exit opens MenuActivity and leaves autosave.txt among the app's files.
		Host.tap(Host.main.findViewById(R.id.button_esc));
		assertTrue(Host.next(Host.main) instanceof MenuActivity);
		assertTrue(Main.main.getFileStreamPath("autosave.txt").exists());
	}
}
