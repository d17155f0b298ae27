package com.taldevo.gardengnomes;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A game panel button. Subclasses set bg_res and then call init; they draw their text with tf,
 * the font Main sets.
 */
class GameButton extends Button {
	static Typeface tf;
	int bg_res;

	public GameButton(Context context) {
		super(context);
	}

	public GameButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GameButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	void init() {
		setBackgroundResource(bg_res);
	}
}
