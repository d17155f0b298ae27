/*
 * Animates clouds drifting right across the menu. A Timer fires every 60 ms and posts each tick to
 * the UI thread, which moves every cloud by getWidth()/525 px, drops clouds past the right edge,
 * and every 165 ticks adds one just off the left edge. It then redraws. init seeds five clouds
 * across the screen and starts the timer, and detaching from the window cancels it.
 */
package com.taldevo.gardengnomes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

class MenuBackground extends View {

	Paint p = new Paint();
	Bitmap cloud;
	ArrayList<Point> clouds = new ArrayList<Point>();
	int ticks = 0;
	Timer tim = new Timer();
	Random random = new Random();

	TimerTask t = new TimerTask() {
		@Override
		public void run() {
			Main.main.runOnUiThread(new Runnable() {
				public void run() {

					for(int i = 0; i < clouds.size(); i++){
						// Integer division: a 1050 px wide view moves clouds 2 px per tick, about
						// 33 px per second.
						clouds.get(i).X += getWidth()/525;
						if(clouds.get(i).X > getWidth())
							clouds.remove(i);
					}
					// Because the test uses the count before incrementing, the first tick already
					// spawns a cloud, and later ones follow every 165 ticks, about 9.9 s apart.
					if(ticks++%165 == 0)
						clouds.add(new Point((int)(getWidth()*-1*0.18), 
								random.nextInt((int) (getHeight()/2.5)+1)));
					invalidate();
				}
			});
		}
	};
	
	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas c) {
		p.setFilterBitmap(true);
		p.setAntiAlias(true);
		// Each cloud is stretched to about 17.3% of the view's width and height, with filtering
		// and anti-aliasing on.
		for(int i = 0; i < clouds.size(); i++)
			c.drawBitmap(cloud, null,
					new Rect(clouds.get(i).X, clouds.get(i).Y,
							(int)(clouds.get(i).X + getWidth()*0.17314375), 
							(int)(clouds.get(i).Y + getHeight()*0.17314375)), p);
	}

	public MenuBackground(Context context) {
		super(context);
		init();
	}

	public MenuBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MenuBackground(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	void init(){
		cloud = BitmapFactory.decodeResource(Main.main.getResources(), R.drawable.cloud);
		for(int i = 0; i < 5; i++)
			clouds.add(new Point(Main.width*i/5, random.nextInt((int) (Main.height/2.5)+1)));

		tim.schedule(t, 0, 60);

	}

	/**
	 * The menu is closed for good: its clouds stop with it.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		tim.cancel();
	}
}
