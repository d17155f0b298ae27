/*
 * Returns to the menu when the player taps the layout or presses back; both paths start the menu
 * screen, restart the shared music and close this activity.
 */
package com.taldevo.gardengnomes;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class FinalActivity extends Activity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.final_activity);
        
        findViewById(R.id.final_activity).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(Main.to_menu);
				Main.music.start();
				finish();
			}
        });
	}
	
	@Override
	public void onBackPressed() {
		startActivity(Main.to_menu);
		Main.music.start();
		finish();
	}
}
