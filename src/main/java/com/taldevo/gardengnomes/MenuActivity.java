/*
 * Runs the start menu. It shows Continue only when autosave.txt can be opened. Continue and the
 * load list both read a save file into Game.loadSave and then close the menu. Play opens
 * CampActivity when Continue is visible and ComicsActivity otherwise. Music and the sound-pool
 * volume follow the pause and resume lifecycle. Back and Exit share one confirmation dialog that
 * sends the user to the home screen.
 */
package com.taldevo.gardengnomes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Scanner;

public class MenuActivity extends Activity { // Меню запуска

	/**
	 * Set in onCreate before any listener is attached; loadSaveById opens its files through this
	 * static reference.
	 */
	static Activity activity;
	ImageView blades, title;
	Button button_continue, button_play, button_load, button_exit;
	RelativeLayout layout;
	LoadMenu load_menu;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu);
		
		button_continue = (Button) findViewById(R.id.button_continue);
		button_play = (Button) findViewById(R.id.button_play);
		button_load = (Button) findViewById(R.id.button_load_menu);
		button_exit = (Button) findViewById(R.id.button_exit);
		layout = (RelativeLayout) findViewById(R.id.main_menu);
		load_menu = (LoadMenu) findViewById(R.id.loadMenu0);
		
		Main.setFont(button_continue);
		Main.setFont(button_play);
		Main.setFont(button_load);
		Main.setFont(button_exit);
		Main.setFont((TextView)load_menu.findViewById(R.id.s_title));


		blades = new ImageView(this);
		blades.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.blades));
		// A spinning blades image placed with offsets scaled from the screen size, as a square
		// Main.height/3 on a side; for example, 240 px on a 720 px high screen.
		layout.addView(blades, Main.getParams((int)(Main.width*0.26),
										(int)(Main.height*0.5166666666666667), Main.height/3, Main.height/3));
		 // Rotates about its own centre at constant speed, one full turn every 24 seconds,
		 // forever.
		 RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		 anim.setInterpolator(new LinearInterpolator());
		 anim.setDuration(24000);
		 anim.setRepeatCount(Animation.INFINITE);
		 blades.startAnimation(anim);

		title = new ImageView(this);
		title.setImageBitmap(BitmapFactory.decodeResource(Main.main.getResources(), R.drawable.title));
		// If decoding the background runs out of memory, the menu carries on without it and only
		// logs.
		try {
			((ImageView)findViewById(R.id.menu_background_image))
				.setImageBitmap(BitmapFactory.decodeResource(Main.main.getResources(), R.drawable.main_background));
		} catch (OutOfMemoryError e) {
			Log.e("Tiny Lands", "No memory");
		}
		// The title is 6/8 of the screen width, with its height about 0.2 of that width; for
		// example, 600 by 119 px on an 800 px wide screen.
		layout.addView(title, Main.getParams(Main.width/8, Main.width/16,
				Main.width/8*6, (int)(Main.width/8*6*0.1998199819981998)));

		activity = this;
		// A missing file throws FileNotFoundException and hides Continue; otherwise the stream is
		// closed at once. The visibility of Continue later acts as the flag that Play reads.
		try {
			InputStream autosave = activity.openFileInput("autosave.txt");
			if(autosave == null)
				button_continue.setVisibility(View.INVISIBLE);
			else autosave.close();
		} catch (FileNotFoundException e) {
			button_continue.setVisibility(View.INVISIBLE);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		load_menu.bringToFront();

		// The item id is used as the save number. Load errors are only printed, and music is
		// paused and the menu finished whether or not loading worked.
		load_menu.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View itemClicked, int position, final long id)
			    {
			       try {
					loadSaveById((int)id);
				  } catch (Exception e) {
					e.printStackTrace();
				  }
				
			       Main.music.pause();
			       finish();
			    }
		});
		
		// Loads autosave.txt (id 0). If loading throws, finish is skipped and the menu stays open.
		button_continue.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
			  try {
				loadSaveById(0);

				Main.music.pause();
				finish(); // Закрываем активность
			  } catch (Exception e) {
				}
				
			}
		});
		
		button_play.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
				startActivity(button_continue.getVisibility() == View.VISIBLE ?
						new Intent(MenuActivity.this, CampActivity.class) :
					new Intent(MenuActivity.this, ComicsActivity.class));
			}
		});

		button_load.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Slides the load menu in and leaves it VISIBLE; onBackPressed runs the reverse
				// call.
				Main.animate(load_menu, -1, 0, 0, 0, View.VISIBLE);
			}
		});
		
		button_exit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showExitDialog();
			}
		});
        
	}
	
	/**
	 * Mutes sound effects and pauses music while the menu is not in front; onResume sets them back
	 * to 0.45 and restarts the music.
	 */
	public void onPause(){
		super.onPause();
		GameSoundPool.volume = 0;
        Main.music.pause();
	}
	public void onResume(){
		super.onResume();
		GameSoundPool.volume = 0.45f;
        Main.music.start();
	}
	
    /**
     * Id 0 maps to autosave.txt and any other id n to save_n.txt, so id 3 reads save_3.txt. A
     * missing file throws to the caller. The lines are joined again with newlines and handed to
     * Game.loadSave as one Scanner.
     */
    void loadSaveById(int id) throws Exception{
    	String save_name = (id == 0? "autosave.txt" : "save_"+id+".txt");
    	
    	InputStream inputStream = activity.openFileInput(save_name);
		if (inputStream != null) {
		    InputStreamReader reader = new InputStreamReader(inputStream );
		    BufferedReader bufferedReader = new BufferedReader(reader);
		    StringBuffer stringBuffer = new StringBuffer();
	 
		    String currentLine;
		    while ( (currentLine = bufferedReader.readLine()) != null) {
		        stringBuffer.append(currentLine + "\n");
		    }
		    inputStream.close();

			Game.loadSave(new Scanner(stringBuffer.toString()));
		}
    }
		
	@Override
	public void onBackPressed() {
		
		// Back closes an open load menu first and only asks about exiting when that menu is
		// hidden.
		if(load_menu.getVisibility() == View.VISIBLE){
			Main.animate(load_menu, 0, -1, 0, 0, View.INVISIBLE);
		}
		else
			showExitDialog();
	}
	
	/**
	 * Yes starts the home screen as a new task and pauses music without finishing this activity;
	 * No and a back press just dismiss the dialog.
	 */
	void showExitDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Вы действительно хотите выйти?")
               .setCancelable(true)
               .setPositiveButton("Да", new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int id) {
                  Intent intent = new Intent(Intent.ACTION_MAIN);
                  intent.addCategory(Intent.CATEGORY_HOME);
                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  MenuActivity.this.startActivity(intent);
                  Main.music.pause();
        	   }
               })
               .setNegativeButton("Нет", new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int id) {
                   dialog.cancel();
        	   }
               });
        AlertDialog alert = builder.create();
        alert.show();
	}
}
