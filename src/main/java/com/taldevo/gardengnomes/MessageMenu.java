/*
 * Displays a popup panel with a scrolling text, an image and an OK button, inflated from the
 * scenario layout. update, pre, win and lose all fill it through setInfo. win and lose also set a
 * flag, so their sound plays only once. OK checks that flag: after a campaign win it advances or
 * ends the campaign, after a campaign loss it reloads the mission, and otherwise it unpauses the
 * game and hides the panel.
 */
package com.taldevo.gardengnomes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MessageMenu extends RelativeLayout{

	ImageView image;
	Button ok;
	TextView text;
	boolean win_mode = false, lose_mode = false;
	
	void setInfo(final String _title, final String _text, final String _image){
		text.setText(_title +"\n\n"+_text);
		// The image is looked up by its drawable name at run time rather than by a resource
		// constant.
		image.setImageResource(getResources().getIdentifier(_image,
				"drawable", Main.main.getPackageName()));
	
		setVisibility(View.VISIBLE);
		bringToFront();
		
		// Scrolls back to the top so each new message starts from its first line.
		findViewById(R.id.scrollView1).scrollTo(0, 0);

	}
	
	void update(Mission m){
		setInfo(m.title, m.toString(), m.image);
	}
	
	void win(Mission m){
		// Further calls do nothing until OK clears win_mode, so the win sound and story show once
		// per win.
		if(!win_mode){
			win_mode = true;
			setInfo(m.title, m.final_history, m.final_image);
			Game.sound.playSound(Game.sound.win, 1.5f);
		}
	}
	
	void lose(){
		if(!lose_mode){
			lose_mode = true;
			setInfo(Main.main.getString(R.string.camp_mission_failed_title),
					Main.main.getString(R.string.camp_mission_failed_text), "message_img");
			Game.sound.playSound(Game.sound.lose, 1.5f);
		}
	}
	
	void pre(Mission m){
		setInfo(m.title, m.pre_history, m.pre_image);
	}
	
	void init(Context context){
		LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    vi.inflate(R.layout.scenario, this);			        
		image = (ImageView) findViewById(R.id.s_image);
		text = (TextView) findViewById(R.id.s_histoty);
		ok = (Button) findViewById(R.id.s_button);
		text.setMovementMethod(new ScrollingMovementMethod());

		ok.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi") public void onClick(View v) {
				if(win_mode){ // Победа за текущую мисиию
					if (Game.camp_mode) {
						// The last mission is the one at index length-1; for example, with 5
						// missions, winning index 4 opens FinalActivity and returns, leaving
						// win_mode set.
						if (Game.mission_index + 1 == Game.campaign.missions.length) {
							Main.main.startActivity(new Intent(Main.main, FinalActivity.class));
							Game.sound.playSound(Game.sound.finish, 1.5f);
							return;
						}
						// The pre-increment means both the loaded mission and the saved progress
						// use the next index.
						Game.loadMission(++Game.mission_index);

						SharedPreferences.Editor ed = Main.main.getSharedPreferences("missions", 0).edit();

						// Progress only moves up: finishing index 1 stores 2 when the stored value
						// is below 2. The default -1 makes the first win always write.
						if (Main.main.getSharedPreferences("missions", 0)
								.getInt("completed_missions", -1) < Game.mission_index)
							ed.putInt("completed_missions", Game.mission_index);

						ed.apply();
					}
					win_mode = false;
				}
				else if (lose_mode) {
					if (Game.camp_mode) {
						// Clears the flag that Mission.setup sets, then reloads the same mission
						// index.
						Game.campaign.missions[Game.mission_index].setup = false;
						Game.loadMission(Game.mission_index);
					}
					lose_mode = false;
				}
				else{
					// An ordinary message: unpauses the game and hides the panel.
					Game.pause_mode = false;
					setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	
	public MessageMenu(Context context) {
        super(context);
        init(context);
    }

    public MessageMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MessageMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
}
