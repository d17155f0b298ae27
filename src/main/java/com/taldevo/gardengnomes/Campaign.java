package com.taldevo.gardengnomes;

//Kampania
public class Campaign
{
  int camp_length; //długość kampanii
  PointF[] flags; //pozycje chorągiewek na mapie kampanii
  int map; //identyfikator obrazka rysowanego w CampViewer
  Mission[] missions; //misje składające się na kampanię
  
  /**
   * Keeps the passed array itself, not a copy. Flag i starts mission i.
   */
  void setFlags (PointF ... points)
  {
    flags = points; 
  }
}
