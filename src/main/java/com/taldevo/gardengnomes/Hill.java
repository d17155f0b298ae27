/*
 * Hill is a fixed 2.5 by 1.5 building drawn from sprite (0, 2).
 */
package com.taldevo.gardengnomes;

class Hill extends Building {
	static Point res = new Point(0, 2);
	
	Hill()
	{
		width = 2.5;
		height = 1.5;
	}
	
	@Override
	Point getSpriteNumber() {return res;}
}
