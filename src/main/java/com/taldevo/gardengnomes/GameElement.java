/*
 * Base for units and buildings: owner, army, buttons, hp and costs, with no health or sprite
 * defaults.
 */
package com.taldevo.gardengnomes;

public class GameElement {
	Player owner;
	int army = 0;
	int buttons[] = new int[0];
	double hp = 0;
	int gold = 0, lumber = 0, time = 0;
	
	double getFullHp() {return 0;};
	
	void setButtons(int ... b) {
		buttons = b;
	}
	
	Point getSpriteNumber() {
		return null;
	}
}
