/*
 * A building for the given army with 40 hit points, 2.33 wide and 2 high, with info and worker
 * buttons and one sprite cell shared by every instance.
 */
package com.taldevo.gardengnomes;

class Rathause extends Building {
	static Point res = new Point(0, 5);
	Rathause(int _army) {
		kind = "rathause";
		hp = 40;
		army = _army;
		setButtons(Main.INFO_B, Main.WORKER_B);
		width = 2.33;
		height = 2;
	}
	
	@Override
	Point getSpriteNumber() {
		return res;
	}
	
	@Override
	double getFullHp() {
		return 40;
	}
	
	@Override
	public String toString() {
		return Main.game.getResources().getString(R.string.rathause);
	}
}
