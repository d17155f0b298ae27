/*
 * Plays the intro comic, which is one large image. Each tap animates the layout's scroll and
 * resizes the image to the next of eight panels. After the last panel, the campaign screen opens.
 * A caption fades out over eight seconds and is hidden at the first tap.
 */
package com.taldevo.gardengnomes;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

//Shows comics at the beginning of the story. 
public class ComicsActivity extends Activity
{
  RelativeLayout layout; //układ z komiksem
  ImageView comics; //widok obrazka komiksu
  Coord[] coords; //współrzędne i skale kolejnych kadrów
  
  @Override
  protected void onCreate (Bundle savedInstanceState)
  {
    super.onCreate (savedInstanceState);
    init ();
    scroll (coords [0]); 
  }
  
  
  void init ()
  {
    setContentView (R.layout.comics_activity);
    layout = (RelativeLayout) findViewById (R.id.comics_layout);
    comics = new ImageView (this); 
    comics.setImageBitmap (BitmapFactory.decodeResource (getResources (), R.drawable.comics));
    final int w = Main.width;
    // The height keeps the comic's fixed height-to-width ratio. scroll uses the same factor.
    final int h = (int) (Main.width*1.4814814814814814); 
    layout.addView (comics, getParams (0, 0, w, h)); 
    coords = new Coord [8];
    // Panel 0 shows the whole image at scale 1. The others zoom to 1.4, with offsets given as
    // fractions of the scaled image size.
    coords [0] = new Coord (new PointF (0, 0), 1);
    coords [1] = new Coord (new PointF (0, 0.37f), 1.4f);
    coords [2] = new Coord (new PointF (0.23f, 0.37f), 1.4f);
    coords [3] = new Coord (new PointF (0.49f, 0.37f), 1.4f);
    coords [4] = new Coord (new PointF (0.1f, 0.57f), 1.4f);
    coords [5] = new Coord (new PointF (0.41f, 0.57f), 1.4f);
    coords [6] = new Coord (new PointF (0.12f, 0.77f), 1.4f);
    coords [7] = new Coord (new PointF (0.48f, 0.77f), 1.4f);
    layout.setOnClickListener (new View.OnClickListener ()
    {
      // The index starts at 0 because onCreate has already shown coords[0].
      private int index = 0; 

      @Override
      public void onClick (View v)
      {
        // With eight coords, taps 1 to 7 show panels 1 to 7, and the eighth tap leaves for the
        // campaign.
        if (++ index < coords.length) scroll (coords [index]);
        else
        {
          finish ();
          startActivity (new Intent (ComicsActivity.this, CampActivity.class));
        }
        // The caption is hidden on any tap, even before its fade ends.
        findViewById (R.id.textView1).setVisibility (View.INVISIBLE); 
      }
    }); 
    
    //zanikanie tekstu
    AlphaAnimation fade = new AlphaAnimation (1, 0); 
    fade.setDuration (8000); 
    fade.setAnimationListener (new Animation.AnimationListener ()
    {
      @Override
      public void onAnimationEnd (Animation animation)
      {
        findViewById (R.id.textView1).setVisibility (View.INVISIBLE); 
      }

      @Override
      public void onAnimationRepeat (Animation animation){}

      @Override
      public void onAnimationStart (Animation animation) {}
    });
    Main.setFont ((TextView) findViewById (R.id.textView1)); 
    findViewById (R.id.textView1).bringToFront (); 
    findViewById (R.id.textView1).startAnimation (fade);
  }
  
  @Override
  public void onBackPressed ()
  {
    finish (); 
    startActivity (new Intent (this, CampActivity.class));
  }
  
  //Zmień skalę i pozycję obrazka:
  @SuppressLint ("NewApi")
  void scroll (Coord c)
  {
    // For example, coords[2] on a 1000 px screen gives w = 1400 and h = 2074. The scroll then
    // animates to 0.23 × 1400 = 322 and int(0.37 × 2074) = 767.
    final int w = (int) (Main.width*c.scale);
    final int h = (int) (Main.width*1.4814814814814814*c.scale); 
      
    //animacja
    ObjectAnimator anim_x = ObjectAnimator.ofInt (layout, "scrollX", new int []{layout.getScrollX (), (int) (c.p.getX ()*w)}).setDuration (1000);
    ObjectAnimator anim_y = ObjectAnimator.ofInt (layout, "scrollY", new int []{layout.getScrollY (), (int) (c.p.getY ()*h)}).setDuration (1000);
    // Both axes animate together over one second, starting from the current scroll position.
    anim_x.start ();
    anim_y.start (); 
    // The resize takes effect at once, while the scroll is still animating.
    comics.setLayoutParams (getParams (0, 0, w, h));
  }
  
  private static RelativeLayout.LayoutParams getParams (int x, int y, int w, int h)
  {
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams (w, h);
    params.setMargins (x, y, x+h, y+h);
    return params;
  }
  
  /**
   * Holds a panel's offset as fractions of the scaled image, plus its zoom factor.
   */
  private class Coord
  {
    PointF p; 
    float scale = 1; 
    
    Coord (PointF p, float scale)
    {
      this.p = p;
      this.scale = scale; 
    }
  }
}
