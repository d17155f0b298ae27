package com.taldevo.gardengnomes;

/**
 * A mage's projectile: animation frame follows Game.frame_number, with its sprite row picked by
 * the shooter's army.
 */
class MageShell extends Shell {

	MageShell(int x, int y, Unit _owner) {
		super(x, y, _owner);
		name = Game.MAGE_SHELL;
		steps = 0;
		steps_in_point = 7;
		attack = 2.2;
		hp = 10;
	}
	
	@Override
	Point getSpriteNumber()
	{
		return new Point(Game.frame_number, owner.army-1);
	}
}
