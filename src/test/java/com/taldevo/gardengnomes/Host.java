package com.taldevo.gardengnomes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part, as a device does it: starts activities from their intents, plays the music,
 * and drives the game's clock one timer tick at a time instead of the real-time timers.
 */
class Host {
	static Main main;

	/** Launches Main as the launcher does and opens the menu it starts. */
	static MenuActivity launch() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		if (Main.main != null) {
			// One sandbox runs many tests: the campaign starts again at the first mission.
			Game.mission_index = 0;
			Game.pause_mode = false;
		}
		main = open(Main.class, null);
		return (MenuActivity) next(main);
	}

	/**
	 * From the launch, as a user goes, with missions up to index unlocked: Play, Back out of the
	 * comic if shown, that mission's flag, OK.
	 */
	static void startMission(int index) {
		MenuActivity menu = launch();
		if (index > 0)
			main.getSharedPreferences("missions", 0).edit().putInt("completed_missions", index).commit();
		tap(menu.button_play);
		// With an autosave, Play goes straight to the campaign map.
		Activity comics = next(menu);
		if (comics instanceof ComicsActivity) {
			comics.onBackPressed();
			next(comics);
		}
		tapFlag(index);
		tap(Main.message_menu.ok);
	}

	static void tapFlag(int i) {
		dragToFlag(i, 0);
	}

	/** A finger down dx px right of flag i, moved onto it unless dx is 0, and lifted there. */
	static void dragToFlag(int i, float dx) {
		CampViewer v = CampActivity.camp_viewer;
		float x = Game.campaign.flags[i].getX() * v.width() + 20, y = Game.campaign.flags[i].getY() * v.height() - 20;
		touch(v, MotionEvent.ACTION_DOWN, x + dx, y);
		if (dx != 0) touch(v, MotionEvent.ACTION_MOVE, x, y);
		touch(v, MotionEvent.ACTION_UP, x, y);
	}

	static <T extends Activity> T open(Class<T> c, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(c, intent).create();
		if (controller.get() instanceof Main) Main.game.timerTask.cancel();
		stopClouds(controller.get().getWindow().getDecorView());
		return controller.start().postCreate(null).resume().visible().get();
	}

	/** Starts the activity that a started last, as the device would; null when it started none. */
	static Activity next(Activity a) {
		idle();
		Intent intent = shadowOf(a).getNextStartedActivity();
		if (intent == null) return null;
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return open(c, intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static void stopClouds(View v) {
		if (v instanceof MenuBackground) ((MenuBackground) v).t.cancel();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				stopClouds(((ViewGroup) v).getChildAt(i));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** n ticks of the game's own 60 ms timer, each followed by the frame it asks for. */
	static void tick(int n) {
		for (int i = 0; i < n; i++) {
			Main.game.timerTask.run();
			idle();
			frame();
		}
	}

	/** Ticks until the condition holds; fails after max ticks. */
	static void tickUntil(int max, java.util.function.BooleanSupplier done) {
		for (int i = 0; i < max && !done.getAsBoolean(); i++) tick(1);
		assertTrue(done.getAsBoolean());
	}

	/** An archer of the player's and an enemy footman in its range, ticked until an arrow flies. */
	static Footman arrowInFlight() {
		Footman foe = new Footman(17, 4, Game.enemy);
		Game.units.add(new Archer(14, 4, Game.player));
		Game.units.add(foe);
		tickUntil(100, () -> Game.units.stream().anyMatch(u -> u instanceof Shell));
		return foe;
	}

	/** Draws the game screen as the display does on each frame. */
	static void frame() {
		main.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
	}

	static void tap(View v) {
		v.performClick();
		idle();
	}

	/** A finger down and up on the middle of map cell (x, y). */
	static void touch(int x, int y) {
		frame();
		float px = (x + 0.5f - Game.p0.getX()) * Game.size, py = (y + 0.5f - Game.p0.getY()) * Game.size;
		touch(Main.game, MotionEvent.ACTION_DOWN, px, py);
		touch(Main.game, MotionEvent.ACTION_UP, px, py);
	}

	static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		idle();
	}
}
