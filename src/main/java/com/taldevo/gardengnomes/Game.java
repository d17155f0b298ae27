/*
 * Runs the game as one Android View whose static fields hold the shared state: the tile grid of
 * buildings and resources, the list of units, the fog grid, both players and the camera origin p0.
 * A java.util.Timer task posts a tick to the UI thread every 60 ms. Each tick decays the fling
 * scroll, tests the current mission for a win or loss, redraws, runs each unit's work, runs the
 * mission's own loop and periodically runs the enemy and writes an autosave. initCamp builds the
 * twelve campaign missions as anonymous Mission subclasses with their own goals, hints and
 * scripted events. loadMap reads the token-based map format, and loadMission or loadSave then read
 * unit lines from the same Scanner; saveMap writes that format back. The touch listener turns
 * drags into scrolling and taps into selection and orders, and onDraw paints ground, buildings,
 * units, fog and night shading.
 */
package com.taldevo.gardengnomes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;

public class Game extends View{
	/**
	 * Size of the first dimension of sprites; the job constants below, 0 to 12, are the indexes
	 * into it.
	 */
	static final int N_OF_JOBS=13;
	static final int WORKER = 0;
	static final int FOOTMAN =	1;
	static final int ARCHER = 2;
	static final int GOBLIN = 3;
	static final int WATER = 4;
	static final int SHELL = 5;
	static final int FIRE = 6;
	static final int BUILDINGS = 7;
	static final int ENGINEER = 8;
	static final int BOMB = 9;
	static final int MAGE = 10;
	static final int MAGE_SHELL = 11;
	static final int WALL = 12;

	/**
	 * Plain 24-bit RGB with no alpha byte; the drawing code writes the same colours as literals
	 * with an 0xFF alpha prefix.
	 */
	static final int COLOR_ARMY_1 = 0xA12828;
	static final int COLOR_ARMY_2 = 0x516F80;

	/**
	 * The timer runs this task on its own thread, so the whole tick is wrapped in runOnUiThread
	 * and every read or write of the static game state happens on the UI thread.
	 */
	TimerTask timerTask = new TimerTask() {
		// Tick counter local to the timer task; it drives the enemy loop every 100 ticks and the
		// autosave every 600, and it advances only on ticks where no win or loss was detected.
		long time = 1;
		@Override
		public void run() {
			Main.main.runOnUiThread(new Runnable() {
				public void run() {
					// frame_number picks the fire animation frame as frame_number % 4, so flames
					// freeze while paused.
					if(!pause_mode)frame_number ++;
					// Fling inertia: the speed shrinks by a factor of 0.65 each tick, so 1.0 tile
					// per tick becomes 0.65, then 0.4225, then 0.27. The camera keeps gliding even
					// while the game is paused.
					scroll_speed_x *= SCROLL_ACC;
					scroll_speed_y *= SCROLL_ACC;
					p0.setX((float) (p0.getX() + scroll_speed_x));
					p0.setY((float) (p0.getY() + scroll_speed_y));

					// x == x is false only for NaN, so this resets the scroll speed and the camera
					// to the origin if any of them has become NaN.
					if (!(scroll_speed_x == scroll_speed_x && scroll_speed_y == scroll_speed_y && p0.getX() == p0.getX() && p0.getY() == p0.getY())) {
						scroll_speed_x = 0;
						scroll_speed_y = 0;
						p0.setX(0);
						p0.setY(0);
					}

					// checkTheEnd can be evaluated twice in one tick. On a win or loss the message
					// menu is shown and the game paused, and that tick skips the redraw, unit work
					// and mission loop.
					if(camp_mode && campaign.missions[mission_index].checkTheEnd() == GameResult.WIN){
						Main.message_menu.win(campaign.missions[mission_index]);
						pause_mode = true;
					}else if(camp_mode && campaign.missions[mission_index].checkTheEnd() == GameResult.LOSE){
						Main.message_menu.lose();
						pause_mode = true;
					}else{
						// invalidate only schedules onDraw; the minimap is redrawn only while it
						// is visible.
						invalidate();
						if(Main.map.getVisibility() == View.VISIBLE)Main.map.invalidate();
						if(!pause_mode && camp_mode){
							// Units act one after another in list order, and only in campaign mode
							// while not paused.
							for(int i = 0; i < units.size(); i ++){
								units.get(i).doWork();
							}
						}
						// The post-increment tests the old value, which starts at 1, so enemy.loop
						// first runs when time is 100 and then every 100 ticks (about 6 s). It
						// runs even while paused.
						if(time ++ % 100 == 0)enemy.loop();
						if(!pause_mode && camp_mode)campaign.missions[mission_index].loop();
						// Every 600 ticks (about 36 s) an autosave is written. save_file is set first
						// because saveMap names its file from it.
						if(time%600 == 0){
							save_file = "autosave";
							saveMap(mission_name + " " + SaveMenu.getTimeNow());
						}
					}
				}
			});
		}
	};
	/**
	 * State shared by the whole game lives in static fields, so every Game instance and every
	 * other class that refers to Game sees the same map, units and players.
	 */
	static GameSoundPool sound = new GameSoundPool();
	static Player player = new Player(1);
	static Player enemy = new Player(2);
	/**
	 * Every unit on the field, shells included; units being trained also sit here with work TRAIN.
	 */
	static ArrayList<Unit> units;
	static ArrayList<Unit> selected_units=new ArrayList<Unit>();
	/**
	 * Indexed [y][x]. A null cell is open ground. army is -1 for neutral resources, 0 for terrain
	 * that belongs to no one, and a player's army number for owned buildings.
	 */
	static Building map[][];
	/**
	 * True means the cell is visible: onDraw paints the fog sprite only where this is false.
	 */
	static boolean[][] fog;
	/**
	 * Tile side in pixels. Screen pixel / size + p0 gives tile coordinates throughout the drawing
	 * and touch code.
	 */
	static int size = 48*2;
	static int my_army = 1;
	/**
	 * Overwritten by loadMap with one value for both, so every loaded map is square.
	 */
	static int width = 12, height = 12;
	/**
	 * Camera origin in tile units, with fractions allowed; it is the map coordinate shown at the
	 * screen's top-left corner.
	 */
	static PointF p0 = new PointF(0, 0);
	static int frame_number = 0;
	static boolean build_mode = false, add_mode = false, pause_mode = false, camp_mode = true;
	/**
	 * Per-tick decay factor applied to the fling speed by the timer task.
	 */
	static final double SCROLL_ACC = 0.65;
	static double scroll_speed_x, scroll_speed_y;
	/**
	 * Indexed [job][column][row]; sliced sheets must fit 5 columns by 10 rows, and addSprite slots
	 * must lie inside that range.
	 */
	static Bitmap[][][] sprites=new Bitmap[N_OF_JOBS][5][10];
	static int mission_index = 0;
	/**
	 * Cell of the last tapped own building, set by selectBuilding; one tutorial hint tests it for
	 * non-null.
	 */
	static Point sP;
	static Campaign campaign;
	/**
	 * save_file is the base name of the output file (".txt" is appended). mission_name comes from
	 * the first token of a loaded map.
	 */
	static String mission_name, save_file = "save";
	static boolean night_mode = false;
	/**
	 * Set by the first mission's last hint when it spawns the enemy footmen; that mission's final
	 * goal cannot be met before this is set.
	 */
	private boolean enemyArrived = false;
	static Timer timer = new Timer();

	/**
	 * The order matters: sprites must be decoded before newGame loads a mission, and the timer
	 * starts last, with no delay and a 60 ms period, so the first tick already has a loaded map.
	 */
	public Game(Context context) {
		super(context);
		units = new ArrayList<Unit>();
		map = new Building[height][width];
		this.setOnTouchListener(touchListener);
		initSprites(size);
		newGame();
		timer.schedule(timerTask, 0, 60);
	}

	/**
	 * Starts from an empty unit list and map, and in campaign mode rebuilds every Mission object,
	 * so each mission's setup runs afresh when it is loaded.
	 */
	void newGame(){
		units = new ArrayList<Unit>();
		map = new Building[height][width];
		if(camp_mode){
			initCamp();
		}
		Game.loadMission(mission_index);
		Main.updateScore();
	}

	/**
	 * Fills the sprites table. initSprite slices grid sheets, and addSprite places single images
	 * into fixed BUILDINGS slots that other code reads directly: shadow at [1][3], fog at [3][4],
	 * grass at [4][9].
	 */
	void initSprites(int tile_size){
		size = tile_size;
		initSprite(WORKER, R.drawable.worker, 4, 9);
		initSprite(FOOTMAN,	R.drawable.footman_96, 4, 4);
		initSprite(ARCHER, R.drawable.thrower_96, 4, 4);
		initSprite(WATER, R.drawable.water_96, 5, 3);
		initSprite(SHELL, R.drawable.topor, 3, 3);
		initSprite(MAGE_SHELL, R.drawable.mage_shell, 4, 2);
		initSprite(FIRE, R.drawable.fire_96, 4, 1);
		initSprite(MAGE, R.drawable.mage, 4, 4);
		initSprite(WALL, R.drawable.wall_sprite, 3, 2);

		addSprite(BUILDINGS, R.drawable.mage_tower, MageTower.getRes());
		addSprite(BUILDINGS, R.drawable.tree_96, new Point(0, 0));
		addSprite(BUILDINGS, R.drawable.stump, Stump.res);
		addSprite(BUILDINGS, R.drawable.pine, new Point(1, 4));
		addSprite(BUILDINGS, R.drawable.mine, Mine.res);
		addSprite(BUILDINGS, R.drawable.grass, new Point(4, 9));
		addSprite(BUILDINGS, R.drawable.hill_96, Hill.res);
		addSprite(BUILDINGS, R.drawable.farm_96, Farm.res);
		addSprite(BUILDINGS, R.drawable.barracks_96, Barracks.res);
		addSprite(BUILDINGS, R.drawable.warehouse, Warehouse.res);
		addSprite(BUILDINGS, R.drawable.rathause_96, Rathause.res);
		addSprite(BUILDINGS, R.drawable.shadow, new Point(1, 3));
		addSprite(BUILDINGS, R.drawable.fog, new Point(3, 4));
	}

	/**
	 * Stores one whole image, unsliced, at column point.X and row point.Y of the given job.
	 */
	void addSprite(int job, int res, Point point){
		sprites[job][point.X][point.Y] = BitmapFactory.decodeResource(getResources(), res);
	}

