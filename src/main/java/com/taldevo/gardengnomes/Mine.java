package com.taldevo.gardengnomes;

class Mine extends Building{
	
	/**
	 * One shared instance for every mine, returned as is.
	 */
	static Point res = new Point(0, 1);
	
	
	Mine() {
		hp = 50;
		// -1 matches neither army 1 nor 2.
		army = -1;
		time = 45;
		
		// Стоимость
		gold = 1; lumber = 0;
		
		// Размеры квадрата, вписывающего универсального юнита на любой спрайте
		width = 1.5; height = 1.1;
	}
	
	Point getSpriteNumber(){
		return res;
	}
}
