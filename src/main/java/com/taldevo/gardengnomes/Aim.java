package com.taldevo.gardengnomes;

//Goal (mission) of the game; check () tells whether it has been reached.
class Aim
{
  String text; 
  
  Aim (String txt) 
  {
    text = txt; 
  }
  
  /**
   * This base version always returns false, so the goal is never reached.
   */
  boolean check ()
  {
    return false;
  }
}
