package com.taldevo.gardengnomes;

import java.util.ArrayList;

/**
 * A ranged unit that fires a shell every second cycle instead of striking directly; the shell
 * joins the unit list and moves on its own. The mage uses a 5 by 5 rad and costs 5 gold.
 */
public class Mage extends Unit {
	Mage(int _x, int _y, Player _owner) {
		pos = new Point(_x, _y);
		owner = _owner;
		army = owner.army;
		kind = "mage";
		name = Game.MAGE;
		work = Work.STAY;
		hold = new Hold();
		hp = getFullHp();
		attack = 1.6;
		steps = 0;
		steps_in_point = 11;
		time = 150;
		way = new ArrayList<Point>();
		size = 1.32;
		id = ID++;
		gold = 5;
		rad = new Point(5, 5);
	
		setButtons(Main.INFO_B);
	}
	
	@Override
	void attack() {
		steps++;
		// бросок замедлен в 2 раза
		if(steps >= steps_in_point * 2) {
			//если ещё не умер
			if(findUnit(hold.id)!=-1) damage();
			else work = Work.STAY;
			
			//звук только если маг на экране
			if(isAtScreen(0))
				Game.sound.playRandomSound(0.5f, Game.sound.fball);
			// The counter is reset so the next shell needs another 22 calls, twice steps_in_point
			// of 11.
			steps = 0;
		}
	}
	
	@Override
	double getFullHp() {return 11;}
	
	//сразу добавляет снаряд в массив юнитов
	@Override
	void damage() {
		// The shell starts at the mage's own position and is given the enemy's current position
		// through lee, so a moving enemy isn't tracked after launch.
		MageShell shell = new MageShell(pos.X, pos.Y, this);
		shell.lee(getEnemy().pos.X, getEnemy().pos.Y);
		Game.units.add(shell);
	}
	
	
	@Override
	public String toString() {
		return Main.game.getResources().getString(R.string.thrower);
	}
}
