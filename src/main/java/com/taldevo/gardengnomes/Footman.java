/*
 * Footman sets its stats, cost and sprite in the constructor and shows a fixed standing frame
 * while idle.
 */
package com.taldevo.gardengnomes;

import java.util.ArrayList;

public class Footman extends Unit {
	Footman(int _x, int _y, Player _owner) {
		kind = "footman";
		name = Game.FOOTMAN;
		pos = new Point(_x, _y);
		owner = _owner;
		army = owner.army;
		res = R.drawable.footman_96;
		work = Work.STAY;
		hold = new Hold();
		// Full hp comes from getFullHp, so a new footman always starts with 8.
		hp = getFullHp();
		time = 100;
		attack = 1.2;
		steps = 0;
		steps_in_point = 9;
		way = new ArrayList<Point>();
		id = ID++;
		gold = 3;
		size = 1.1;
		
		setButtons(Main.INFO_B);
	}
	
	@Override
	Point getSpriteNumber() {
		if(work == Work.STAY)
			return new Point(3, 0);
		return super.getSpriteNumber();
	}
	
	@Override
	double getFullHp() {return 8;}
	
	@Override
	public String toString() {
		return Main.game.getResources().getString(R.string.footman);
	}

}
