/*
 * Two-by-two building with 20 hp, costing 3 gold and 3 lumber. Its buttons add footman and thrower
 * training, and all barracks share one static sprite cell.
 */
package com.taldevo.gardengnomes;

class Barracks extends Building
{
  static Point res = new Point (0, 4); 
  
  Barracks (int _army)
  {
    kind = "barracks"; 
    hp = 20.0;
    army = _army;
    time = 200;
    gold = 3;
    lumber = 3;
    height = 2;
    width = 2;
    setButtons (Main.INFO_B, Main.FOOTMAN_B, Main.THROWER_B);
  }
  
  @Override
  double getFullHp ()
  { 
    return 20.0;
  } 
  
  @Override
  Point getSpriteNumber ()
  {
    return res; 
  }
  
  @Override
  public String toString ()
  {
    return Main.game.getResources ().getString (R.string.barracks); 
  }
}
