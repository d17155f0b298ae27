/*
 * Adds a cost display to InfoButton, using the plain button background. update copies the
 * element's display name and its gold and lumber costs. onDraw places the icon and both numbers at
 * fixed fractions of the button size, so the layout scales with the view.
 */
package com.taldevo.gardengnomes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

//przycisk polecenia z kosztem w drewnie i złocie
class CommandButton extends InfoButton
{
  String name = ""; 
  int gold, lumber;
  
  public CommandButton (Context context, AttributeSet attrs, int defStyle)
  {
    super (context, attrs, defStyle);
    bg_res = R.drawable.button; 
    init ();
  }
  
  public CommandButton (Context context, AttributeSet attrs)
  {
    super (context, attrs);
    bg_res = R.drawable.button;
    init ();
  }
  
  public CommandButton (Context context)
  {
    super (context);
    bg_res = R.drawable.button;
    init ();
  }
  
  @Override
  void update (GameElement ge)
  {
    super.update (ge);
    // The name comes from toString, which the building and unit classes return as a localized
    // string.
    name = ge.toString ();
    gold = ge.gold;
    lumber = ge.lumber; 
  }
  
  @Override
  @SuppressLint ("DrawAllocation")
  public void onDraw (Canvas c)
  {    
    Paint p = new Paint (); 
    p.setColor (0xFF301617);
    p.setAntiAlias (true); 
    p.setTextSize (20); 
    if (tf != null) p.setTypeface (tf);
    p.setFilterBitmap (true);
    int h = getHeight (), w = getWidth (); 
    // Nothing is drawn until Main.game and element are both non-null.
    if (Main.game != null && element != null)
    {
      // The icon spans from about 4% to 55% of the width and 6% to 90% of the height. For example,
      // a 156×96 button gives the rectangle 6,6 to 86,86.
      if (bitmap != null) c.drawBitmap (bitmap, null, new RectF (w*0.03846153846153846f, h*0.0625f, w*0.55128205128205128f, h*0.89583333333333333f), p);
      // Lumber and gold share x = 0.74 × width, which is 115 px on a 156 px button. Their
      // baselines fall at 36 px and 82 px on a 96 px height.
      c.drawText (lumber+"", (int) (w*0.7403846153846154), (int) (h*0.375), p);
      c.drawText (gold+"", (int) (w*0.7403846153846154), (int) (h*0.859375), p);
    }
  }
}
