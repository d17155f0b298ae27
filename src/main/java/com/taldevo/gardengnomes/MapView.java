/*
 * Draws a minimap of the whole Game.map grid, scaled so its width fits the view, and lets a touch
 * move Game.p0. onDraw fills a translucent green background and darkens cells where Game.fog is
 * false. It colours seen cells by the class of their object, draws seen units as circles, then
 * outlines the region starting at Game.p0 and frames the view. The touch handler turns pixels back
 * into cells using the size from the last onDraw, so it needs a draw to have run first.
 */
package com.taldevo.gardengnomes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View{
	float size;

	/**
	 * An alpha byte only: adding it to a 0x00RRGGBB colour gives that colour at alpha 0xAB.
	 */
	private int transparent = 0xAB000000;

	@SuppressLint("DrawAllocation")
	@Override 
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x005FA259 + transparent);
		bringToFront();
		canvas.drawPaint(paint);

		// Pixels per map column; for example, a 300 px wide view over a 60-column map gives 5.
		size = (float)getWidth()/Game.width;
		for(int i = 0; i < Game.height; i++)
			for(int j = 0; j < Game.width; j++){

				if(!Game.fog[i][j]){
					// 2*transparent overflows int and wraps to 0x56000000, a fainter black than
					// alpha 0xAB would give.
					paint.setColor(0x00000000 + 2*transparent);
					canvas.drawRect(new RectF(j*size, i*size, (j+1)*size, (i+1)*size), paint);
				}
				else{
					if(Game.map[i][j] == null) continue;
					else if(Game.map[i][j].getClass() == Tree.class)
						paint.setColor(0x00497C44 + transparent);
					else if(Game.map[i][j].getClass() == Stump.class)
						paint.setColor(0x00497C44 + transparent);
					else if(Game.map[i][j].getClass() == Mine.class)
						paint.setColor(0x00D5AC4C + transparent);
					else if(Game.map[i][j].getClass() == Water.class)
						paint.setColor(0x0084A7C0 + transparent);
					else if(Game.map[i][j].getClass() == Hill.class)
						paint.setColor(0x0049BD44 + transparent);
					else if(Game.map[i][j].getClass() == Barrier.class)
						paint.setColor(0x00000000 );
					else paint.setColor((Game.map[i][j].army == 1 ? Game.COLOR_ARMY_1 : Game.COLOR_ARMY_2) + transparent);
					canvas.drawRect(new RectF(j*size, i*size, (j+1)*size, (i+1)*size), paint);
				}
			}

		for(int i = 0; i < Game.units.size(); i++){
			// Units show only on cells where fog is true, the same cells whose contents are
			// coloured above.
			if(Game.fog[Game.units.get(i).pos.Y][Game.units.get(i).pos.X]){
				paint.setColor((Game.units.get(i).army == Game.my_army ? Game.COLOR_ARMY_1 : Game.COLOR_ARMY_2) + transparent);
				// The radius is size/8+1 for a Shell and size/4+1 otherwise, so at size 10 it is
				// 2.25 px or 3.5 px.
				canvas.drawCircle((float)(size/1.5f + Game.units.get(i).getDoubleX()*size), (float)(size/1.5f + Game.units.get(i).getDoubleY()*size),
						Shell.class.isInstance(Game.units.get(i))? size/8f + 1 : size/4f + 1, paint);
			}
		}
		
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0x00FFFFFF + transparent);
		// The outline spans Main.width/Game.size by Main.height/Game.size cells from Game.p0, the
		// same extent the touch handler centres.
		canvas.drawRect(new RectF(Game.p0.getX()*size, Game.p0.getY()*size,
				(Game.p0.getX() + Main.width/Game.size)*size, (Game.p0.getY() + Main.height/Game.size)*size), paint);

		paint.setColor(0xFF000000);
		canvas.drawRect(new Rect(1, 1, getWidth()-1, getHeight()-1), paint);
	}

	public MapView(final Context context) {
		super(context);

		this.setVisibility(View.INVISIBLE);

		this.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Centres that extent on the touched cell: touch x 50 at size 5 is cell 10, minus
				// half of Main.width/Game.size. The result is then passed to Game.checkP0.
				Game.p0 = new PointF(event.getX()/size - Main.width/Game.size/2, event.getY()/size - Main.height/Game.size/2);
				Game.checkP0();
				return true;
			}
		});
	}
}
