/*
 * Shows the campaign map screen. It reads progress from preferences, embeds a CampViewer sized by
 * the viewer itself and sets up a hidden comics button. Its static fields let CampViewer's touch
 * handler read the mission count and close this activity. Back returns to the menu.
 */
package com.taldevo.gardengnomes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

public class CampActivity extends Activity
{
  static RelativeLayout layout; 
  static Activity camp_activity; 
  static Button button_comics; //przycisk
  static CampViewer camp_viewer; //widoczek mapy
  static int completed_missions; //ukończone misje w kampanii

  @Override
  protected void onCreate (Bundle savedInstanceState)
  {
    super.onCreate (savedInstanceState);
    setContentView (R.layout.campaign); //wczytaj widok z layout/campaign.xml
    camp_activity = this; //zapamiętaj tę aktywność
    
    //wczytaj elementy z ekranu i zastosuj czcionki
    layout = (RelativeLayout) findViewById (R.id.campaign_map);
    button_comics = (Button) findViewById (R.id.button_show_comics); 
    
    // The count is the stored value plus one, or 1 when nothing is stored. This unlocks one more
    // flag than the saved number, so a fresh game shows just the first mission.
    completed_missions = getSharedPreferences ("missions", MODE_PRIVATE).contains ("completed_missions") ? getSharedPreferences ("missions", MODE_PRIVATE).getInt ("completed_missions", 0) + 1: 1; 
    camp_viewer = new CampViewer (this);
    // The viewer is 1.4 times the screen width, so the map is wider than the layout.
    layout.addView (camp_viewer, Main.getParams (0, 0, camp_viewer.width (), camp_viewer.height ()));
    Main.setFont (button_comics);
    
    button_comics.setVisibility (View.INVISIBLE); 
    button_comics.setOnClickListener (new View.OnClickListener ()
    {
      @Override
      public void onClick (View v)
      {
        // This activity closes before the comics start. ComicsActivity later starts a fresh
        // CampActivity of its own.
        finish (); 
        startActivity (new Intent (CampActivity.this, ComicsActivity.class)); 
      }
    }); 
    if (savedInstanceState != null) finish (); //zamknij odtworzoną aktywność
    Main.music.start (); //wznów muzykę z menu
  }
  
  @Override
  public void onBackPressed ()
  {
    finish (); 
    startActivity (new Intent (this, MenuActivity.class));
  }
}
