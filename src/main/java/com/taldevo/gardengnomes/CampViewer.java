/*
 * Draws the campaign map stretched to 1.4 times the screen width, keeping the bitmap's aspect
 * ratio. It then draws a dotted path between consecutive flags and one flag for each unlocked
 * mission. Flag positions are fractions of the map size. A tap that did not move on a flag closes
 * both the campaign and the menu activities and loads that mission.
 */
package com.taldevo.gardengnomes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

//Widok mapy kampanii
class CampViewer extends View
{
  private Bitmap map, flag; //mapa i bitmapa z chorągiewką
  private int width, height; //szerokość i wysokość mapy
  private PointF[] flags; //chorągiewki
 
  public CampViewer (Context context, AttributeSet attrs, int defStyle)
  {
    super (context, attrs, defStyle);
    init (Game.campaign); //tworz mape 
  }
  
  public CampViewer (Context context, AttributeSet attrs)
  {
    super (context, attrs);
    init (Game.campaign);
  }
  
  public CampViewer (Context context)
  {
    super (context);
    init (Game.campaign);
  }
  
  public int height ()
  {
    return height; 
  }
  
  public int width ()
  {
    return width; 
  }
    
  private void init (Campaign camp)
  {
    map = BitmapFactory.decodeResource (getResources (), camp.map);
    flag = BitmapFactory.decodeResource (getResources (), R.drawable.flag);
    flags = camp.flags; 
    width = (int) (Main.width*1.4); 
    // For example, a 800×600 map on a 1000 px screen gives width 1400 and height 0.75 × 1400 =
    // 1050.
    height = (int) ((double) map.getHeight ()/map.getWidth ()*width);
    setOnTouchListener (touchListener); //obsługa dotyku
  }
  
  private OnTouchListener touchListener = new OnTouchListener ()
  {
    // Any MOVE marks the gesture as a drag. The UP that ends a drag only clears the flag and
    // starts no mission.
    boolean moved = false; //przesuniecia
    
    //sprawdza, czy punkt leży na chorągiewce
    boolean ptInside (PointF p, float x, float y)
    {
      // The hit box is 64×64 px, extending right of and above the flag's anchor point.
      return p.getX ()*width () <= x && p.getX ()*width () + 64 >= x && p.getY ()*
        height () - 64 <= y && p.getY ()*height () >= y;
    }
    
    @Override
    public boolean onTouch (View v, MotionEvent event)
    {
      if (event.getAction () == MotionEvent.ACTION_MOVE) moved = true;
      else if (event.getAction () == MotionEvent.ACTION_UP)
      {
        // Only the first completed_missions flags can be tapped, and flag i loads mission index i.
        if (moved) moved = false;
        else for (int i = 0; i < CampActivity.completed_missions; i ++)
        {
          //zacznij misje, o index takim i 
          if (ptInside (flags [i], event.getX (), event.getY ()))
          {
            CampActivity.camp_activity.finish ();
            MenuActivity.activity.finish (); 
            Game.loadMission (i);
            Main.music.pause (); 
            Game.sound.playSound (Game.sound.click, 0.3f); 
          }
        }
      }
      return true; 
    }    
  }; 
   
  @Override
  @SuppressLint ("DrawAllocation")
  public void onDraw (Canvas canvas)
  {
    super.onDraw (canvas);
    Paint p = new Paint ();
    p.setFilterBitmap (true);
    p.setAntiAlias (true);
    canvas.drawBitmap (map, null, new Rect (0, 0, width, height), p);
    int i, j;
    //kropkowana ścieżka między kolejnymi chorągiewkami
    for (i = 0; i < CampActivity.completed_missions-1; i ++)
    {
      // The dot count is one per 16 px along the longer axis. For example, an X gap of 0.2 on a
      // 1400 px map gives round(280 / 16) = 18 steps, which draws dots j = 1..17.
      float steps = Math.round (Math.max (Math.abs (flags [i].getX ()-flags [i+1].getX ())*width/16, Math.abs (flags [i].getY ()-flags [i+1].getY ())*height/16)); 
      // Each dot is interpolated at j / steps and shifted 16 px right. When (j + i) is odd, the
      // dot moves a further 3 px right and 3 px up, which zigzags the path.
      for (j = 1; j < steps; j ++) canvas.drawCircle (width*(flags [i].getX ()+
              (flags [i+1].getX ()-flags [i].getX ())*(j/steps))+((j+i)%2)*3+16, height*
          (flags [i].getY ()+(flags [i+1].getY ()-flags [i].getY ())*(j/steps))-((j+i)%2)*3, 4, p); 
    }
    for (i = 0; i < CampActivity.completed_missions; i ++)
    {
      // Each flag is drawn 81×64 px, with its bottom-left corner on the anchor point.
      canvas.drawBitmap (flag, null, new RectF (width ()*flags [i].getX (), height ()*flags [i].getY ()-64, width ()*flags [i].getX ()+81, height ()*flags [i].getY ()), p);
    }
  }
}
