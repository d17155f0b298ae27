/*
 * A projectile unit belonging to the owner and army of the unit that fires it. lee sets the target
 * and the path length in steps, each doWork adds one step, and the drawn position is interpolated
 * along a straight line. After the last step, it damages every non-shell unit of another owner on
 * the target cell and removes itself from Game.units.
 */
package com.taldevo.gardengnomes;

public class Shell extends Unit {
	Shell(int x, int y, Unit unit) {
		pos = new Point(x, y);
		name = Game.SHELL;
		work = Work.MOVE;
		steps_in_point = 3;
		attack = 0.8;
		steps = 0;
		owner = unit.owner;
		army = owner.army;
		setButtons(Main.INFO_B);
	}
	
	@Override
	Point getSpriteNumber() {
		int x;
		if (aim.X == pos.X) x = 1;
		else x = aim.X < pos.X ? 0 : 2;
		int i = aim.Y == pos.Y ? 1 : aim.Y < pos.Y ? 0 : 2;
		return new Point(x, i);
	}
	
	@Override
	double getDoubleX() {
		// Because length is a double, steps / length runs from 0 to 1, sliding the drawn point
		// from pos to aim.
		return pos.X + (aim.X - pos.X) * (steps / length); 
	}
	
	@Override
	double getDoubleY() {
		return pos.Y + (aim.Y - pos.Y) * (steps / length); 
	}
	
	@Override
	boolean ptInside(float x, float y) {
		return false;
	}
	
	private double length;
	
	@Override
	void lee(int x, int y) {
		aim = new Point(x, y);
		// Example: a target 3 cells across and 4 down is 5 cells away, and times 3 steps per cell
		// gives 15 steps.
		length = Math.sqrt(Math.pow(aim.X - pos.X, 2) + Math.pow(aim.Y - pos.Y, 2)) * steps_in_point;
	}
	
	@Override
	void doWork() {
		move();
		if (steps > length) {
			for (int i = 0; i < Game.units.size(); ++i) {
				if (Game.units.get(i).getClass() != Shell.class && Game.units.get(i).getClass() != MageShell.class  && Game.units.get(i).pos.X == aim.X && Game.units.get(i).pos.Y == aim.Y) {
		    		if (Game.units.get(i).owner != owner) {
		    			hold.id = Game.units.get(i).id;
		    			damage();
		    		}
				}
			}
			Game.units.remove(this);
		}
			
	}
	
	@Override
	void move() {
		++steps;
	}
	
}
