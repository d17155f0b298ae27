/*
 * Defines the archer, a ranged unit with 8 hp, a cost of 4 gold and a 4×4 reach. While attacking,
 * it counts ticks and fires a Shell at its target every second tile's worth of steps. Its sprite
 * row follows the direction it is facing. Its sprite column counts down the last few ticks before
 * each shot.
 */
package com.taldevo.gardengnomes;

import java.util.ArrayList;

public class Archer extends Unit
{
  Archer (int _x, int _y, Player _owner) 
  {
    pos = new Point (_x, _y); 
    owner = _owner;
    army = owner.army;
    kind = "archer"; 
    name = Game.ARCHER;
    work = Work.STAY; 
    hold = new Hold ();
    hp = getFullHp ();
    attack = 0.8;
    steps = 0; 
    steps_in_point = 10;
    time = 120;
    way = new ArrayList <Point> ();
    size = 1.1;
    id = ID ++;
    gold = 4; 
    rad = new Point (4, 4);
    setButtons (Main.INFO_B);
  }
  
  @Override
  void attack ()
  {
    // One shot needs steps_in_point * 2 ticks, which is 20 with the value set above.
    steps ++;
    if (steps >= steps_in_point * 2)
    {
      // If the held target can no longer be found, the archer drops back to standing and fires
      // nothing.
      if (findUnit (hold.id) != -1) damage (); 
      else
      {
        work = Work.STAY;
      }
      // The swing sound plays only when the archer is on screen. It plays whether or not a shot
      // was fired.
      if (isAtScreen (0)) Game.sound.playRandomSound (0.5f, Game.sound.swings);
      steps = 0;
    }
  }
  
  @Override
  double getFullHp ()
  {
    return 8.0;
  }
  
  @Override
  Point getSpriteNumber ()
  {
    Point p = new Point (Game.frame_number, 0);
    switch (work)
    {
    case STAY: 
      p.X = 3; 
      break;
    case MOVE:
    case GOTO_ATTACK:
    case GOTO_DESTROY: 
      if (! way.isEmpty () && way.get (0).X == - 1) p.Y = 1; 
      break; 
    case ATTACK: 
      if (getEnemy () != null)
      {        
        // When the enemy stands in the same column, the army number picks the facing. Otherwise
        // row 3 faces left and row 2 faces right.
        if (getEnemy ().pos.X == pos.X)
        {
          if (army == 1) p.Y = 2;
          else p.Y = 3;
        }
        else if (getEnemy ().pos.X < pos.X) p.Y = 3;
        else p.Y = 2;
        // The frame stays at 0 until the last four ticks before a shot. For example, steps 17
        // gives 4 - (20 - 17) = 1, and steps 19 gives 3.
        if (steps_in_point * 2 - steps > 4) p.X = 0;
        else p.X = 4 - (steps_in_point * 2 - steps);
      }
      break;
    case DESTROY: 
      if (aim.X < pos.X) p.Y = 3;
      else p.Y = 2;
      if (steps_in_point * 2 - steps > 4) p.X = 0; 
      else p.X = 4 - (steps_in_point * 2 - steps);
      break; 
    // Units in training get no sprite cell.
    case TRAIN: p = null; 
      break;
    default: 
      break; 
    }     
    return p; 
  }
  
  //Wystrzel pocisk w stronę wroga
  @Override
  void damage ()
  {
    // damage is reached only from attack, after findUnit has located the held target. The shell
    // starts at the archer and is sent toward the enemy's current tile.
    Shell shell = new Shell (pos.X, pos.Y, this);
    shell.lee (getEnemy ().pos.X, getEnemy ().pos.Y);
    Game.units.add (shell);
  }
  
  @Override
  public String toString () 
  {
    return Main.game.getResources ().getString (R.string.thrower);
  }
}
