package com.taldevo.gardengnomes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Shows the selected element's portrait and a health bar tinted by army colour. update crops and
 * caches the portrait, and onDraw scales it into the button with the bar beside it.
 */
class InfoButton extends GameButton {
	GameElement element;
	Bitmap bitmap;
	
	public InfoButton(Context context) {
		super(context);		
		bg_res = R.drawable.info_button;
		init();
	}
	
	public InfoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        bg_res = R.drawable.info_button;
		init();
	}
	
	public InfoButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		bg_res = R.drawable.info_button;
		init();
	}

	void update(GameElement ge) {
		element = ge;
		if(Unit.class.isAssignableFrom(element.getClass())) {
			// The current work is saved and STAY is forced so getSpriteNumber returns the standing
			// frame, then the work is restored.
			Work work = ((Unit)element).work;
			((Unit)element).work = Work.STAY;
			Bitmap res = Game.sprites[((Unit)element).name][((Unit)element).getSpriteNumber().X][((Unit)element).getSpriteNumber().Y];
			// The crop is a square starting at a sixth of the width with a side of two thirds of
			// it: with a 96 px sprite, x = 16 and the side is 64.
			bitmap = Bitmap.createBitmap(res, res.getWidth()/6, 0, res.getWidth()*2/3, res.getWidth()*2/3);
			((Unit)element).work = work;
		}
		else {
			// Walls use the WALL sprite set and other buildings BUILDINGS. The crop is the largest square,
			// centred horizontally.
			Bitmap res = Game.sprites[element.getClass()==Wall.class?Game.WALL:Game.BUILDINGS][((Building)element).getSpriteNumber().X][((Building)element).getSpriteNumber().Y];
			// Any element that is not a Unit must be a Building, because of the cast.
			bitmap = Bitmap.createBitmap(res, (res.getWidth()-Math.min(res.getWidth(), res.getHeight()))/2, 0, Math.min(res.getWidth(), res.getHeight()), Math.min(res.getWidth(), res.getHeight()));	
		}
		invalidate();
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing beyond the background is drawn until update has set an element.
		if(Main.game == null || element == null) return;
		
		Paint paint = new Paint();
		// The element's own army is tried first, then its owner's army. Anything other than army 1
		// gets the second army's colour.
		paint.setColor(element.army==1||(element.owner!=null&&element.owner.army==1)?Game.COLOR_ARMY_1+0xFF000000:Game.COLOR_ARMY_2+0xFF000000);		
		if(tf!=null) paint.setTypeface(tf);
		paint.setAntiAlias(true);
		paint.setTextSize(20);
		paint.setFilterBitmap(true);
		int h = getHeight(), w = getWidth();
		
		//рисуем сам рисунок
		if(bitmap != null)
			//тут в третьем аргументе закодирован отступ по x и тому подобное
			canvas.drawBitmap(bitmap, null, new RectF(w*0.04411765f, h*0.0625f, w*0.63235295f, h*0.8958333f), paint);
		//рисуем линю жизни
		float line = (float)(37./48*h*(element.hp>element.getFullHp() ? 1 : element.hp/element.getFullHp()));
		// The bar's height is 37/48 of the button height times the hp fraction, capped at full:
		// with h = 48 and half hp it is 18.5 px, growing upward from the portrait's bottom edge.
		canvas.drawRect(new RectF(w*0.7058824f, h*0.8958333f-line-1, w*0.86764705f, h*0.8958333f), paint);
	}
}
