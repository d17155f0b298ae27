/*
 * A button over a score background that draws the player's lumber, gold, and unit count over limit
 * as three text lines. update only invalidates the view, so the numbers are refreshed on the next
 * onDraw. All text starts at 37.5% of the width, at fixed fractions of the height.
 */
package com.taldevo.gardengnomes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

class ScoreButton extends GameButton {

	public ScoreButton(Context context) {
		super(context);
		bg_res = R.drawable.score_button;
		init();
	}

	public ScoreButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		bg_res = R.drawable.score_button;
		init();
	}
	
	public ScoreButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        bg_res = R.drawable.score_button;
        init();
    }
	
	void update() {
		invalidate();
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas c) {
		super.onDraw(c);
		Paint p = new Paint();
		p.setColor(0xFF301617);
		p.setAntiAlias(true);
		if (tf != null) p.setTypeface(tf);
		p.setTextSize(20);
		int h = getHeight();
		int w = getWidth();
		// Until a game exists, only the background is drawn.
		if (Main.game != null) {
			c.drawText(Game.player.lumber + "", (int) (w*0.375), (int) (h*0.28205128205128205), p);
			c.drawText(Game.player.gold + "", (int) (w*0.375), (int) (h*0.5769230769230769), p);
			c.drawText(Game.countUnits(Game.my_army) + "/" + Game.player.limit, (int) (w*0.375), (int) (h*0.8717948717948718), p);
		}
	}
}
