package com.taldevo.gardengnomes;

/**
 * Carries gold, lumber, an id and an element for a unit.
 */
public class Hold {
	int gold=0, lumber=0, id;
	GameElement element = new GameElement();
	
	Hold(){}
}
