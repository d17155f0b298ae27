/*
 * Runs the game screen: it builds the in-game HUD, wires every HUD button to the shared static
 * Game state, and plays looping background music. onCreate calls init, which looks up the views,
 * adds the Game view and a mini-map, and attaches the click handlers. It then opens the menu
 * activity on top at once. The static fields and helpers act as a global UI facade that other
 * classes call into, so they are usable only after onCreate has set main and run init.
 */
package com.taldevo.gardengnomes;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Main extends Activity {

	/**
	 * Starting the menu activity right after setup means the game view is built underneath while
	 * the menu is what the player first sees. When the system recreates this activity with saved
	 * state, the new instance finishes immediately instead of running a second game.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		main = this;
		setContentView(R.layout.game_activity);

		init();
		// These setFont calls run before GameButton.tf is set, so they do not depend on it.
		setFont(message_menu.text, message_menu.ok, text_info);
		setFont(buttons);
		setFont((TextView) save_menu.findViewById(R.id.s_title),
				(TextView) load_menu.findViewById(R.id.s_title));
		GameButton.tf = Typeface.createFromAsset(main.getAssets(),
				"main_font.ttf");

		buttons[SQUAD_B].setVisibility(View.VISIBLE);
		buttons[SQUAD_B].bringToFront();
		Log.d("", "@@" + (buttons[SQUAD_B].getVisibility() == View.VISIBLE ? "+" : "-"));
		
		
		//////////////////////////////////////Music
		to_menu = new Intent(this, MenuActivity.class);
		startActivity(to_menu);

		music = MediaPlayer.create(this, R.raw.music);
		music.setLooping(true);
		music.setVolume(0.3f, 0.3f);
		music.start();

		if (savedInstanceState != null) {
			finish();
		}
	}

	// / Screen Setting
	private static int sizes[] = { 32, 48, 64, 96, 144 };
	/**
	 * The index into sizes that holds the current tile size; it starts at 3, which is 96 pixels.
	 */
	private static int index = 3;
	static int size, width, height;

	/**
	 * Only the cached screen width and height are refreshed here; tile size and the mini-map keep
	 * the values that init computed.
	 */
	@Override
	public void onConfigurationChanged(Configuration c) {

		super.onConfigurationChanged(c);

		DisplayMetrics m = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(m);
		height = m.heightPixels;
		width = m.widthPixels;

	}

	@Override
	public void onBackPressed() {
		// Branch order matters. The final screen is checked first, then the save and load lists,
		// which hide the game menu; opening or closing the game menu also sets or clears pause mode.
		if (final_layout.getVisibility() == View.VISIBLE) {
			final_layout.setVisibility(View.INVISIBLE);
			main.startActivity(to_menu);
		} else if (save_menu.getVisibility() == View.VISIBLE) {
			animate(save_menu, 0, -1, 0, 0, View.INVISIBLE);

		} else if (load_menu.getVisibility() == View.VISIBLE) {
			animate(load_menu, 0, -1, 0, 0, View.INVISIBLE);

		} else if (game_menu.getVisibility() == View.INVISIBLE) {
			animate(game_menu, -1, 0, 0, 0, View.VISIBLE);
			Game.pause_mode = true;

		} else if (game_menu.getVisibility() == View.VISIBLE) {
			animate(game_menu, 0, -1, 0, 0, View.INVISIBLE);
			Game.pause_mode = false;
		}
	}

	/**
	 * Mutes game sound effects through the shared sound pool volume and pauses the music while the
	 * activity is hidden.
	 */
	@Override
	public void onPause() {
		super.onPause();

		GameSoundPool.volume = 0;
		music.pause();
	}

	/**
	 * Restores the sound effect volume to 0.45 when the activity returns to the foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();

		GameSoundPool.volume = 0.45f;
		music.pause();
	}

	/**
	 * Static view and state references shared across the game, filled in by onCreate and init.
	 * They hold the current activity's views, so they point at whichever instance ran init last.
	 */
	static Activity main;
	static AssetManager asset;
	static RelativeLayout layout;
	static Button buttons[];
	static Button trainings[];
	static TextView text_info;
	static MessageMenu message_menu;
	static Game game;
	static SaveMenu save_menu;
	static SaveMenu load_menu;
	static LinearLayout game_menu;
	static TranslateAnimation anim;
	static MapView map;
	static Intent to_menu;
	static MediaPlayer music;
	static RelativeLayout final_layout;

	// conts
	final static int N_OF_BUTTONS = 17;
	final static int SCORE_B = 0;
	final static int INFO_B = 1;
	final static int MAP_B = 2;
	final static int PLUS_B = 3;
	final static int MINUS_B = 4;

	final static int FARM_B = 5;
	final static int BARR_B = 6;
	final static int WORKER_B = 7;
	final static int FOOTMAN_B = 8;
	final static int THROWER_B = 9;

	final static int ADD_B = 10;
	final static int DESELECT_B = 11;

	final static int WAREHOUSE_B = 12;
	final static int MAGE_B = 13;
	final static int MTOWER_B = 14;
	final static int HINT_B = 15;
	final static int SQUAD_B = 16;

	/**
	 * The views must already be inflated by setContentView. The cast to ScoreButton, InfoButton or
	 * CommandButton fixes which layout classes each id must use, and later code casts back to
	 * them.
	 */
	void init() {

		layout = (RelativeLayout) findViewById(R.id.game);
		DisplayMetrics m = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(m);
		height = m.heightPixels;
		width = m.widthPixels;

		// ////////////////////////////////////// Buttons initialization
		buttons = new Button[N_OF_BUTTONS];

		// MAP_B, PLUS_B and MINUS_B are filled further down, so every slot is set before the
		// bringToFront loop walks the whole array.
		buttons[SCORE_B] = (ScoreButton) findViewById(R.id.game_button_score);
		buttons[INFO_B] = (InfoButton) findViewById(R.id.game_button_info);

		buttons[FARM_B] = (CommandButton) findViewById(R.id.game_button_farm);
		buttons[BARR_B] = (CommandButton) findViewById(R.id.game_button_barracks);
		buttons[WORKER_B] = (CommandButton) findViewById(R.id.game_button_worker);
		buttons[FOOTMAN_B] = (CommandButton) findViewById(R.id.game_button_footman);
		buttons[THROWER_B] = (CommandButton) findViewById(R.id.game_button_thrower);

		buttons[MAP_B] = (Button) findViewById(R.id.game_button_map);

		buttons[ADD_B] = (Button) findViewById(R.id.game_button_add);
		buttons[DESELECT_B] = (Button) findViewById(R.id.game_button_deselect);

		buttons[PLUS_B] = (Button) findViewById(R.id.game_button_plus);
		buttons[MINUS_B] = (Button) findViewById(R.id.game_button_minus);

		buttons[WAREHOUSE_B] = (Button) findViewById(R.id.game_button_storage);
		buttons[MAGE_B] = (Button) findViewById(R.id.game_button_mage);
		buttons[MTOWER_B] = (Button) findViewById(R.id.game_button_mage_tower);
		buttons[HINT_B] = (Button) findViewById(R.id.game_button_hint);
		buttons[SQUAD_B] = (Button) findViewById(R.id.game_button_squad);
		// trainings
		trainings = new Button[4];
		trainings[0] = (Button) findViewById(R.id.game_button_train_1);
		trainings[1] = (Button) findViewById(R.id.game_button_train_2);
		trainings[2] = (Button) findViewById(R.id.game_button_train_3);
		trainings[3] = (Button) findViewById(R.id.game_button_train_4);

		final_layout = (RelativeLayout) findViewById(R.id.final_layout);

		// ////////Other objects
		asset = getAssets();
		message_menu = (MessageMenu) findViewById(R.id.scenarioMenu1);
		text_info = (TextView) findViewById(R.id.game_text_info);
		text_info.bringToFront();

		game = new Game(this);
		layout.addView(game);

		save_menu = (SaveMenu) findViewById(R.id.load_menu);
		load_menu = (SaveMenu) findViewById(R.id.loadMenu1);
		game_menu = (LinearLayout) findViewById(R.id.game_menu_layout);

		/////////////////////////////////////////// Map view
		map = new MapView(this);
		// The mini-map is a square three quarters of the shorter screen side, pinned to the
		// top-right corner. For example, on a 1920x1080 screen t is 1080, the side is 810 and the
		// left margin is 1920 - 810 = 1110.
		int t = Math.min(width, height);
		((RelativeLayout)findViewById(R.id.relativeLayout1)).addView(map, getParams(width - (t*3/4), 0, t*3/4, t*3/4));

		/////////////////////////////////////////////// Views seting
		for (int i = 0; i < buttons.length; i++)
			buttons[i].bringToFront();
		game_menu.bringToFront();
		findViewById(R.id.relativeLayout1).bringToFront();

		load_menu.bringToFront();
		save_menu.bringToFront();
		message_menu.bringToFront();

		//////////////////////////////////////////// buttons work
		((CommandButton) buttons[MTOWER_B]).update(new MageTower(Game.my_army));
		buttons[MTOWER_B].setOnClickListener(new commandToBuild(new MageTower(Game.my_army)));

		((CommandButton) buttons[WAREHOUSE_B]).update(new Warehouse(
				Game.my_army));
		buttons[WAREHOUSE_B].setOnClickListener(new commandToBuild(
				new Warehouse(Game.my_army)));

		((CommandButton) buttons[FARM_B]).update(new Farm(Game.my_army));
		buttons[FARM_B].setOnClickListener(new commandToBuild(new Farm(
				Game.my_army)));

		((CommandButton) buttons[BARR_B]).update(new Barracks(Game.my_army));
		buttons[BARR_B].setOnClickListener(new commandToBuild(new Barracks(
				Game.my_army)));

		((CommandButton) buttons[WORKER_B]).update(new Worker(0, 0,
				Game.player));
		buttons[WORKER_B].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// New units appear at the selected point Game.sP; newUnit decides whether they go
				// straight onto the map or into that building's training queue.
				newUnit(new Worker(Game.sP.X, Game.sP.Y, Game.player));
			}
		});

		buttons[SCORE_B].setOnClickListener(new View.OnClickListener() {
			// A per-listener tap counter. On the 99th tap it resets and shows the current mission
			// as won through message_menu.win.
			int count = 0;

			public void onClick(View v) {
				count++;
				if (count >= 99) {
					count = 0;
					message_menu
							.win(Game.campaign.missions[Game.mission_index]);
				}
			}
		});

		((CommandButton) buttons[MAGE_B]).update(new Mage(0, 0, Game.player));
		buttons[MAGE_B].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				newUnit(new Mage(Game.sP.X, Game.sP.Y, Game.player));
			}
		});

		((CommandButton) buttons[FOOTMAN_B]).update(new Footman(0, 0,
				Game.player));
		buttons[FOOTMAN_B].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				newUnit(new Footman(Game.sP.X, Game.sP.Y, Game.player));

			}
		});

		((CommandButton) buttons[THROWER_B]).update(new Archer(0, 0,
				Game.player));
		buttons[THROWER_B].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				newUnit(new Archer(Game.sP.X, Game.sP.Y, Game.player));
			}
		});

		buttons[MAP_B].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				map.invalidate();
				if (map.getVisibility() == View.INVISIBLE)
					map.setVisibility(View.VISIBLE);
				else
					map.setVisibility(View.INVISIBLE);
			}
		});

		buttons[SQUAD_B].setOnClickListener(new View.OnClickListener() {
			// Toggles squads for the current selection. If any selected unit is outside the first
			// unit's squad, or that squad is -1, one fresh SQUAD_ID goes to all of them and the
			// method returns. For example, squads {3,-1} become {4,4}. If every unit already
			// shares the same real squad, for example {3,3,3}, the loop falls through, the squad
			// is set back to -1 and the selection is cleared.
			public void onClick(View v) {
				int n = Game.selected_units.get(0).squad;
				animate(buttons[SQUAD_B], 0, 1, 0, 0, View.INVISIBLE);
				Game.add_mode = false;
				for (int i = 0; i < Game.selected_units.size(); i++) {
					if (Game.selected_units.get(i).squad == n && Game.selected_units.get(i).squad != -1)
						continue;
					Unit.SQUAD_ID++;
					for (int j = 0; j < Game.selected_units.size(); j++){
							Game.selected_units.get(j).squad =  Unit.SQUAD_ID;
					}
					Game.sound.playRandomSound(1.5f, Game.sound.calls);
					return;
				}

				for (int i = 0; i < Game.selected_units.size(); i++) {
					Game.selected_units.get(i).squad = -1;
				}
				Game.selected_units.clear();

			}
		});

		buttons[ADD_B].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Game.add_mode = true;
				animate(buttons[ADD_B], 0, 0, 0, 1, View.INVISIBLE);
			}

		});

		buttons[DESELECT_B].setOnClickListener(new View.OnClickListener() {
			// Any resources a selected unit is still carrying go back to its owner's gold and
			// lumber before deselection, and the held element is replaced with an empty
			// GameElement.
			public void onClick(View v) {
				for (int i = 0; i < Game.selected_units.size(); i++) {
					if (Game.selected_units.get(i).hold.element != null) {
						Game.selected_units.get(i).owner.gold += Game.selected_units
								.get(i).hold.element.gold;
						Game.selected_units.get(i).owner.lumber += Game.selected_units
								.get(i).hold.element.lumber;
						Game.selected_units.get(i).hold.element = new GameElement();
					}
				}
				Game.deselectAll();
				Game.selected_units.clear();
				Game.build_mode = false;
				Game.add_mode = false;

				animate(buttons[DESELECT_B], 0, 0, 0, 1, View.INVISIBLE);
			}
		});

		buttons[PLUS_B].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeSize(true);
			}
		});

		buttons[MINUS_B].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeSize(false);
			}
		});

		buttons[HINT_B].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				animate(buttons[HINT_B], 0, 0, 0, 1, View.INVISIBLE);
			}
		});

		setFont((Button) findViewById(R.id.button_mission));
		findViewById(R.id.button_mission).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {

						message_menu.bringToFront();
						message_menu.update(Game.campaign.missions[Game.mission_index]);
						game_menu.setVisibility(View.INVISIBLE);
						animate(message_menu, -1, 0, 0, 0, View.VISIBLE);
					}
				});
		setFont((Button) findViewById(R.id.button_esc));
		findViewById(R.id.button_esc).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Before returning to the menu, the game autosaves under the mission name
						// plus the current time.
						Game.save_file = "autosave";
						Game.saveMap(Game.mission_name + " "
								+ SaveMenu.getTimeNow());
						music.start();
						startActivity(to_menu);
					}
				});
		setFont((Button) findViewById(R.id.button_load));
		findViewById(R.id.button_load).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {

						((LoadMenu) findViewById(R.id.loadMenu1)).updateList();
						findViewById(R.id.game_menu_layout).setVisibility(
								View.INVISIBLE);
						animate(load_menu, -1, 0, 0, 0, View.VISIBLE);

					}
				});
		setFont((Button) findViewById(R.id.button_save));
		findViewById(R.id.button_save).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						((SaveMenu) findViewById(R.id.load_menu)).updateList();
						findViewById(R.id.game_menu_layout).setVisibility(
								View.INVISIBLE);
						animate(save_menu, -1, 0, 0, 0, View.VISIBLE);

					}
				});

		setFont((Button) findViewById(R.id.button_restart));
		findViewById(R.id.button_restart).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// This restarts the game in place and only hides the game menu. Pause mode
						// is left as it is.
						game.newGame();
						findViewById(R.id.game_menu_layout).setVisibility(
								View.INVISIBLE);
					}
				});

		final_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.setVisibility(View.INVISIBLE);
				main.startActivity(to_menu);
			}
		});

	}

	// Zooms in or out one step; zooming out only while the map is wider than the screen
	private static void changeSize(boolean grow) {
		// Example: shrinking at index 3 (96 px) on a 1080-pixel-wide screen gives 1080/96 = 11
		// tiles. If Game.width is 40, then 11 < 40, so the step is -1 and the size becomes 64. At
		// either end of sizes the step is 0.
		int step = grow ? (index == sizes.length - 1 ? 0 : 1)
				: (index == 0 || width / sizes[index] >= Game.width) ? 0 : -1;
		index += step;
		Game.size = sizes[index];
		Game.checkP0();
		// If the new size would push the view origin to a negative x, the code steps back up one
		// size and clamps again.
		if (Game.p0.getIntX() < 0) {
			Game.size = sizes[++index];
			Game.checkP0();
		}
	}

	/**
	 * Offsets are fractions of the view's own size, so -1 to 0 on X slides a view in from one full
	 * width to the left. The target visibility is applied at once and the 300 ms slide plays after
	 * it.
	 */
	static void animate(View button, float fromX, float toX, float fromY, float toY,
			int vis) {
		anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
				Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, fromY,
				Animation.RELATIVE_TO_SELF, toY);
		anim.setDuration(300);
		button.setVisibility(vis);
		button.startAnimation(anim);
	}

	/**
	 * Shows the message panel above everything and hides the mini-map and game menu, so only one
	 * overlay is on screen.
	 */
	static void showMessage(String title, String text, String image) {
		map.setVisibility(View.INVISIBLE);
		message_menu.bringToFront();
		message_menu.setVisibility(View.VISIBLE);
		message_menu.setInfo(title, text, image);
		game_menu.setVisibility(View.INVISIBLE);
	}

	/**
	 * A chain of two animations: the hint slides up from one height below in 300 ms, then fades
	 * out over 8 seconds, and the final listener hides the button. Calling this again replaces the
	 * shared anim field and restarts the chain.
	 */
	static void showHint(String s) {
		buttons[HINT_B].setText(s);
		Main.anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
				Animation.RELATIVE_TO_SELF, 0);
		Main.anim.setDuration(300);
		Main.anim.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation arg0) {
			}

			public void onAnimationRepeat(Animation arg0) {
			}

			public void onAnimationEnd(Animation arg0) {

				AlphaAnimation anim2 = new AlphaAnimation(1.0f, 0.0f);
				anim2.setDuration(8000);
				anim2.setAnimationListener(new Animation.AnimationListener() {

					public void onAnimationStart(Animation arg0) {
					}

					public void onAnimationRepeat(Animation arg0) {
					}

					public void onAnimationEnd(Animation arg0) {
						buttons[HINT_B].setVisibility(View.INVISIBLE);
					}
				});
				buttons[HINT_B].startAnimation(anim2);

			}
		});
		buttons[HINT_B].setVisibility(View.VISIBLE);
		buttons[HINT_B].startAnimation(Main.anim);
	}

	static void showWarning(String msg) {

		AlphaAnimation anim2 = new AlphaAnimation(1.0f, 0.0f);
		anim2.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation arg0) {
			}

			public void onAnimationRepeat(Animation arg0) {
			}

			public void onAnimationEnd(Animation arg0) {
				// 0xffffff has a zero alpha byte in Android's ARGB format, so after the 10-second
				// fade the text stays fully transparent. The next call sets opaque white again.
				text_info.setTextColor(0xffffff);
			}
		});
		anim2.setDuration(10000);
		text_info.setText(msg);
		text_info.setTextColor(0xffffffff);
		text_info.startAnimation(anim2);
	}

	static void updateScore() {

		buttons[SCORE_B].invalidate();
		// This returns early with no selected point or no building there, and leaves the training
		// slot visibility as it was.
		if (Game.sP == null || Game.map[Game.sP.Y][Game.sP.X] == null)
			return;

		// The first training.size() slots are shown and the rest of the four are hidden. For
		// example, a queue of 2 shows slots 0 and 1 and hides slots 2 and 3.
		for (int i = 0; i < Game.map[Game.sP.Y][Game.sP.X].training.size(); i++) {
			trainings[i].setVisibility(View.VISIBLE);
		}
		for (int i = Game.map[Game.sP.Y][Game.sP.X].training.size(); i < 4; i++) {
			trainings[i].setVisibility(View.INVISIBLE);
		}
	}

	static void setFont(TextView... text) {
		// The typeface is loaded from assets on every call and shared by all the views passed in
		// that call.
		Typeface tf = Typeface.createFromAsset(main.getAssets(),
				"main_font.ttf");
		for (int i = 0; i < text.length; i++)
			text[i].setTypeface(tf);
	}

	static void setText(Button b, Unit u) {
		b.setText(u.toString() + "\nG:" + u.gold);
	}

	static void setText(Button b, Building u) {
		b.setText(u.toString() + "\nG:" + u.gold + " L:" + u.lumber);
	}

	static void updateInfo(Unit u) {
		InfoButton button = (InfoButton) buttons[INFO_B];
		button.setVisibility(View.VISIBLE);
		button.update(u);
		button.invalidate();
		// Owned units slide in their command buttons from one height above. For a foreign unit,
		// the selection is dropped and only the info panel is shown.
		if (u.owner == Game.player) {
			for (int i = 0; i < u.buttons.length; i++)
				animate(buttons[u.buttons[i]], 0, 0, -1, 0, View.VISIBLE);
		} else {
			Game.deselectAll();
			animate(buttons[INFO_B], 0, 0, -1, 0, View.VISIBLE);
		}
	}

	static void updateInfo(Building u) {
		InfoButton button = (InfoButton) buttons[INFO_B];
		button.setVisibility(View.VISIBLE);
		button.update(u);
		button.invalidate();
		// Buildings are matched by army, while units are matched by owner object.
		if (u.army == Game.player.army) {
			for (int i = 0; i < u.buttons.length; i++)
				animate(buttons[u.buttons[i]], 0, 0, -1, 0, View.VISIBLE);
		} else {
			Game.deselectAll();
			animate(buttons[INFO_B], 0, 0, -1, 0, View.VISIBLE);
		}
	}

	/**
	 * A linear scan over every unit. It returns false on the first unit found at exactly (x, y).
	 */
	static boolean noUnitAt(int x, int y) {
		for (int i = 0; i < Game.units.size(); i++) {
			if (Game.units.get(i).pos.X == x && Game.units.get(i).pos.Y == y) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A free tile means the unit is placed straight into Game.units. An occupied tile means it
	 * joins the training queue of the map cell there, which holds at most 4. In both cases the
	 * unit limit is checked before gold, so a player who is both capped and short of gold sees the
	 * no-farms warning. Gold is deducted only on success.
	 */
	void newUnit(Unit u) {
		if (noUnitAt(u.pos.X, u.pos.Y)) {
			if (Game.countUnits(Game.my_army) < Game.player.limit)
				if (Game.player.gold >= u.gold) {
					Game.player.gold -= u.gold;
					u.work = Work.TRAIN;
					Game.units.add(u);
					updateScore();
				} else
					showWarning(getResources().getString(R.string.msg_no_gold));
			else
				showWarning(getResources().getString(R.string.msg_no_farms));
		} else {
			if (Game.countUnits(Game.my_army) < Game.player.limit && Game.map[u.pos.Y][u.pos.X].training.size() < 4)
				if (Game.player.gold >= u.gold) {
					Game.player.gold -= u.gold;
					u.work = Work.TRAIN;
					Game.map[u.pos.Y][u.pos.X].training.add(u);
					updateScore();
				} else
					showWarning(getResources().getString(R.string.msg_no_gold));
			else
				showWarning(getResources().getString(R.string.msg_no_farms));
		}
	}

	@Override
	public void onDestroy() {
		// The task is sent to the back before the autosave, and the save uses the same name format
		// as the escape button.
		this.moveTaskToBack(true);
	    super.onDestroy();
		Game.save_file = "autosave";
		Game.saveMap(Game.mission_name + " " + SaveMenu.getTimeNow());

	}
	
	/**
	 * Positions a child absolutely inside a RelativeLayout through its left and top margins, with
	 * a fixed pixel size.
	 */
	static RelativeLayout.LayoutParams getParams(int left, int top, int width, int height){
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.leftMargin = left;
		params.topMargin = top;
		return params;
	}
}