	/**
	 * Cuts the sheet into w columns by h rows of equal cells. For example, a 384×864 image with
	 * w=4, h=9 gives 96×96 cells; pixels left over by the integer division are dropped.
	 */
	void initSprite(int job, int res, int w, int h){
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), res);
		int size_x = bitmap.getWidth()/w;
		int size_y = bitmap.getHeight()/h;
		for(int x = 0; x < w; x ++){
			for(int y = 0; y < h; y ++){ 
				sprites[job][x][y] = Bitmap.createBitmap(bitmap, x*size_x, y*size_y, size_x, size_y);
			}
		}
	}

	/**
	 * Builds the campaign: the map image, its length and twelve flag points given as fractions of
	 * the image size (one per mission), followed by one anonymous Mission per entry. Each Mission
	 * names its map file and overrides setup to set its texts and add aims, hints and scripted
	 * behaviour.
	 */
	void initCamp(){
		campaign = new Campaign();
		campaign.map = R.drawable.camp_map;
		campaign.camp_length = 12;
		campaign.setFlags(new PointF(0.22964509f, 0.8518519f),
				new PointF(0.2748782f, 0.8101852f),
				new PointF(0.3131524f, 0.7592593f),
				new PointF(0.4105776f, 0.6666667f),
				new PointF(0.49756438f, 0.6296296f),
				new PointF(0.5219207f, 0.5555556f),
				new PointF(0.5149617f, 0.44444445f),
				new PointF(0.598469f, 0.537037f),
				new PointF(0.64022267f, 0.5092593f),
				new PointF(0.6819763f, 0.4537037f),
				new PointF(0.64718163f, 0.3611111f),
				new PointF(0.7132916f, 0.2685185f));

		// The array length comes from camp_length, so it must equal the number of missions
		// assigned below, indexes 0 to 11.
		campaign.missions = new Mission [campaign.camp_length];
		campaign.missions[0] = new Mission("map1.txt"){
			@Override
			void setup(){
				super.setup();
				title = Main.main.getString(R.string.camp_map_1_title);
				pre_history = Main.main.getString(R.string.camp_map_1_pre);
				history = Main.main.getString(R.string.camp_map_1_scenario);
				final_history = Main.main.getString(R.string.camp_map_1_final);
				final_image = "message_img";
				pre_image = "message_img";
				image = "message_img";
				// The tutorial hints are ordered. Each check tests the state that the previous
				// instruction asks the player to reach, for example that a unit is selected or
				// that the first unit is heading for a mine.
				hints.add(new Hint("Нажмите на рабочего"){
					@Override
					boolean check() {
						return Main.message_menu.getVisibility() == View.INVISIBLE;
					}
				});

				hints.add(new Hint("Отправьте его в шахту"){
					@Override
					boolean check() {
						return !selected_units.isEmpty();
					}
				});

				hints.add(new Hint("Нажмите на ратушу"){
					@Override
					boolean check() {
						// Reads the first unit in the list, so this check needs the mission's map
						// to have placed at least one unit, the tutorial's worker.
						return units.get(0).work == Work.GOTO_MINE;
					}
				});

				hints.add(new Hint("Наймите еще двух рабочих"){
					@Override
					boolean check() {
						return sP != null;
					}
				});

				hints.add(new Hint("Отправьте одного из рабочих рубить лес"){
					@Override
					boolean check() {
						int count = 0;
						for(Unit u : units){
							if(u.work != Work.TRAIN) count ++;
						}
						return count >= 3;
					}
				});

				hints.add(new Hint("Теперь выделите другого рабочего"){
					@Override
					boolean check() {
						for(int i = 0; i < units.size(); i ++){
							if(units.get(i).work == Work.GOTO_TIMBER){
								return true;
							}
						}
						return false;
					}
				});

				hints.add(new Hint("Прикажите ему построить хижину (иконка сверху)"){
					@Override
					boolean check() {
						return player.countTimbermen() > 0 && !selected_units.isEmpty() && selected_units.get(0).work == Work.STAY;
					}
				});

				hints.add(new Hint("Выберите любое подходящее место"){
					@Override
					boolean check() {
						for(int i = 0; i < units.size(); i ++){
							// A worker's hold.element becomes a Farm once a farm is chosen for
							// building, so this detects that the player has picked a building to
							// place.
							if(units.get(i).hold.element.getClass() == Farm.class){
								return true;
							}
						}
						return false;
					}
				});

				hints.add(new Hint("Чем больше хижин, тем больше людей можно нанять"){
					@Override
					boolean check() {
						for(int i = 0; i < units.size(); i ++){
							if(units.get(i).work == Work.GOTO_BUILD){
								return true;
							}
						}
						return false;
					}
				});

				hints.add(new Hint("А теперь постройте казармы"){
					@Override
					boolean check() {
						return countBuildings(new Farm(1)) >= 1;
					}
				});

				hints.add(new Hint("Наймите четырех мечников"){
					@Override
					boolean check() {
						return countBuildings(new Barracks(1)) >= 1;
					}
				});

				hints.add(new Hint("Работника-бездельника можно отправить в шахту"){
					@Override
					boolean check() {
						return countBuildings(new Barracks(1)) >= 1 && player.gold < 3;
					}
				});

				hints.add(new Hint("Нажмите на мечника"){
					@Override
					boolean check() {
						return player.countUnits(new Footman(0, 0, player)) >= 4;
					}
				});

				hints.add(new Hint("Нажмите на эту кнопку -->"){
					@Override
					boolean check() {
						return !selected_units.isEmpty() && selected_units.get(0).getClass() == Footman.class && player.countUnits(new Footman(0, 0, player)) >= 4;
					}
				});

				hints.add(new Hint("Выделите всех мечников"){
					@Override
					boolean check() {
						return add_mode && selected_units.get(0).getClass() == Footman.class;
					}
				});

				hints.add(new Hint("Прикажите им переместиться куда-нибудь"){
					@Override
					boolean check() {
						int count = 0;
						for(Unit u : selected_units){
							if(u.getClass() == Footman.class){
								count ++;
							}
						}
						return count >= 4;
					}
				});

				hints.add(new Hint("А теперь объедините их в отряд\n(Кнопка с 4 человечками)"){
					@Override
					boolean check() {
						int count = 0;
						for(Unit u : selected_units){
							if(u.getClass() == Footman.class && u.work == Work.MOVE){
								count ++;
							}
						}
						return count >= 4;
					}
				});

				hints.add(new Hint("Откройте карту для навигации"){
					@Override
					boolean check() {
						for(Unit u : units){
							if(u.squad != -1){
								return true;
							}
						}
						return false;
					}
				});

				hints.add(new Hint("На северо-востоке появился неприятель! Отправьте туда свой отряд!"){
					@Override
					boolean check() {
						if(Main.map.getVisibility() == View.VISIBLE){
							// This check has a side effect: the first time the minimap is visible,
							// it spawns two enemy footmen at (17,4) and (18,5) and sets
							// enemyArrived.
							units.add(new Footman(17, 4, enemy));
							units.add(new Footman(18, 5, enemy));
							enemyArrived = true;
							return true;
						}
						return false;
					}
				});

				aims.add(new Aim(Main.main.getString(R.string.camp_map_1_aim_0)){
					@Override
					boolean check() {
						return countBuildings(new Farm(1)) >= 1;
					}
				});
				aims.add(new Aim(Main.main.getString(R.string.camp_map_1_aim_2)){
					@Override
					boolean check() {
						return countBuildings(new Barracks(1)) >= 1;
					}
				});
				aims.add(new Aim(Main.main.getString(R.string.camp_map_1_aim_3)){
					@Override
					boolean check() {
						// Requiring enemyArrived stops this goal from counting as met at the
						// start, when army 2 has no footmen yet.
						return enemyArrived && countUnits(FOOTMAN, 2) == 0;
					}
				});
			}
		};

		campaign.missions[1] = new Mission("map2.txt"){
			@Override
			void setup(){
				super.setup();
				title = Main.main.getString(R.string.camp_map_2_title);
				pre_history = Main.main.getString(R.string.camp_map_2_pre);
				history = Main.main.getString(R.string.camp_map_2_scenario);
				final_history = Main.main.getString(R.string.camp_map_2_final);
				final_image = "message_img";
				pre_image = "message_img";
				image = "message_img";
				aims.add(new Aim(Main.main.getString(R.string.camp_map_2_aim_0)){
					@Override
					boolean check() {
						return countUnits(ARCHER, 2) == 0;
					}
				});

				aims.add(new Aim(Main.main.getString(R.string.camp_map_2_aim_1)){
					@Override
					boolean check() {
						return countBuildings(new Rathause(2)) == 0;
					}
				});
			}
		};

		campaign.missions[2] = new Mission("map3.txt"){
			@Override
			void setup(){
				super.setup();
				title = Main.main.getString(R.string.camp_map_3_title);
				pre_history = Main.main.getString(R.string.camp_map_3_pre);
				history = Main.main.getString(R.string.camp_map_3_scenario);
				final_history = Main.main.getString(R.string.camp_map_3_final);
				final_image = "message_img";
				pre_image = "message_img";
				image = "message_img";
				aims.add(new Aim(Main.main.getString(R.string.camp_map_3_aim_0)){
					@Override
					boolean check() {
						return countUnits(FOOTMAN, 2) + countUnits(ARCHER, 2) == 0;
					}
				});
			}
		};

		campaign.missions[3] = new Mission("map4.txt"){
			@Override
			void setup(){
				super.setup();
				// Replaces the shared enemy with an Enemy instance before its resources are set;
				// the code after setup copies the mission's enemy back into Game.enemy.
				enemy = new Enemy(2);
				enemy.lumber = enemy.gold = 10;
				title = Main.main.getString(R.string.camp_map_4_title);
				pre_history = Main.main.getString(R.string.camp_map_4_pre);
				history = Main.main.getString(R.string.camp_map_4_scenario);
				final_history = Main.main.getString(R.string.camp_map_4_final);
				final_image = "message_img";
				pre_image = "message_img";
				image = "message_img";
				aims.add(new Aim(Main.main.getString(R.string.camp_map_4_aim_0)){
					@Override
					boolean check() {
						return countBuildings(new Rathause(2)) == 0;
					}
				});
			}
		};

		campaign.missions[4] = new Mission("map5.txt"){
			@Override
			void setup(){
				super.setup();
				title = Main.main.getString(R.string.camp_map_5_title);
				pre_history = Main.main.getString(R.string.camp_map_5_pre);
				history = Main.main.getString(R.string.camp_map_5_scenario);
				final_history = Main.main.getString(R.string.camp_map_5_final);
				final_image = "message_img";
				pre_image = "message_img";
				image = "message_img";
				aims.add(new Aim(Main.main.getString(R.string.camp_map_5_aim_0)){
					@Override
					boolean check() {
						// The only goal is to survive: it is met once the mission clock passes
						// 5500.
						return current_time > 5500;
					}
				});
			}

			@Override
			void loop(){
				super.loop();
				for(int i = 0; i < units.size(); i ++){
					// Any idle enemy unit that is not a worker is given a path to the player's
					// town hall cell and told to destroy it.
					if(units.get(i).owner.army == enemy.army && units.get(i).getClass() != Worker.class && units.get(i).work == Work.STAY){
						units.get(i).lee(player.base.X, player.base.Y);
						units.get(i).work = Work.GOTO_DESTROY;
						units.get(i).aim = new Point(player.base.X, player.base.Y);
					}
				}
				// Countdown every 250 ticks: 1000 ticks count as a minute and 250 as 15 s. At 2250
				// it shows 3250/1000 = 3 min and (3250 % 1000)/250*15 = 15 s.
				if(current_time%250 == 0){
					Main.showWarning("Осталось продержаться " + (5500-current_time) / 1000 + " мин. " + ((5500-current_time) % 1000) / 250 * 15 + " сек.");
				}
				// Scripted waves at 2500, 3500 and 4500. The equality tests make each wave fire
				// once. Units spawn on row 2 and path to the tile one down and right of the
				// player's base.
				if(current_time == 2500){
					units.add(new Footman(12, 2, enemy));
					units.get(units.size()-1).lee(player.base.X+1, player.base.Y+1);
					units.get(units.size()-1).work = Work.MOVE;

					units.add(new Footman(14, 2, enemy));
					units.get(units.size()-1).lee(player.base.X+1, player.base.Y+1);
					units.get(units.size()-1).work = Work.MOVE;
				}

				if(current_time == 3500){
					units.add(new Footman(12, 2, enemy));
					units.get(units.size()-1).lee(player.base.X+1, player.base.Y+1);
					units.get(units.size()-1).work = Work.MOVE;

					units.add(new Footman(14, 2, enemy));
					units.get(units.size()-1).lee(player.base.X+1, player.base.Y+1);
					units.get(units.size()-1).work = Work.MOVE;

					units.add(new Archer(16, 2, enemy));
					units.get(units.size()-1).lee(player.base.X+1, player.base.Y+1);
					units.get(units.size()-1).work = Work.MOVE;

					units.add(new Archer(18, 2, enemy));
					units.get(units.size()-1).lee(player.base.X+1, player.base.Y+1);
					units.get(units.size()-1).work = Work.MOVE;
				}

				if(current_time == 4500){
					units.add(new Footman(12, 2, enemy));
					units.get(units.size()-1).lee(player.base.X+1, player.base.Y+1);
					units.get(units.size()-1).work = Work.MOVE;

					units.add(new Footman(14, 2, enemy));
					units.get(units.size()-1).lee(player.base.X+1, player.base.Y+1);
					units.get(units.size()-1).work = Work.MOVE;

					units.add(new Mage(16, 2, enemy));
					units.get(units.size()-1).lee(player.base.X+1, player.base.Y+1);
					units.get(units.size()-1).work = Work.MOVE;

					units.add(new Archer(18, 2, enemy));
					units.get(units.size()-1).lee(player.base.X+1, player.base.Y+1);
					units.get(units.size()-1).work = Work.MOVE;
				}
			}
		};

		campaign.missions[5] = new Mission("map6.txt"){
			// attacked latches once any unit has work ATTACK; moved makes the retreat below happen
			// only once.
			boolean attacked = false, moved = false;
			@Override
			void setup(){
				super.setup();
				enemy.lumber = enemy.gold = 10;
				title = Main.main.getString(R.string.camp_map_6_title);
				pre_history = Main.main.getString(R.string.camp_map_6_pre);
				history = Main.main.getString(R.string.camp_map_6_scenario);
				final_history = Main.main.getString(R.string.camp_map_6_final);
				final_image = "message_img";
				pre_image = "message_img";
				image = "message_img";
				aims.add(new Aim(Main.main.getString(R.string.camp_map_6_aim_0)){
					@Override
					boolean check() {
						return countUnits(MAGE, 2) == 0;
					}
				});
			}

			@Override
			void loop(){
				super.loop();
				for(int i = 0; i < units.size(); i ++){
					if(units.get(i).work == Work.ATTACK)attacked = true;
				}
				// Once fighting has started and the player has two or fewer footmen and archers
				// left, every enemy unit is pointed at the player's base building and cell
				// [18][15] is emptied.
				if(!moved && attacked){
					if(countUnits(FOOTMAN, 1) + countUnits(ARCHER, 1) <= 2){
						for(Unit u : units){
							if(u.owner == enemy){
								u.findNearestBuilding(map[player.base.Y][player.base.X]);
							}
						}
						// The map is indexed [y][x], so this is row 18, column 15.
						map[18][15] = null;
						moved = true;
					}
				}
			}
		};

		campaign.missions[6] = new Mission("map7.txt"){
			@Override
			void setup(){
				super.setup();
				title = Main.main.getString(R.string.camp_map_7_title);
				pre_history = Main.main.getString(R.string.camp_map_7_pre);
				history = Main.main.getString(R.string.camp_map_7_scenario);
				final_history = Main.main.getString(R.string.camp_map_7_final);
				final_image = "message_img";
				pre_image = "message_img";
				image = "message_img";
				night_mode = true;
				// Places the camera relative to fixed map coordinates using the screen size in
				// whole tiles. With a 1920 px screen and size 96 that is 20 tiles, so p0.x = 26.
				p0.setX(46 - Main.width / size);
				p0.setY(46 - Main.height / size);
				aims.add(new Aim(Main.main.getString(R.string.camp_map_7_aim_0)){
					@Override
					boolean check() {
						// This goal never passes; the mission ends only through the checkTheEnd
						// override below.
						return false;
					}
				});
			}

			@Override
			void loop(){
				super.loop();
				// Fog is wiped every loop and re-cleared in radius 4 around each player unit, so
				// vision follows the units instead of staying revealed.
				for(int x = 0; x < width; x ++){
					for(int y = 0; y < height; y ++){
						fog[y][x] = false;
					}
				}
				for(Unit u : units){
					if(u.owner == player){
						clearFog(u.pos.X, u.pos.Y, 4);
					}
				}
			}

			@Override
			GameResult checkTheEnd() {
				// Lost when army 1 has no footmen or archers; won as soon as any player unit is
				// within 3 tiles of (5,18) on both axes.
				if(countUnits(ARCHER, 1) + countUnits(FOOTMAN, 1) == 0)return GameResult.LOSE;
				for(Unit u : units){
					// abs(...) < 4 means an offset of at most 3, so the target zone is a 7×7
					// square.
					if(u.owner == player && Math.abs(5 - u.pos.X) < 4 && Math.abs(18 - u.pos.Y) < 4){
						return GameResult.WIN;
					}
				}
				return GameResult.NONE;
			}

		};

		campaign.missions[7] = new Mission("map8.txt"){
			@Override
			void setup(){
				super.setup();
				// This enemy performs at most one action per loop call: the first stage that its
				// current stage does not reach. Only when it reaches every stage does it clear cell
				// [9][15] and attack.
				enemy = new Enemy(2){
					@Override
					public void loop(){
						// updateMyStage must run before the stage scan, since reaches compares
						// against my_stage.
						updateMyStage();
						for(int i = 0; i < stages.length; i ++){
							if(!my_stage.reaches(stages[i])){
								doAction(stages[i]);
								return;
							}
						}
						map[9][15] = null;
						commandToAttack();
					}
				};
				enemy.lumber = enemy.gold = 12;
				title = Main.main.getString(R.string.camp_map_8_title);
				pre_history = Main.main.getString(R.string.camp_map_8_pre);
				history = Main.main.getString(R.string.camp_map_8_scenario);
				final_history = Main.main.getString(R.string.camp_map_8_final);
				final_image = "message_img";
				pre_image = "message_img";
				image = "message_img";
				aims.add(new Aim(Main.main.getString(R.string.camp_map_8_aim_0)){
					@Override
					boolean check() {
						return countBuildings(new Rathause(2)) == 0;
					}
				});
			}
		};

		campaign.missions[8] = new Mission("map9.txt"){
			@Override
			void setup(){
				super.setup();
				enemy = new Enemy(2);
				enemy.lumber = enemy.gold = 3;
				title = Main.main.getString(R.string.camp_map_9_title);
				pre_history = Main.main.getString(R.string.camp_map_9_pre);
				history = Main.main.getString(R.string.camp_map_9_scenario);
				final_history = Main.main.getString(R.string.camp_map_9_final);
				final_image = "message_img";
				pre_image = "message_img";
				image = "message_img";
				aims.add(new Aim(Main.main.getString(R.string.camp_map_9_aim_0)){
					@Override
					boolean check() {
						return countBuildings(new Rathause(2)) == 0;
					}
				});

				aims.add(new Aim(Main.main.getString(R.string.camp_map_9_aim_1)){
					@Override
					boolean check() {
						return countUnits(FOOTMAN, 2) + countUnits(ARCHER, 2) + countUnits(MAGE, 2) == 0;
					}
				});

			}
		};

		campaign.missions[9] = new Mission("map10.txt"){
			@Override
			void setup(){
				super.setup();
				title = Main.main.getString(R.string.camp_map_10_title);
				pre_history = Main.main.getString(R.string.camp_map_10_pre);
				history = Main.main.getString(R.string.camp_map_10_scenario);
				final_history = Main.main.getString(R.string.camp_map_10_final);
				final_image = "message_img";
				pre_image = "message_img";
				image = "message_img";
				night_mode = true;
				aims.add(new Aim(Main.main.getString(R.string.camp_map_10_aim_0)){
					boolean checked;
					@Override
					boolean check() {
						// While it is night, this goal waits for any non-worker unit within 5
						// tiles of the player's base at a time when army 2 has no footmen, archers
						// or mages. It then adds the second goal, ends the night, sets the clock
						// to -1 and latches checked.
						if(night_mode){
							if(!checked){
								for(Unit u : units){
									if(u.getClass() != Worker.class && Math.abs(player.base.X - u.pos.X) < 6 && Math.abs(player.base.Y - u.pos.Y) < 6){
										if(countUnits(FOOTMAN, 2) + countUnits(ARCHER, 2) + countUnits(MAGE, 2) == 0){
											aims.add(new Aim(Main.main.getString(R.string.camp_map_10_aim_1)){
												@Override
												boolean check() {
													return current_time > 4000 && countUnits(FOOTMAN, 2) == 0;
												}
											});
											// Clearing night_mode stops the scan on later calls,
											// and current_time = -1 makes the warning hint below
											// fire.
											night_mode = false;
											current_time = -1;
											checked = true;
											break;
										}
									}
								}
							}
						}
						return !night_mode || checked;
					}
				});

				hints.add(new Hint("Готовьтесь! К вам движется вражеский отряд!"){
					@Override
					boolean check() {
						// True only while current_time holds the -1 that the first goal writes.
						return current_time == -1;
					}
				});
			}

			@Override
			void loop(){
				super.loop();
				// Until the first goal passes, each loop removes one unit in training and refunds
				// its gold, so nothing can be trained in the opening phase.
				if(!aims.get(0).check()){//Начало игры
					for(Unit u : units){
						if(u.work == Work.TRAIN){
							player.gold += u.gold;
							// The break right after remove is required: continuing the for-each
							// over the modified list would throw ConcurrentModificationException.
							units.remove(u);
							break;
						}
					}
					return;
				}
				if(current_time%250 == 0){
					// Minutes use 4000 and seconds use 5000, but both give the same remainder mod
					// 1000. At 1250 it shows 2750/1000 = 2 min and (3750 % 1000)/250*15 = 45 s.
					Main.showWarning("До наступления: " + (4000-current_time) / 1000 + " мин. " + ((5000-current_time) % 1000) / 250 * 15 + " сек.");
				}
				if(current_time == 4000){
					// Seven enemy footmen at x 11 to 17 on row 31, sent to the cell just below the
					// player's base.
					for(int i = 0; i < 7; i ++){
						units.add(new Footman(i+11, 31, enemy));
						units.get(units.size()-1).lee(player.base.X, player.base.Y+1);
						units.get(units.size()-1).work = Work.MOVE;
					}
				}
				// After the wave has spawned, idle enemy fighters keep being sent against the
				// base, as in the fifth mission.
				if(current_time > 4000){
					for(int i = 0; i < units.size(); i ++){
						if(units.get(i).owner.army == enemy.army && units.get(i).getClass() != Worker.class && units.get(i).work == Work.STAY){
							units.get(i).lee(player.base.X, player.base.Y);
							units.get(i).work = Work.GOTO_DESTROY;
							units.get(i).aim = new Point(player.base.X, player.base.Y);
						}
					}
				}
			}
		};

		campaign.missions[10] = new Mission("map11.txt"){
			boolean finished = false;
			@Override
			void setup(){
				super.setup();
				title = Main.main.getString(R.string.camp_map_11_title);
				pre_history = Main.main.getString(R.string.camp_map_11_pre);
				history = Main.main.getString(R.string.camp_map_11_scenario);
				final_history = Main.main.getString(R.string.camp_map_11_final);
				final_image = "message_img";
				pre_image = "message_img";
				image = "message_img";
				aims.add(new Aim(Main.main.getString(R.string.camp_map_11_aim_0)){
					@Override
					boolean check() {
						// This check also sets the first unit's steps_in_point to 10 every time it
						// is evaluated.
						if(units.size() > 0)units.get(0).steps_in_point = 10;
						return countUnits(FOOTMAN, 2) + countUnits(ARCHER, 2) == 0;
					}
				});
			}

			@Override
			GameResult checkTheEnd() {
				// The mission is lost as soon as army 1 has no workers; otherwise the default end
				// test applies.
				if(countUnits(WORKER, 1) == 0){
					return GameResult.LOSE;
				}
				return super.checkTheEnd();
			}

			@Override
			void loop(){
				super.loop();
				// The first unit in the list is never allowed to start an attack: GOTO_ATTACK is
				// reset to STAY on every loop.
				if(units.get(0).work == Work.GOTO_ATTACK)units.get(0).work = Work.STAY;
				for(Unit u : units){
					// Enemy units get fixed speed and sight values and patrol their own row: an
					// idle unit at x 12 is sent to x 21, and any other idle one back to x 12.
					if(u.owner.army == enemy.army){
						u.steps_in_point = 14;
						u.visibility = 2.2;
						if(u.work == Work.STAY){
							if(u.pos.X == 12){
								u.lee(21, u.pos.Y);
								u.work = Work.MOVE;
							}else{
								u.lee(12, u.pos.Y);
								u.work = Work.MOVE;
							}
						}
					}
				}

				// The first time the player has any gold, ten enemy archers spawn at x 11 to 20 on
				// row 30; finished makes this happen once.
				if(!finished && player.gold > 0){
					finished = true;
					for(int i = 0; i < 10; i ++)units.add(new Archer(i + 11, 30, enemy));
				}
			}
		};

		campaign.missions[11] = new Mission("map12.txt"){
			// A sample enemy town hall, passed to countBuildings by the end test.
			Rathause r = new Rathause(2);
			private boolean escape = false;
			@Override
			void setup(){
				super.setup();
				title = Main.main.getString(R.string.camp_map_12_title);
				pre_history = Main.main.getString(R.string.camp_map_12_pre);
				history = Main.main.getString(R.string.camp_map_12_scenario);
				final_history = Main.main.getString(R.string.camp_map_12_final);
				final_image = "message_img";
				pre_image = "message_img";
				image = "message_img";
				// Sets the player's population limit to 1000 after the map has set it.
				player.limit = 1000;
				int n = 0;
				// The first five army-2 workers (n from 1 to 5) are sent to the nearest mine and
				// the rest to the nearest tree.
				for(int i = 0; i < units.size(); i ++){
					if(units.get(i).getClass() == Worker.class && units.get(i).owner.army == 2){
						n ++;
						units.get(i).findNearestBuilding(n < 6 ? new Mine() : new Tree());
						units.get(i).work = n < 6 ? Work.GOTO_MINE : Work.GOTO_TIMBER;
					}
				}
				aims.add(new Aim(Main.main.getString(R.string.camp_map_12_aim_0)){
					@Override
					boolean check() {
						return false;
					}
				});
			}

			@Override
			GameResult checkTheEnd() {
				// The mission is lost when no footman, archer or mage is left.
				if(countUnits(ARCHER, 1) + countUnits(FOOTMAN, 1) + countUnits(MAGE, 1) == 0)return GameResult.LOSE;
				if(countBuildings(r) == 0)return GameResult.WIN;
				return GameResult.NONE;
			}

			@Override
			void loop(){
				// This loop does not call super.loop(). Each pass resets every neutral cell's hp
				// to 5 above its full value.
				for(int y = 0; y < height; y ++){
					for(int x = 0; x < width; x ++){
						if(map[y][x] != null && map[y][x].army == -1){
							map[y][x].hp = map[y][x].getFullHp() + 5;
						}
					}
				}
				if(!escape){
					for(Unit u : units){
						// When any army-1 unit stands strictly inside x 13..33 and y 15..31, each
						// enemy barracks spawns a footman and two archers on its own cell, once.
						if(u.owner.army == 1 && 12 < u.pos.X  && 34 > u.pos.X && 14 < u.pos.Y && 32 > u.pos.Y){
							for(int y = 0; y < height; y ++){
								for(int x = 0; x < width; x ++){
									if(map[y][x] != null && map[y][x].army == 2 && map[y][x].getClass() == Barracks.class){
										units.add(new Footman(x, y, enemy));
										units.add(new Archer(x, y, enemy));
										units.add(new Archer(x, y, enemy));
									}
								}
							}
							// Returning right after adding units avoids continuing the for-each
							// over a list that has just grown.
							escape = true;
							return;
						}
					}
				}
			}
		};
	}

	/**
	 * Writes the format that loadMap and loadSave read: a header line, the mission index, "size
	 * gold lumber", one token per cell, one line per unit, then "time", "coords" and optionally
	 * "night".
	 */
	static void saveMap(String name){
		// loadMap reads name as one token and discards the next. Only height is written, because
		// loadMap uses it for both width and height.
		String s = name + "\n" + mission_index + "\n" + height + " " + player.gold + " " + player.lumber + "\n";
		for(int i = 0; i < height; i++){
			for(int j = 0; j < width; j++){
				// Stumps are saved as "T" and every Wall as "#", so on reload a "T" becomes a Tree
				// or a Stump at random and a wall comes back as Wall(0).
				if(map[i][j] == null){
					s += ". ";
				}else if(map[i][j].getClass() == Wall.class){
					s += "# ";
				}else if(map[i][j].getClass() == Stump.class){
					s += "T ";
				}else if(map[i][j].getClass() == Tree.class){
					s += "T ";
				}else if(map[i][j].getClass() == Mine.class){
					s += "M ";
				}else if(map[i][j].getClass() == Water.class){
					s += "~ ";
				}else if(map[i][j].getClass() == Hill.class){
					s += "H ";
				}else if(map[i][j].getClass() == Barrier.class){
					s += "x ";
				}else if(map[i][j].getClass() == MageTower.class){
					s += map[i][j].army == 1 ? "Q " : "q ";
				}else if(map[i][j].getClass() == Warehouse.class){
					s += map[i][j].army == 1 ? "W " : "w ";
				}else if(map[i][j].getClass() == Farm.class){
					s += map[i][j].army == 1 ? "F " : "f ";
				}else if(map[i][j].getClass() == Barracks.class){
					s += map[i][j].army == 1 ? "B " : "b ";
				}else if(map[i][j].getClass() == Rathause.class){
					s += map[i][j].army == 1 ? "R " : "r ";
				}
			}
			s += "\n";
		}
		for(int i = 0; i < units.size(); i ++){
			// Shells in flight have no type word and are not saved.
			if(Shell.class.isInstance(units.get(i))) continue;
			// Unit line: kind x y army work [building kind] aimX aimY steps. The building kind is
			// written only for BUILD. Otherwise the empty field gives two spaces, which Scanner
			// skips, and readUnit reads the extra token only for the "build" work word.
			s += units.get(i).kind + " " + units.get(i).pos.X + " " + units.get(i).pos.Y + " " + units.get(i).army + " " + units.get(i).getWork() + 
					" " + (units.get(i).work == Work.BUILD ? ((Building)units.get(i).hold.element).kind : "") + " " + units.get(i).getAim().X + " " + units.get(i).getAim().Y + " " + units.get(i).steps + "\n";
		}
		// The camera is saved as integers, so the fractional scroll position is lost on reload.
		s += "time " + campaign.missions[mission_index].current_time + "\n" + "coords " + p0.getIntX() + " " + p0.getIntY() + "\n" + (night_mode ? "night \n" : "");
		// MODE_PRIVATE replaces any existing file of that name; on failure the stack trace is
		// printed and no save is kept.
		try {
			OutputStream outputstream = Main.main.openFileOutput(save_file + ".txt", Context.MODE_PRIVATE);
			OutputStreamWriter osw = new OutputStreamWriter(outputstream);
			osw.write(s);
			osw.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets cells visible inside the circle dx²+dy² < r²+1, i.e. ≤ r². With r=4, offset (3,2) gives
	 * 13 and is revealed, while (3,3) gives 18 and is not. It only ever sets cells to true.
	 */
	static void clearFog(int x0, int y0, int r){
		for(int x = x0 - r; x <= x0 + r; x ++){
			for(int y = y0 - r; y <= y0 + r; y ++){
				// The outer ring of cells is never touched, so the map border stays fogged.
				if(x > 0 && y > 0 && x < width-1 && y < height-1){
					fog[y][x] = fog[y][x] || (x0 - x)*(x0 - x) + (y0 - y)*(y0 - y) < r*r + 1;
				}
			}
		}
	}

	/**
	 * Reads the header and the grid and resets players and UI, leaving the Scanner just after the
	 * grid so the caller can read unit lines.
	 */
	static void loadMap(Scanner in){
		mission_name = in.next();
		// The header's second token is read and discarded.
		in.next();
		Main.animate(Main.buttons[Main.HINT_B], 0, 0, 1, 1, View.INVISIBLE);
		Game.mission_index = in.nextInt();
		night_mode = false;
		// One number sets both dimensions, so map files must be square.
		Game.width = Game.height = in.nextInt();
		Game.map = new Building [Game.height][Game.width];
		Game.fog = new boolean [Game.height][Game.width];
		for(int i = 0; i < Game.height; i++){
			for(int j = 0; j < Game.width; j++){
				// Fog starts cleared everywhere except the outer ring of cells.
				Game.fog[i][j] = i != 0 && j != 0 && i != Game.height - 1 && j != Game.width - 1;
			}
		}
		// A new player object is created but the enemy object is reused, with only its resources
		// and limit reset.
		Game.player = new Player(1);
		Game.player.gold = Game.enemy.gold = in.nextInt();
		Game.player.lumber = Game.enemy.lumber = in.nextInt();
		// Both sides start with a population limit of 4 plus 3 for each of their farms: a map with
		// two "F" cells gives the player 10.
		Game.player.limit = Game.enemy.limit = 4;
		Main.updateScore();
		Game.add_mode = false;
		Game.build_mode = false;
		for(int i = 0; i < Game.height; i++){
			for(int j = 0; j < Game.width; j++){
				String s = in.next();
				if(!s.equals(".")){
					// Each "T" becomes a Tree with probability 0.95 and a Stump otherwise, so
					// repeated loads differ.
					if(s.equals("T"))Game.map[i][j] = Math.random() < 0.95 ? new Tree() : new Stump();
					if(s.equals("M"))Game.map[i][j] = new Mine();
					if(s.equals("~"))Game.map[i][j] = new Water();
					if(s.equals("H"))Game.map[i][j] = new Hill();
					if(s.equals("x"))Game.map[i][j] = new Barrier();
					if(s.equals("#"))Game.map[i][j] = new Wall(0);
					if(s.equals(":"))Game.map[i][j] = new Wall(-1);
					if(s.equals(";"))Game.map[i][j] = new Wall(+1);
					if(s.equals("f")){
						Game.map[i][j] = new Farm(Game.enemy.army);
						Game.enemy.limit += 3;
					}
					if(s.equals("b")){
						Game.map[i][j] = new Barracks(Game.enemy.army);
					}
					if(s.equals("Q")){
						Game.map[i][j] = new MageTower(Game.player.army);
					}
					if(s.equals("q")){
						Game.map[i][j] = new MageTower(Game.enemy.army);
					}
					if(s.equals("F")){
						Game.map[i][j] = new Farm(Game.player.army);
						Game.player.limit += 3;
					}
					if(s.equals("w")){
						Game.map[i][j] = new Warehouse(Game.enemy.army);
					}
					if(s.equals("W")){
						Game.map[i][j] = new Warehouse(Game.player.army);
					}
					if(s.equals("B")){
						Game.map[i][j] = new Barracks(Game.player.army);
					}
					if(s.equals("r")){
						Game.map[i][j] = new Rathause(Game.enemy.army);
						Game.enemy.base = new Point(j, i);
					}
					if(s.equals("R")){
						Game.map[i][j] = new Rathause(Game.my_army);
						Game.player.base = new Point(j, i);
						// Centres the camera on the player's town hall. With the hall at column 20
						// and a 20-tile-wide screen, p0.x = 20 - 20/2 = 10 (integer division).
						Game.p0 = new PointF(j-Main.width/size/2, i-Main.height/size/2);
						clearFog(j, i, 6);
					}
				}
			}
		}
		// A second pass is needed because water and wall sprites depend on their neighbours, which
		// are only all placed once the whole grid has been read.
		for(int i = 0; i < Game.height; i ++){
			for(int j = 0; j < Game.width; j++){
				if(Game.map[i][j] != null){
					if(Game.map[i][j].getClass() == Water.class) Game.setWaterNumber(i, j);
					if(Game.map[i][j].getClass() == Wall.class) Game.setWall(i, j);
				}
			}
		}

		// Buttons from index 5 onward are hidden; lower indexes keep their visibility.
		for(int i = 5; i < Main.buttons.length; i++)Main.buttons[i].setVisibility(View.INVISIBLE);

		Main.showWarning(" ");
		((ScoreButton)Main.buttons[Main.SCORE_B]).update();
		((InfoButton)Main.buttons[Main.INFO_B]).setVisibility(View.INVISIBLE);
	}

	/**
	 * Picks a wall sprite from its orthogonal neighbours. Neighbours are read without a bounds
	 * check, so walls must not lie on the map edge.
	 */
	static void setWall(int i, int j){
		// one bit per wall neighbour: top, left, right, bottom
		byte bits = 0;
		Point res = new Point(1, 1);

		for(int y = i-1; y <= i+1; y ++){
			for(int x = j-1; x <= j+1; x ++){
				// True only for the four edge-adjacent cells, visited in row order, so the bits
				// are shifted in as top, left, right, bottom.
				if((y == i) ^ (x == j) == true){
					bits <<= 1;
					bits += (map[y][x] != null && map[y][x].getClass() == Wall.class) ? 1 : 0;
				}
			}
		}

		// A wall above and below gives 0b1001 and sprite (1,0). Left and right give 0b0110 and
		// (1,1), which is also the default for every pattern not listed.
		switch(bits){
		case 0b0011: res = new Point (0, 0); break;
		case 0b0101: res = new Point (2, 0); break;
		case 0b0110: res = new Point (1, 1); break;
		case 0b1001: res = new Point (1, 0); break;
		case 0b1010: res = new Point (0, 1); break;
		case 0b1100: res = new Point (2, 1); break;
		}
		((Wall)map[i][j]).res = res;
	}

	/**
	 * Reads the rest of a saved unit line after kind, x, y and army: the work word, a building
	 * kind only when the work is "build", then the aim x, aim y and steps.
	 */
	private static void readUnit(Scanner in, Unit unit){
		String hold = "";
		String work = in.next();
		if(work.equals("build")){
			hold = in.next();
		}
		int ax = in.nextInt(), ay = in.nextInt(), steps = in.nextInt();
		// The unit is added to the list before its state is restored.
		Game.units.add(unit);
		unit.setWork(work);
		unit.steps = steps;
		if(!hold.equals(""))unit.setHold(hold);
		// A path to the saved aim is recomputed only for movement-type works; gathering,
		// repairing, training, building, attacking and destroying keep the unit where it is.
		if(!(work.equals("get_res") || work.equals("repair") || work.equals("train") || work.equals("build") || work.equals("attack") || work.equals("destroy")))unit.lee(ax, ay);
	}

	/**
	 * Loads a save written by saveMap: grid first, then keyword lines and unit lines until the
	 * input runs out; the unit list is cleared so that only saved units remain.
	 */
	static void loadSave(Scanner in){
		loadMap(in);
		Game.units.clear();
		while(in.hasNext()){
			String s = in.next();
			// The clock value is applied only in campaign mode.
			if(s.equals("time")){
				if(camp_mode)campaign.missions[mission_index].current_time = in.nextLong();
			}else if(s.equals("night")){
				night_mode = true;
			}else if(s.equals("coords")){
				p0.setX(in.nextInt());
				p0.setY(in.nextInt());
			}else{
				int x = in.nextInt();
				int y = in.nextInt();
				Player player;
				int army = in.nextInt();
				// Any army number other than the player's is treated as the enemy's.
				if(army == Game.player.army){
					player = Game.player;
				}else{
					player = Game.enemy;
				}
				if(s.equals("worker")) readUnit(in, new Worker(x, y, player));
				if(s.equals("footman")) readUnit(in, new Footman(x, y, player));
				if(s.equals("archer")) readUnit(in, new Archer(x, y, player));
				if(s.equals("mage")) readUnit(in, new Mage(x, y, player));
			}
		}
		// setup is run only for a mission not yet set up. It may replace Game.enemy, which is then
		// taken from the mission.
		if(camp_mode && !campaign.missions[mission_index].setup) campaign.missions[mission_index].setup();

		// After this line Game.enemy is whatever enemy the mission holds, so units created during
		// parsing keep the earlier enemy object as their owner.
		Game.enemy = campaign.missions[mission_index].enemy;
		Main.message_menu.setVisibility(View.INVISIBLE);
		pause_mode = false;
		in.close();
	}

	/**
	 * Loads a fresh mission from its map text. Unit lines are "kind x y army" with no work data.
	 * The game is left paused behind the pre-mission message, and the next tap unpauses it.
	 */
	static void loadMission(int n){
		Scanner in = new Scanner(campaign.missions[n].getMap());
		Game.loadMap(in);
		Game.units.clear();
		Game.selected_units.clear();

		while(in.hasNext()){
			String s = in.next();
			if(s.equals("night")){
				night_mode = true;
			}else if(s.equals("coords")){
				p0.setX(in.nextInt());
				p0.setY(in.nextInt());
			}else{
				int x = in.nextInt();
				int y = in.nextInt();
				Player player;
				int army = in.nextInt();
				if(army == Game.player.army){
					player = Game.player;
				}else{
					player = Game.enemy;
				}
				if(s.equals("worker")) Game.units.add(new Worker(x, y, player));
				if(s.equals("footman")) Game.units.add(new Footman(x, y, player));
				if(s.equals("archer")) Game.units.add(new Archer(x, y, player));
				if(s.equals("mage")) Game.units.add(new Mage(x, y, player));
			}
		}

		if(camp_mode && !campaign.missions[mission_index].setup) campaign.missions[mission_index].setup();
		Game.enemy = campaign.missions[mission_index].enemy;

		// The mission starts paused; onTouch uses the first tap only to clear pause_mode.
		Main.message_menu.pre(campaign.missions[mission_index]);
		pause_mode = true;
		in.close();
	}

	/**
	 * Encodes which neighbours are water, reading the three cells above, then left and right, then
	 * the three below, and stores the chosen code in the cell's gold field.
	 */
	static void setWaterNumber(int y, int x){
		// bit mask of the eight neighbours that are water; cells off the map count as water
		int n = 0;
		for(int i = -1; i <= 1; i++){
			for(int j = -1; j <= 1; j++){
				if(i != 0 || j != 0){
					if(y+i < 0 || y+i >= Game.height || x+j < 0 || x+j >= Game.width){
						// For an off-map neighbour the shift comes before the bit is added, while
						// for an on-map neighbour the bit is added first and shifted afterwards
						// (except for the last one), so the two cases put bits at different
						// positions.
						n = (n << 1) + 1;
					}else{
						// With all eight neighbours on the map and water, n goes 1, 2, 3, 6, 7,
						// 14, ... 127, 254 and ends at 255, which selects code 11.
						if(Game.map[y+i][x+j] != null && Game.map[y+i][x+j].getClass() == Water.class) n ++;
						// The last neighbour, down-right, gets no shift after it, so its bit stays
						// in position 0.
						if(i != 1 || j != 1){
							n = n << 1;
						}
					}
				}
			}
		}
		// Patterns not listed, including 0 (no water around an inland cell), fall through to the
		// default code 11.
		switch(n){
		case 3:
		case 22:
		case 23:
		case 36:
		case 150:
		case 151:
		case 296: Game.map[y][x].gold = 2; break;
		case 7:
		case 31:
		case 46:
		case 63:
		case 86:
		case 155:
		case 159:
		case 191:
		case 341: Game.map[y][x].gold = 1; break;
		case 10:
		case 11:
		case 15:
		case 43:
		case 47:
		case 87: Game.map[y][x].gold = 0; break;
		case 28:
		case 217:
		case 248:
		case 249:
		case 252: Game.map[y][x].gold = 21; break;
		case 30:
		case 127:
		case 247: Game.map[y][x].gold = 14; break;
		case 54:
		case 223:
		case 439: Game.map[y][x].gold = 13; break;
		case 104:
		case 105:
		case 232:
		case 233: Game.map[y][x].gold = 20; break;
		case 107:
		case 111:
		case 235: Game.map[y][x].gold = 10; break;
		case 208:
		case 212:
		case 240:
		case 244: Game.map[y][x].gold = 22; break;
		case 214:
		case 215:
		case 246: Game.map[y][x].gold = 12; break;
		case 251: Game.map[y][x].gold = 4; break;
		case 254: Game.map[y][x].gold = 3; break;
		case 255: Game.map[y][x].gold = 11; break;

		default: Game.map[y][x].gold = 11;
		break;
		}
	}

	/**
	 * Resets the toolbar to the four buttons that are always shown; the selection list itself is
	 * left untouched.
	 */
	static void deselectAll(){
		for(int i = 0; i < Main.buttons.length; i++){
			Main.buttons[i].setVisibility(View.INVISIBLE);
		}
		Main.buttons[Main.SCORE_B].setVisibility(View.VISIBLE);
		Main.buttons[Main.MAP_B].setVisibility(View.VISIBLE);
		Main.buttons[Main.PLUS_B].setVisibility(View.VISIBLE);
		Main.buttons[Main.MINUS_B].setVisibility(View.VISIBLE);
	}

	/**
	 * Largest camera origin. With a 48-tile map and a 20-tile-wide screen, x is 28.
	 */
	static Point getMaxP0(){
		return new Point(width - Main.width/size, height - Main.height/size);
	}

	/**
	 * The listener's fields remember the map point and camera origin at finger-down, whether the
	 * drag moved the view, and the down time.
	 */
	OnTouchListener touchListener = new OnTouchListener() {
		PointF click, last_p0;
		boolean screen_moved = false;
		long time;
		// Returns true when the event is used for scrolling. Finger-down is always consumed, so
		// commands are issued on finger-up, and only if the view did not move.
		boolean checkScrolling(final MotionEvent event){
			float x = event.getX()/size + p0.getX();
			float y = event.getY()/size + p0.getY();
			// click is stored in map coordinates so that dragging can keep that map point under
			// the finger.
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				click = new PointF(x, y);
				last_p0 = new PointF(p0.getX(), p0.getY());
				time = System.currentTimeMillis();
			}else if(event.getAction() == MotionEvent.ACTION_MOVE){
				// Counts as a drag once the camera has moved 0.3 tiles or more from its
				// finger-down position.
				screen_moved = Math.abs(p0.getX() - last_p0.getX()) >= 0.3 || Math.abs(p0.getY() - last_p0.getY()) >= 0.3;
				// Shifts the camera by the difference between the grabbed map point and the point
				// now under the finger.
				p0.setX(p0.getX() + click.getX() - x);
				p0.setY(p0.getY() + click.getY() - y);
				checkP0();
			}else{
				if(event.getAction() == MotionEvent.ACTION_UP){
					// Speed in tiles per 60 ms tick, matching the timer period: 3 tiles in 300 ms
					// gives 3/5 = 0.6. A zero displacement over zero time gives 0/0 = NaN, which
					// the next test catches.
					scroll_speed_x = (p0.getX() - last_p0.getX())/((System.currentTimeMillis() - time)/60.);
					scroll_speed_y = (p0.getY() - last_p0.getY())/((System.currentTimeMillis() - time)/60.);
					if(!(scroll_speed_x == scroll_speed_x && scroll_speed_y == scroll_speed_y)){
						scroll_speed_y = 0;
						scroll_speed_x = 0;
						checkP0();
					}
				}
				// An action that was not a drag returns false so onTouch treats it as a tap.
				if(!screen_moved){
					return false;
				}
				screen_moved = false;
			}
			return true;
		}

		// Ignores units that are training or building. A tap on a unit in a squad selects the
		// whole squad, and build_mode follows whether the unit holds a building to place.
		void selectUnit(Unit unit){
			if(unit == null || unit.work == Work.TRAIN || unit.work == Work.BUILD)return;
			deselectAll();
			// Without add mode the old selection is dropped, unless the tapped unit is gathering
			// or repairing.
			if(!add_mode && unit.work != Work.GET_RES && unit.work != Work.REPAIR){
				selected_units.clear();
			}
			selected_units.add(unit);
			if(unit.squad != -1){
				selected_units.clear();
				for(Unit u : units){
					if(u.squad == unit.squad){
						selected_units.add(u);
					}
				}
			}
			sound.playRandomSound(1.8f, sound.calls);
			Main.animate(Main.buttons[Main.DESELECT_B], 0, 0, 1, 0, View.VISIBLE);
			Main.animate(Main.buttons[Main.ADD_B], 0, 0, 1, 0, View.VISIBLE);
			if(selected_units.size() > 1)Main.animate(Main.buttons[Main.SQUAD_B], 1, 0, 0, 0, View.VISIBLE);
			Main.updateInfo(unit);
			// A held element with army 0 means nothing to build. Anything else turns on the
			// placement overlay in drawBuilding.
			build_mode = unit.hold.element.army != 0;
		}

		// bringRes and repair act on the current selection, so they must run before the selection
		// is cleared further down.
		void selectBuilding(int x, int y){
			sP = new Point(x, y);
			// Tapping the town hall sends selected workers that carry gold or lumber to deliver
			// it.
			if(map[y][x].getClass() == Rathause.class) bringRes();
			if(map[y][x].hp < map[y][x].getFullHp()) repair(x, y);
			deselectAll();
			selected_units.clear();
			Main.updateInfo(map[y][x]);					
		}

		// Every selected unit gets the same target id and a path to the target's current cell, and
		// add mode ends.
		void attackUnit(Unit unit){
			for(int i = 0; i < selected_units.size(); i ++){
				selected_units.get(i).work = Work.GOTO_ATTACK;
				selected_units.get(i).hold.id = unit.id;
				selected_units.get(i).lee(unit.pos.X, unit.pos.Y);
				selected_units.get(i).aim = unit.pos.clone();
			}
			add_mode = false;
		}

		// Only workers with a non-empty load are sent home to the player's base.
		void bringRes(){
			for(int i = 0; i < selected_units.size(); i ++){
				if(selected_units.get(i).getClass() == Worker.class && (selected_units.get(i).hold.gold != 0 || selected_units.get(i).hold.lumber != 0)){
					selected_units.get(i).work = Work.GOTO_BASE;
					selected_units.get(i).lee(player.base.X, player.base.Y);
					if(selected_units.get(i).isAtScreen(0)) sound.playRandomSound(1.8f, sound.calls);
				}
			}
		}

		// Workers that are busy building are left alone; the voice plays only for units on screen.
		void repair(int x, int y){
			for(int i = 0; i < selected_units.size(); i ++){
				if(selected_units.get(i).getClass() == Worker.class && selected_units.get(i).work != Work.BUILD){
					selected_units.get(i).work = Work.GOTO_REPAIR;
					selected_units.get(i).lee(x, y);
					if(selected_units.get(i).isAtScreen(0)) sound.playRandomSound(1.8f, sound.calls);
				}
			}
		}

		// Every selected unit, worker or fighter, is ordered to destroy the building at (x,y).
		void destroy(int x, int y){
			for(int i = 0; i < selected_units.size(); i ++){
				selected_units.get(i).lee(x, y);
				selected_units.get(i).aim = new Point(x,y);
				selected_units.get(i).work = Work.GOTO_DESTROY;
				if(selected_units.get(i).isAtScreen(0)) sound.playRandomSound(1.8f, sound.calls);
			}
		}

		// Tries each case in order and the first match returns: drag, closing menus, unpausing,
		// map bounds, resource tap, unit tap, barrier and building taps, then building placement
		// or movement for the selection.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			float x = event.getX()/size + p0.getX();
			float y = event.getY()/size + p0.getY();

			// Any touch, drags included, hides the minimap.
			Main.map.setVisibility(View.INVISIBLE);
			if(checkScrolling(event)){
				return true;
			}
			if(Main.game_menu.getVisibility() == View.VISIBLE) Main.animate(Main.game_menu, 0, -1, 0, 0, View.INVISIBLE);
			if(Main.save_menu.getVisibility() == View.VISIBLE) Main.animate(Main.save_menu, 0, -1, 0, 0, View.INVISIBLE);
			if(Main.load_menu.getVisibility() == View.VISIBLE) Main.animate(Main.load_menu, 0, -1, 0, 0, View.INVISIBLE);
			// While paused, a tap only unpauses and issues no order.
			if(pause_mode == true){
				pause_mode = false;
				return true;
			}
			// Past this check, (int) x and (int) y are valid indexes into map.
			if(x < 0 || y < 0 || x >= width || y >= height)return true;
			// This block does not return, so a tap on a resource that also hits a unit falls
			// through to the unit handling.
			if(map[(int) y][(int) x] != null && map[(int) y][(int) x].army == -1){//Нажали на камень или лес
				for(int i = 0; i < selected_units.size(); i ++){
					if(selected_units.get(i).getClass() == Worker.class){//и выделили рабочего
						selected_units.get(i).work = map[(int) y][(int) x].lumber > 0 ? Work.GOTO_TIMBER : Work.GOTO_MINE;
						selected_units.get(i).lee((int) x, (int) y);
						if(selected_units.get(i).isAtScreen(0)) sound.playRandomSound(1.8f, sound.calls);
					}
				}
			}for(int i = 0; i < units.size(); i ++){
				// ptInside is given screen pixels, not tile coordinates.
				if(units.get(i).ptInside(event.getX(), event.getY())){//Нажали на юнита
					if(units.get(i).army == my_army){//Выделили юнита
						selectUnit(units.get(i));
						return true;
					}else if(units.get(i).work != Work.TRAIN){//Нажали на врага
						if(selected_units.size() != 0){//Выделили хотябы одого своего юнита
							attackUnit(units.get(i));
							return true;
						}else{
							Main.updateInfo(units.get(i));
						}
					}
				}
			}
			// Add mode ends after any tap that did not select or attack a unit.
			add_mode = false;

			// A tap on a Barrier acts on whatever stands in the cell directly below: it selects
			// the object if it is ours and orders its destruction otherwise.
			if(map[(int) y][(int) x] != null && map[(int) y][(int) x].getClass() == Barrier.class && y < height - 1 && map[(int) (y + 1)][(int) x] != null){//если ниже объекта есть нечто
				if(map[(int) (y + 1)][(int) x].army == my_army){//ниже объекта свое нечто
					selectBuilding((int) x, (int) (y + 1));
					return true;
				}else{//Ниже объекта чужое нечто
					destroy((int) x, (int) (y + 1));
				}
			}
			// army > 0 means an owned building, while -1 resources and 0 terrain are skipped here.
			if(map[(int) y][(int) x] != null && map[(int) y][(int) x].army > 0){//Нажали на что-то большое
				if(map[(int) y][(int) x].army == my_army){//Выделили какой-то свой объект
					selectBuilding((int) x, (int) y);
					return true;
				}else{//Нажали на врга
					if(selected_units.size() > 0){//Выделили хотябы одого своего юнита
						destroy((int) x, (int) y);
						return true;
					}else{
						Main.updateInfo(map[(int) y][(int) x]);
						return true;
					}
				}
			}	
			// Each selected unit that is not building either goes to gather, places its held
			// building or moves into formation.
			for(int i = 0; i < selected_units.size(); i ++){
				if(selected_units.get(i).work != Work.BUILD){
					if(selected_units.get(i).getClass() == Worker.class && map[(int) y][(int) x] != null && map[(int) y][(int) x].army == -1){//Выделили рабочего и нажали на камень или лес
						selected_units.get(i).work = map[(int) y][(int) x].lumber > 0 ? Work.GOTO_TIMBER : Work.GOTO_MINE;
						selected_units.get(i).lee((int) x, (int) y);
					}else if(selected_units.get(i).getClass() == Worker.class && selected_units.get(i).hold.element.army != 0){
						// Building needs an empty 3×3 area centred on the tapped cell; the worker
						// then leaves the selection and placement mode ends.
						if(isBuildPlace((int) y, (int) x)){
							selected_units.get(i).work = Work.GOTO_BUILD;
							selected_units.get(i).lee((int) x, (int) y);
							selected_units.remove(i);
							deselectAll();
							build_mode = false;
						}else{
							Main.showWarning(Main.main.getString(R.string.msg_no_build));
							return true;
						}
					}else{//Иначе разбегаемся в кучу
						// Formation: rank_width is the ceiling of the square root of the selection
						// size. With 5 units it is 3, so unit 4 goes to (x+1, y+1).
						int rank_width = countNearestSqrt(selected_units.size());
						if(map[(int) y][(int) x] == null){
							selected_units.get(i).lee((int) (i%rank_width+x), (int) (i/rank_width+y));
							// If a formation slot is at or past the last row or column, or
							// occupied, the last step of the path is dropped so the unit stops
							// short of it.
							if((int) (i%rank_width+x) >= width - 1 || (int) (i/rank_width+y) >= height - 1 || map[(int) (i/rank_width+y)][(int) (i%rank_width+x)] != null){
								selected_units.get(i).way.remove(selected_units.get(i).way.size()-1);
							}
							selected_units.get(i).work = Work.MOVE;
							if(selected_units.get(i).isAtScreen(0))sound.playSound(sound.click, 0.3f);
						}
					}
				}
			}
			return true;
		}

		// Smallest i with i*i ≥ size: 4 gives 2, 5 gives 3, 0 gives 0.
		private int countNearestSqrt(final int size) {
			int i = 0;
			while(size > i*i)i++;
			return i;
		}
	};

	/**
	 * True only when the whole 3×3 block around the point is inside the map and empty, so cells on
	 * the map edge are never valid.
	 */
	static boolean isBuildPlace(final int point_y, final int point_x){
		if(point_x-1 < 0 || point_x+1 >= width || point_y-1 < 0 || point_y+1 >= height){
			return false;
		}
		for(int y = point_y-1; y <= point_y+1; y++){
			for(int x = point_x-1; x <= point_x+1; x++){
				if(map[y][x] != null){
					return false;
				}
			}
		}
		return true;
	}

	Paint drawPaint = new Paint();

	/**
	 * Clamps the camera and stops the fling on that axis, using integer parts. With 48 tiles and
	 * 20 on screen, any x whose integer part is 28 or more becomes 28.
	 */
	static void checkP0(){
		if(p0.getIntX() < 0){
			p0.setX(0);
			scroll_speed_x = 0;
		}
		if(p0.getIntY() < 0){
			p0.setY(0);
			scroll_speed_y = 0;
		}
		if(p0.getIntX() + Main.width/size >= width){
			p0.setX(getMaxP0().X);
			scroll_speed_x = 0;
		}
		if(p0.getIntY() + Main.height/size >= height){
			p0.setY(getMaxP0().Y);
			scroll_speed_y = 0;
		}
	}

	/**
	 * Linear search over all units for one standing exactly on (x,y).
	 */
	static boolean hasUnit(int x, int y){
		Point pos = new Point(x, y);
		for(int i = 0; i < units.size(); i ++){
			if(units.get(i).pos.equals(pos)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Counts an army's units, excluding shells and mage shells, plus every unit queued in the
	 * training lists of that army's buildings.
	 */
	static int countUnits(int army){
		int n = 0;
		for(Unit u : units){
			if(u.army == army && u.getClass() != Shell.class && u.getClass() != MageShell.class)n ++;
		}
		// Queued trainees are counted from the building's training list, as well as from the units
		// list.
		for(int y = 0; y < height; y ++){
			for(int x = 0; x < width; x ++){
				if(map[y][x] != null && map[y][x].army == army){
					n += map[y][x].training.size();
				}
			}
		}
		return n;
	}

	/**
	 * Draws a column of dots up from the tile's bottom-right corner, 8 px apart.
	 */
	void drawProgress(Canvas c, double x, double y, double state, int color){
		drawPaint.setAntiAlias(true);
		drawPaint.setStyle(Paint.Style.FILL);
		drawPaint.setColor(color);
		// Dot count is (size/8)*state with integer size/8. With size 96 and state 0.5, that is
		// 12*0.5 = 6 dots.
		for(int count = (int) (size/8*state); count > 0; count --){
			c.drawCircle((float) ((x+1 - p0.getX())*size), (float) ((y+1 - p0.getY())*size - count*8), 3, drawPaint);
		}
	}

	/**
	 * Draws one cell's building, its shadow, the fire overlay when damaged, and in build mode a
	 * green or red marker for whether the cell can be built on.
	 */
	void drawBuilding(Canvas c, int x, int y){
		drawPaint.setAntiAlias(true);
		drawPaint.setFilterBitmap(true);
		drawPaint.setStyle(Paint.Style.FILL);
		drawPaint.setColor(Color.BLACK);
		float resource_tab = 0;
		// Neutral resources on every other cell, checkerboard-style, are nudged right and up by a
		// fifth of a tile to break up the grid.
		if(map[y][x] != null && (y + x)%2 == 0 && map[y][x].army == -1){
			resource_tab = size/5;
		}
		if(map[y][x] != null && map[y][x].getSpriteNumber() != null){
			// Any cell with army not 0 gets the shadow, so neutral resources (-1) do too.
			if(map[y][x].army != 0){
				c.drawBitmap(sprites[BUILDINGS][1][3], null, new RectF(
						Math.round(((x - p0.getX()) - (map[y][x].width - 0.95))*size + resource_tab),
						Math.round(((y - p0.getY()) + 0.65)*size - resource_tab),
						Math.round(((x - p0.getX() + 1) + (map[y][x].width - 0.95))*size + resource_tab),
						Math.round(((y - p0.getY() + 1.23))*size - resource_tab)), drawPaint);
			}
			// Water and walls come from their own sheets, everything else from BUILDINGS. A
			// building of width w and height h is centred on its cell, grows (w-1)/2 tiles each
			// side and h-1 tiles upward: w=3, h=2 at x spans x-1 to x+2 and y-1 to y+1.
			c.drawBitmap(
					sprites[map[y][x].getClass() == Water.class ? WATER : (map[y][x].getClass() == Wall.class ? WALL : BUILDINGS)]
							[map[y][x].getSpriteNumber().X]
							[map[y][x].getSpriteNumber().Y], null, 
							new RectF(Math.round(((x - p0.getX()) - (map[y][x].width-1.)/2)*size + resource_tab),
									Math.round(((y - p0.getY()) - map[y][x].height + 1)*size - resource_tab),
									Math.round(((x - p0.getX() + 1) + (map[y][x].width-1.)/2)*size + resource_tab),
									Math.round(((y - p0.getY()) + 1)*size - resource_tab)), drawPaint);
			if(map[y][x].hp < map[y][x].getFullHp()){
				// Damaged buildings get a fire frame that jitters by up to a quarter tile at
				// random on each draw.
				c.drawBitmap(sprites[FIRE][frame_number%4][0], null, 
						new RectF(Math.round(((x - p0.getX() - 0.2 + Math.random()/4))*size),
								Math.round(((y - p0.getY() - 0.2 + Math.random()/4))*size),
								Math.round(((x - p0.getX() + 1) + Math.random()/4)*size),
								Math.round(((y - p0.getY() + 1) + Math.random()/4)*size)), drawPaint);
			}
		}
		// Build mode marks every cell being drawn, not only the building cell: translucent green
		// where isBuildPlace passes, red otherwise.
		if(build_mode == true){
			drawPaint.setStyle(Paint.Style.FILL);
			if(isBuildPlace(y, x)){
				drawPaint.setColor(0x3300FF00);
			}else{
				drawPaint.setColor(0x55FF0000);
			}
			c.drawCircle((x+0.5f - p0.getX())*size, (y+0.5f - p0.getY())*size, size/3, drawPaint);
		}
	}

	/**
	 * Draws a unit at its interpolated position with a shadow (unless it is training), a selection
	 * oval, a cross for foreign units, then either its sprite or a progress column.
	 */
	void drawUnit(Canvas c, Unit unit){
		double x = unit.getDoubleX(), y = unit.getDoubleY();
		Point sprite = unit.getSpriteNumber();
		drawPaint.setAntiAlias(true);
		drawPaint.setFilterBitmap(true);
		drawPaint.setStyle(Paint.Style.FILL);
		// The paint colour is set to the army colour here so that the selection oval and the cross
		// below use it.
		drawPaint.setColor(unit.army == 1 ? 0xFFA12828 : 0xFF516F80);
		if(unit.work != Work.TRAIN)c.drawBitmap(sprites[BUILDINGS][1][3], null, new RectF(
				Math.round(((x - p0.getX()) + 0.1)*size),
				Math.round(((y - p0.getY()) + 0.8)*size),
				Math.round(((x - p0.getX()) + 0.9)*size), 
				Math.round(((y - p0.getY()) + 1.1)*size)), drawPaint);
		if(selected_units.contains(unit)){
			drawPaint.setStrokeWidth(3);
			drawPaint.setStyle(Paint.Style.STROKE);
			c.drawOval(new RectF(
					Math.round((x - p0.getX() + 0.3)*size),
					Math.round((y - p0.getY() + 0.8)*size),
					Math.round((x - p0.getX() + 0.8)*size), 
					Math.round((y - p0.getY() + 1.05)*size)), drawPaint);
		}
		if(unit.army != my_army){
			drawPaint.setStrokeWidth(3);
			c.drawLine((float)(x - p0.getX() + 0.3)*size, (float)(y - p0.getY() + 0.8)*size,(float)(x - p0.getX() + 0.8)*size, (float)(y - p0.getY() + 1.05)*size, drawPaint);
			c.drawLine((float)(x - p0.getX() + 0.8)*size, (float)(y - p0.getY() + 0.8)*size,(float)(x - p0.getX() + 0.3)*size, (float)(y - p0.getY() + 1.05)*size, drawPaint);
		}
		if(sprite != null){
			// The sprite column wraps at 4. A unit's size widens the sprite around its cell and
			// extends it upward, keeping the bottom edge on the tile.
			c.drawBitmap(
					sprites[unit.name][sprite.X%4][sprite.Y], null, 
					new RectF(
							(float)((x - p0.getX() - (unit.size-1.)/2)*size),
							(float)((y - p0.getY() - (unit.size-1.))*size), 
							(float)((x - p0.getX() + 1. + (unit.size-1.)/2)*size), 
							(float)((y - p0.getY() + 1.)*size)), 
							drawPaint);
		}else{
			// A unit with no sprite is shown as training progress: 30 of 60 steps gives state 0.5.
			double n = unit.steps/(double)unit.time;
			drawProgress(c, x, y, n, unit.owner.army == 1 ? 0xFFA12828 : 0xFF516F80);
		}
		// A building worker also shows progress toward the held building's build time.
		if(unit.work == Work.BUILD){
			double n = unit.steps/(double)unit.hold.element.time;

			drawProgress(c, x, y, n, unit.owner.army == 1 ? 0xFFA12828 : 0xFF516F80);
		}
		// In add mode, own units not yet selected and not training are shaded to show they can be
		// added.
		if(add_mode == true && unit.army == my_army && selected_units.contains(unit) == false && unit.work != Work.TRAIN){
			drawPaint.setStyle(Paint.Style.FILL);
			drawPaint.setColor(my_army == 1 ? 0x44A12828 : 0x44516F80);
			c.drawCircle((float)(0.5 + x - p0.getX())*size, (float)(0.5 + y - p0.getY())*size, size/2, drawPaint);
		}
	}

	/**
	 * Paints the background colour, then the grid of screen tiles one cell past each edge: grass
	 * inside the map and black outside it.
	 */
	void floodFill(Canvas c, int color){
		drawPaint.setColor(color);
		c.drawRect(new Rect(0, 0, getWidth(), getHeight()), drawPaint);
		// Loops run from -1 to visible tiles + 2 so that partly shown cells at the edges are
		// covered while scrolling.
		for(int y = -1; y < Main.height/size+2; y++){
			for(int x = -1; x < Main.width/size+2; x++){
				// The test compares x + p0 with the map width, while the drawn rectangle uses only
				// the fractional part of p0, so whole screen cells are tested against the map
				// edge.
				if((x + p0.getX()) >= width || (y + p0.getY()) >= height || x < 0 || y < 0){
					drawPaint.setColor(Color.BLACK);
					c.drawRect(new RectF((x - (p0.getX()-p0.getIntX()))*size, (y - (p0.getY()-p0.getIntY()))*size, (x - (p0.getX()-p0.getIntX()) + 1)*size, (y - (p0.getY()-p0.getIntY()) + 1)*size), drawPaint);
				}else{
					// Grass tiles overlap by 0.05 tile on each side to hide seams from rounding.
					c.drawBitmap(sprites[BUILDINGS][4][9], null, 
							new RectF(
									(x - (p0.getX()-p0.getIntX()) - .05f)*size,
									(y - (p0.getY()-p0.getIntY()) - .05f)*size,
									(x - (p0.getX()-p0.getIntX()) + 1.05f)*size,
									(y - (p0.getY()-p0.getIntY()) + 1.05f)*size), drawPaint);
				}
			}
		}
	}

	/**
	 * Clamps the camera, draws the ground, draws each visible row's buildings followed by the
	 * units on that row, then fog and the night tint.
	 */
	@SuppressLint("DrawAllocation")
	public void onDraw(Canvas canvas){
		super.onDraw(canvas);
		// Clamping here keeps the camera valid even if a fling or mission script moved it out of
		// range since the last tick.
		checkP0();
		floodFill(canvas, 0xFF477A43);
		// Rows are drawn top to bottom, so things on lower rows overlap those above them.
		for(int i = (int) p0.getY(); i < p0.getY() + Main.height/size + 1 && i < height; i++){
			for(int j = (int) p0.getX(); j < p0.getX() + Main.width/size + 1 && j < width; j ++){
				drawBuilding(canvas, j, i);
			}
			// All units are scanned for every visible row and only those whose row equals i are
			// drawn.
			for(int k = 0; k < units.size(); k++){
				if(units.get(k).pos.Y == i) drawUnit(canvas, units.get(k));
			}
		}
		drawPaint.setColor(Color.BLACK);
		// The fog pass starts one cell before the camera, and each fog sprite covers a 2×2-tile
		// area centred on its cell so neighbouring patches blend.
		for(int i = p0.getIntY() - 1; i < p0.getY() + Main.height/size + 1 && i < height; i++){
			for(int j = p0.getIntX() - 1; j < p0.getX() + Main.width/size + 1 && j < width; j ++){
				// Negative indexes are skipped; the loop conditions bound the far side by height
				// and width.
				if(i >= 0 && j >= 0 && !fog[i][j])canvas.drawBitmap(sprites[BUILDINGS][3][4], null, new RectF((float) ((j - p0.getX() - .5)*size), (float) ((i - p0.getY() - .5)*size), (float) ((j - p0.getX() + 1.5)*size), (float) ((i - p0.getY() + 1.5)*size)), drawPaint);
			}
		}
		// Night is a translucent dark overlay drawn last, over everything else.
		if(night_mode){
			Paint paint = new Paint();
			paint.setColor(0x66000011);
			// The rectangle reaches well past the screen in every direction, so it covers the
			// whole canvas.
			canvas.drawRect(new Rect(Main.width*-2, Main.width*-2, Main.width*2, Main.height*2), paint);
		}
	}
}
