/*
 * Wall of army 3 with 4 hp, drawn from sprite column 3 plus t in row 2.
 */
package com.taldevo.gardengnomes;

class Wall extends Building{

	Wall(int t){
		kind = "wall";
		hp = 4;
		army = 3;
		setButtons();
		width = 1.1;
		height = 1.353;
		res = new Point(3 + t, 2);
	}
	@Override
	Point getSpriteNumber(){
		return res;
	}
	@Override
	double getFullHp(){return 4;}
	public String toString(){
		return "Wall";
	}
	Point res;
}
