/*
 * A building of army -1 giving one lumber. Each tree picks its sprite once, 80% of them the first.
 */
package com.taldevo.gardengnomes;

class Tree extends Building {
	Point res = Math.random() < 0.8 ? new Point(0, 0) : new Point(1, 4);
	Tree() {
		hp = 2;
		army = -1;
		time = 55;
		gold = 0;
		lumber = 1;
		height = 1.3;
		width = 1.3;
	}

	@Override
	Point getSpriteNumber() {
		return res;
	}
}
