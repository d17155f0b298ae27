/*
 * Two-by-two building with 10 hp, costing 1 gold and 3 lumber. It has only the info button, and
 * all farms share one static sprite cell.
 */
package com.taldevo.gardengnomes;

class Farm extends Building
{
  static Point res = new Point (0, 3); 
  
  Farm (int _army)
  {
    kind = "farm"; 
    hp = 10.0;
    army = _army;
    time = 150;
    gold = 1; 
    lumber = 3;
    setButtons (Main.INFO_B);
    height = 2;
    width = 2; 
  }
  
  @Override
  Point getSpriteNumber ()
  {
    return res; 
  }
  
  @Override
  double getFullHp ()
  {
    return 10.0; 
  }
  
  @Override
  public String toString ()
  {
    return Main.game.getResources ().getString (R.string.farm);
  }
}
