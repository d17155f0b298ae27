/*
 * Loads every game sound from assets once, then plays either a named sound or a random pick from a
 * group. Each group array's length sets how many numbered files are loaded, and all playback is
 * scaled by the shared volume. The assets come from Main.main, so it must exist before the pool is
 * built.
 */
package com.taldevo.gardengnomes;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;
import java.util.Random;

public class GameSoundPool extends SoundPool {
	final static int MAX_STREAMS = 10;
	//коэффициент интенсивности воспроизведения звуков от 0 до 1
	static float volume = 0.45f;
	int calls[] = new int[3], mines[] = new int[3], chops[] = new int[3], builds[] = new int[2],
			hits[] = new int[3], swings[] = new int[3], dies[] = new int[3],
			steps[] = new int[10];
	int win, lose, finish, click, fball;
	Random random = new Random();
	
	public GameSoundPool() {
		super(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
		
		loadSounds(calls, "call");
		loadSounds(mines, "mine");
		loadSounds(chops, "chop");
		loadSounds(builds, "build");
		loadSounds(hits, "hit");
		loadSounds(swings, "swing");
		loadSounds(dies, "die");
		loadSounds(steps, "step");
		
		// The single sounds use fixed asset names instead of the numbered scheme.
		win = loadSound("win.wav");
		lose = loadSound("lose.wav");
		finish = loadSound("final.wav");
		click = loadSound("click.wav");
		fball = loadSound("fball.wav");
	}
	
	void playRandomSound(float vol, int ... sounds) {
		// Picks one id uniformly, so groups are passed as whole arrays, such as dies with its
		// three sounds.
		playSound(sounds[random.nextInt(sounds.length)], vol);
	}
	
	void playSound(int sound, float vol) {
		// Ids of zero or below, including the -1 from a missing asset, are skipped silently. The
		// effective volume is the product, e.g. 0.45 × 0.5 = 0.225 on both channels, with no loop
		// and normal rate.
		if(sound > 0) play(sound, volume*vol, volume*vol, 0, 0, 1);
	}
	
	
	void loadSounds(int[] sounds, String name) {
		for(int q = 0; q < sounds.length; q++)
			sounds[q] = loadSound(name+"_"+(q+1)+".wav");
	}
	
	int loadSound(String fileName) {
		AssetFileDescriptor descriptor;
		try {
			descriptor = Main.main.getAssets().openFd(fileName);
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		int id = load(descriptor, 1);
		try {
			// The descriptor is closed once load has been called, and a failing close still
			// returns the id.
			descriptor.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return id;
	}
}
