package com.taldevo.gardengnomes;

import java.util.ArrayList;
import java.util.Iterator;

//Przeciwnik sterowany przez komputer: realizuje kolejne etapy rozbudowy, a potem atakuje.
public class Enemy extends Player
{
  /*
  Kolejne etapy: liczba górników, drwali, budowniczych, piechurów, farm, koszar i łuczników
  */
  
  Stage [] stages = {new Stage (1, 0, 0, 0, 0, 0, 0), new Stage (1, 1, 0, 0, 0, 0, 0),
    new Stage (1, 1, 1, 0, 0, 0, 0), new Stage (1, 1, 1, 0, 1, 0, 0), 
    new Stage (2, 1, 1, 0, 1, 1, 0), new Stage (2, 1, 1, 3, 1, 1, 0), new Stage (2,
    1, 1, 3, 2, 1, 0), new Stage (2, 1, 1, 5, 2, 1, 1), new Stage (2, 1, 1, 5, 1, 1,
    1), new Stage (2, 1, 1, 6, 1, 1, 2)};

  /**
   * Rebuilt from the board on every loop and compared with stages in order.
   */
  Stage my_stage;
  
  int army; 
  
  public Enemy (int _army)
  {
    super (_army);
    army = _army; 
    lumber = 6; 
    gold = 6;
    my_stage = new Stage (0, 0, 0, 0, 0, 0, 0); 
  }
  
  //Dodaj nową jednostkę:
  void addUnit (Unit unit)
  {
    // The unit cap is farms + 4, so one farm with five units leaves no room.
    // Main.noUnitAt must also return true for the spawn cell.
    if (gold >= unit.gold && countBuildings (new Farm (army))+4-Game.countUnits (army) > 0 &&       Main.noUnitAt (unit.pos.X, unit.pos.Y))
    {
      // Gold is paid only when the unit is actually queued.
      gold -= unit.gold; 
      Game.units.add (unit);
      unit.work = Work.TRAIN;
    }
  }
  
  //Dodaje nowy budynek:
  void addBuilding (Building building)
  {
    if (lumber >= building.lumber && gold >= building.gold)
    { 
      Point p = new Point (0, 0); 
      // isBuildPlace takes the row first. Each try picks a random cell within 3 of base; for
      // example, base.X 10 gives 7..13.
      while (!Game.isBuildPlace (p.Y, p.X))
      {
        p.X = (int) (Math.random ()*7+base.X-3);
        p.Y = (int) (Math.random ()*7+base.Y-3);
      }
      Iterator <Unit> iterator = Game.units.iterator ();
      while (iterator.hasNext ())
      {
        Unit u = iterator.next ();
        if (u.owner == this && u.getClass () == Worker.class && u.work == Work.STAY)
        {
          // Costs are paid only when an idle worker takes the job; otherwise nothing is spent and
          // a later loop tries again.
          lumber -= building.lumber;
          gold -= building.gold; 
          u.lee (p.X, p.Y); 
          u.hold.element = building; 
          u.work = Work.GOTO_BUILD;
          break;
        }
      }
    }
  }
  
  //Znajdź budynek
  Point getBuilding (Building building)
  {
    // Scans row by row and returns the first match as (column, row).
    for (int i = 0; i < Game.height; i ++)
    {
      for (int j = 0; j < Game.width; j ++)
      {
        if (Game.map [i][j] != null && Game.map [i][j].getClass () == building.getClass () && Game.map [i][j].army == building.army) 
          return new Point (j, i);
      }
    }
    return null; //nie znaleziono
  }
  
  //Uaktualnij mój etap:
  void updateMyStage ()
  {
    // Builders are the workers that are neither miners nor timbermen: all workers minus those two
    // counts.
    my_stage = new Stage (countMiners (), countTimbermen (), countUnits (new Worker
          (0, 0, this))-countMiners ()-countTimbermen (), countUnits (new Footman
          (0, 0, this)), countBuildings (new Farm (army)), countBuildings (new Barracks
          (army)), countUnits (new Archer (0, 0, this)));
  }
  
  //Wyślij wolnego robotnika do najbliższego zasobu.
  void commandRes (Building building, Work work)
  {
    for (Unit u : Game.units)
    {
      if (u.owner == this && u.getClass () == Worker.class && u.work == Work.STAY)
      {
        u.findNearestBuilding (building);
        u.work = work; 
        break; 
      }
    }
  }
  
  //Action:
  void doAction (Stage stage)
  {
    // Acts on at most one need per call, in this order. Idle builders are moved to resources
    // before new workers are trained.
    if (stage.miners > my_stage.miners)
    {
      if (my_stage.builders > 0) commandRes (new Mine (), Work.GOTO_MINE);
      else addUnit (new Worker (base.X, base.Y, this));     
    }
    else if (stage.timbermen > my_stage.timbermen)
    {
      if (my_stage.builders > 0) commandRes (new Tree (), Work.GOTO_MINE); 
      else addUnit (new Worker (base.X, base.Y, this)); 
    }
    else if (stage.builders > my_stage.builders) addUnit (new Worker (base.X, base.Y, this));
    else if (stage.footmen > my_stage.footmen) addUnit (new Footman (getBuilding (new Barracks (army)).X, getBuilding (new Barracks (army)).Y, this)); 
    else if (stage.archers > my_stage.archers) addUnit (new Archer (getBuilding (new Barracks (army)).X, getBuilding (new Barracks (army)).Y, this));
    else if (stage.farms > my_stage.farms) addBuilding (new Farm (army));
    else if (stage.barracks > my_stage.barracks) addBuilding (new Barracks (army)); 
  }
  
  //Wyślij do trzech wolnych piechurów na bazę gracza
  void commandToAttack ()
  {  
    ArrayList <Unit> selected_units = new ArrayList <Unit> (); 
    for (Unit unit : Game.units)
    {
      // At most three idle footmen are sent on each call.
      if (selected_units.size () == 3) break; 
      if  (unit.getClass () == Footman.class && unit.owner == this && unit.work == Work.STAY) 
        selected_units.add (unit); 
    }
    for (int i = 0; i < selected_units.size (); i ++)
    {
      selected_units.get (i).lee (Game.player.base.X, Game.player.base.Y); 
      selected_units.get (i).work = Work.GOTO_DESTROY; 
      // Sets aim to the player's base, which the DESTROY work uses as its target.
      selected_units.get (i).aim = new Point (Game.player.base.X, Game.player.base.Y);
    }
  }
  
  @Override
  public void loop ()
  {
    updateMyStage (); 
    // Each call acts on the first stage that my_stage does not reach, then returns. The attack
    // runs only when every stage is reached.
    for (int i = 0; i < stages.length; i ++) 
    {
      if (! my_stage.reaches (stages [i]))
      {
        doAction (stages [i]); 
        return; 
      }    
    }
    commandToAttack (); 
  }
}
