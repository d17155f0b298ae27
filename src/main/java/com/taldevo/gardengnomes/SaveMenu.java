/*
 * Lists nine save slots and writes the current map into the one that is tapped. Row 0 is the
 * autosave and is ignored on tap. Any other row sets Game.save_file to save_ plus its id, saves
 * with the mission name and a timestamp as the label, rebuilds the list and hides the menu. Each
 * row's label is read from the first tokens of the matching file.
 */
package com.taldevo.gardengnomes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.Scanner;

public class SaveMenu extends RelativeLayout {
	Context c;
	ListView list;
	long selected_slot = -1;
	AdapterView.OnItemClickListener save = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemClicked, int position, long id) {
			// The id is stored even for the autosave row, which the check below then ignores.
			selected_slot = id;
			if (id != 0) {
				Game.save_file = "save_" + selected_slot;
				Game.saveMap(Game.mission_name + " " + getTimeNow());
				updateList();
				setVisibility(View.INVISIBLE);
			}
		}
		
	};
    public SaveMenu(Context context) {
        super(context);
        init(context);
    }
    
    public SaveMenu(Context context, AttributeSet attrs) {
    	super(context, attrs);
        init(context);
    }
    
    public SaveMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    /**
     * The stamp has no spaces, for example 5-3-2024__9:07:04, so it stays one token for
     * updateList. Minutes and seconds are padded to two digits by writing their tens and units
     * separately, so 7 gives 07.
     */
    static String getTimeNow() {
    	String s = "";
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based
		s += calendar.get(Calendar.DAY_OF_MONTH) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.YEAR) + "__" + calendar.get(Calendar.HOUR_OF_DAY) 
				+ ":" + calendar.get(Calendar.MINUTE) / 10 + calendar.get(Calendar.MINUTE) % 10 + ":" + calendar.get(Calendar.SECOND) / 10 + calendar.get(Calendar.SECOND) % 10; 
    	return s;
    }
    
    void updateList() {
		String[] saves = new String[9];
		for (int i = 1; i < saves.length; ++i) {
			try {
				// A slot's label is the file's first two whitespace tokens. A missing file marks
				// the slot as free.
				Scanner in = new Scanner(c.openFileInput("save_" + i + ".txt"));
				saves[i] = in.next() + " " + in.next();
				in.close();
			} catch (FileNotFoundException e) {
				saves[i] = c.getString(R.string.free_slot);
			}
		}
		try {
			Scanner in = new Scanner(c.openFileInput("autosave.txt"));
			// The autosave's first token is skipped, and only its second is shown after the word
			// autosave.
			in.next();
			saves[0] = "autosave " + in.next();
			in.close();
		} catch (FileNotFoundException e) {
			saves[0] = "autosave";
		}
		// ArrayAdapter uses positions as item ids, so the clicked id equals the slot number.
		list.setAdapter(new ArrayAdapter<String>(c, android.R.layout.simple_list_item_1, saves));
    }
    
    void init(Context context) {
    	LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	vi.inflate(R.layout.save_menu, this);
    	list = (ListView) findViewById(R.id.save_list);
    	c = context;
    	list.setOnItemClickListener(save);
    	updateList();
	}
}
