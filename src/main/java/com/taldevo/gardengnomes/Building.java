package com.taldevo.gardengnomes;

import java.util.ArrayList;

//Budynek.
public class Building extends GameElement implements Cloneable
{
  String n = ""; //rodzaj budynku dla szybkiej identyfikacji
  double width = 1; //szerokość
  double height = 1; //wysokość
  ArrayList <Unit> training = new ArrayList <Unit> (); //nowo szkolone jednostki
              
  /**
   * Shallow copy: the clone shares the same training list with the original.
   */
  @Override
  public Building clone () throws CloneNotSupportedException
  {
    return (Building) super.clone ();
  }
}
