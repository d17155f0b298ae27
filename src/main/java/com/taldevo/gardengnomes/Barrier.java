/*
 * Building subclass whose only change is 40 starting hp.
 */
package com.taldevo.gardengnomes;

//Bariera.
class Barrier extends Building
{
  Barrier ()
  {
    hp = 40.0;
  }
}
