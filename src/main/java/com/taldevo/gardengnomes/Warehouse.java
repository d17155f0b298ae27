/*
 * Rathause subclass, so findNearestBuilding searches for a Rathause also match it; it has 15 hp
 * and build time 225.
 */
package com.taldevo.gardengnomes;

class Warehouse extends Rathause{

	Warehouse(int _army){
		super(_army);
		kind = "warehouse";
		hp = 15;
		army = _army;
		gold = 3;
		lumber = 4;
		time = 225;
		setButtons(Main.INFO_B);
		width = 2.4;
		height = 1.3;
	}
	@Override
	Point getSpriteNumber(){
		return res;
	}
	@Override
	double getFullHp(){return 15;}
	static Point res = new Point(2,2);
	public String toString(){
		return "Warehouse";
	}
}
