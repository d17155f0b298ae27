/*
 * Water picks its sprite from gold: column gold % 10, row gold / 10, so 23 gives (3,2).
 */
package com.taldevo.gardengnomes;

class Water extends Building{
	Point getSpriteNumber(){
		return new Point(gold % 10,gold / 10);
	}
}
