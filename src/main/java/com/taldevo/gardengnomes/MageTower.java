package com.taldevo.gardengnomes;

/**
 * A building costing 5 gold and 7 lumber that gives the mage button; its sprite comes from getRes.
 */
class MageTower extends Building {
	MageTower(int _army) {
		kind = "mage_tower";
		hp = 15.;		
		army = _army;		
		time = 250;
		gold = 5;
		lumber = 7;
		
		setButtons(Main.INFO_B, Main.MAGE_B);
		width = 1.5;
		height = 3.04;
	}
	
	static Point getRes() {return new Point(1, 0);}
	@Override
	Point getSpriteNumber() {return getRes();}
}
