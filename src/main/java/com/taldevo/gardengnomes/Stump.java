/*
 * A one-hit-point tree; this hp replaces the 2 set by Tree's constructor.
 */
package com.taldevo.gardengnomes;

class Stump extends Tree {
	static Point res = new Point(2, 4);
	Stump() {
		hp = 1;
		lumber = 1;
	}

	@Override
	Point getSpriteNumber() {
		return res;
	}
}
