/*
 * Checks the launch and the menus end to end through Host. It covers what Main builds on launch,
 * the main menu's buttons, exit dialog and moving clouds, and where Play leads with and without an
 * autosave. It also covers how the final screen returns to the menu and how pausing Main affects
 * the music and sound volume. A test that needs an autosave creates one by tapping the game
 * screen's exit button, since a fresh launch has none and hides Continue.
 */
package com.taldevo.gardengnomes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import java.util.TimerTask;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 1, 2, 3, 17 and 18: the start, the main menu, Play, the final screen, music and sound. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launchBuildsTheGameScreenUnderTheMenuAndLoopsTheMusic() {
		// Launch leaves the first mission's briefing on the game screen under the menu. The map is
		// already built and the music is playing in a loop.
		MenuActivity menu = Host.launch();
		assertNotNull(menu);
		assertEquals(View.VISIBLE, Main.message_menu.getVisibility());
		assertTrue(Main.message_menu.text.getText().toString().startsWith("Новый дом"));
		assertEquals(View.VISIBLE, Main.buttons[Main.SCORE_B].getVisibility());
		assertNotNull(Main.map);
		assertTrue(Main.music.isLooping());
		assertTrue(Main.music.isPlaying());
	}

	@Test
	public void menuShowsContinueOnlyWithAnAutosaveAndAsksBeforeExit() {
		MenuActivity menu = Host.launch();
		assertEquals(View.INVISIBLE, menu.button_continue.getVisibility());
		assertNotNull(menu.blades.getAnimation());
		MenuBackground clouds = (MenuBackground) ((android.view.ViewGroup) menu.layout).getChildAt(1);
		// The cloud timer is cancelled by Host, so the test runs its task once by hand and expects
		// cloud 1 to move right.
		int x = clouds.clouds.get(1).X;
		clouds.t.run();
		Host.idle();
		assertTrue(clouds.clouds.get(1).X > x);

		// Exit asks first. The negative button starts nothing, and the positive one starts the
		// home screen.
		Host.tap(menu.button_exit);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.idle();
		assertNull(shadowOf(menu).getNextStartedActivity());
		Host.tap(menu.button_exit);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		Intent home = shadowOf(menu).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

		// Back closes an open load list first. Only a back with no list open raises a new exit
		// dialog.
		Host.tap(menu.button_load);
		assertEquals(View.VISIBLE, menu.load_menu.getVisibility());
		menu.onBackPressed();
		assertEquals(View.INVISIBLE, menu.load_menu.getVisibility());
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		menu.onBackPressed();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != before);

		// The game's exit button writes the autosave; a new menu then offers Continue.
		Host.tap(Host.main.findViewById(R.id.button_esc));
		MenuActivity again = (MenuActivity) Host.next(Host.main);
		assertEquals(View.VISIBLE, again.button_continue.getVisibility());
	}

	@Test
	public void playOpensTheComicWithoutAnAutosaveAndTheMapWithOne() {
		MenuActivity menu = Host.launch();
		// Play finishes the menu, and with no autosave it opens the comic.
		Host.tap(menu.button_play);
		assertTrue(menu.isFinishing());
		assertTrue(Host.next(menu) instanceof ComicsActivity);
		// The device takes the finished menu off the screen, and its clouds' timer stops with it.
		MenuBackground clouds = (MenuBackground) ((android.view.ViewGroup) menu.layout).getChildAt(1);
		// Taking the decor view off the window detaches the clouds, which cancels their Timer.
		// Scheduling on a cancelled java.util.Timer throws IllegalStateException.
		menu.getWindowManager().removeViewImmediate(menu.getWindow().getDecorView());
		assertThrows(IllegalStateException.class, () -> clouds.tim.schedule(new TimerTask() {
			public void run() {}
		}, 0));

		// Once exit has written an autosave, Play goes straight to the campaign map.
		Host.tap(Host.main.findViewById(R.id.button_esc));
		MenuActivity again = (MenuActivity) Host.next(Host.main);
		Host.tap(again.button_play);
		assertTrue(Host.next(again) instanceof CampActivity);
	}

	@Test
	public void finalScreenTapOrBackOpensTheMenuWithMusic() {
		Host.launch();
		// The music is paused first, so the test can see the final screen resume it on either way
		// out, a tap or back.
		Main.music.pause();
		FinalActivity fin = Host.open(FinalActivity.class, null);
		Host.tap(fin.findViewById(R.id.final_activity));
		assertTrue(fin.isFinishing());
		assertTrue(Main.music.isPlaying());
		assertTrue(Host.next(fin) instanceof MenuActivity);

		Main.music.pause();
		FinalActivity back = Host.open(FinalActivity.class, null);
		back.onBackPressed();
		assertTrue(Main.music.isPlaying());
		assertTrue(Host.next(back) instanceof MenuActivity);
	}

	@Test
	public void soundsAreMutedWhileTheGameIsPausedAndMusicPausesOnTheGameScreen() {
		Host.launch();
		// A sound that fails to open from assets is -1.
		assertTrue(Game.sound.click != -1);
		// Index 9 of the step sounds must also have opened.
		assertTrue(Game.sound.steps[9] != -1);
		// onPause sets the pool's shared volume to 0 and stops the music. onResume restores 0.45
		// but leaves the music off on the game screen, and Main.main stays the same instance.
		Host.main.onPause();
		assertEquals(0f, GameSoundPool.volume, 0f);
		assertFalse(Main.music.isPlaying());
		Host.main.onResume();
		assertEquals(0.45f, GameSoundPool.volume, 0.001f);
		assertFalse(Main.music.isPlaying());
		assertSame(Main.main, Host.main);
	}
}
