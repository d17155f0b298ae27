package com.taldevo.gardengnomes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

/**
 * The save list for loading: a tap on row N loads that save (row 0 the autosave) and hides the
 * list.
 */
public class LoadMenu extends SaveMenu {
	AdapterView.OnItemClickListener load = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemClicked, int position, long id) {
			try {
				((MenuActivity) MenuActivity.activity).loadSaveById((int) id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			setVisibility(View.INVISIBLE);
		}
	};

	public LoadMenu(Context context) {
		super(context);
		list.setOnItemClickListener(load);
	}

	public LoadMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		list.setOnItemClickListener(load);
	}

	public LoadMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		list.setOnItemClickListener(load);
	}
}
