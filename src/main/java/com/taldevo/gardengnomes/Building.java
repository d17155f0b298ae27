package com.taldevo.gardengnomes;

import java.util.ArrayList;

//Budynek.
public class Building extends GameElement implements Cloneable
{
  String kind = ""; //rodzaj budynku dla szybkiej identyfikacji
  double width = 1; //szerokość
  double height = 1; //wysokość
  ArrayList <Unit> training = new ArrayList <Unit> (); //nowo szkolone jednostki
              
  /**
   * Shallow copy, but the clone gets its own empty training list.
   */
  @Override
  public Building clone () throws CloneNotSupportedException
  {
    Building b = (Building) super.clone ();
    b.training = new ArrayList <Unit> ();
    return b;
  }
}
