/*
 * Holds one army's selection, resources and base position, and answers counting queries by
 * scanning the shared Game.map grid and Game.units list on each call. The constructor looks up the
 * army's Rathause on Game.map, so the map must be filled first; base stays null when none is
 * found.
 */
package com.taldevo.gardengnomes;

import java.util.ArrayList;

public class Player {

	ArrayList<Unit> selected_units = new ArrayList<Unit>(); // Список выделенных
															// юнитов
	Point base; // Позиция ратуши игрока

	int lumber = 0, gold = 0; // Ресурсы игрока
	int army; // Номер армии
	int limit = 4;

	void loop() {

	}

	// Найти позицию здания на карте зданий
	private Point findBuilding(Building b) {

		// Scans row by row and returns the first building of the same class and army as (x, y), or
		// null.
		for (int y = 0; y < Game.height; y++)
			for (int x = 0; x < Game.width; x++)
				if (Game.map[y][x] != null)
					if (Game.map[y][x].army == b.army)
						if (b.getClass() == Game.map[y][x].getClass())
							return new Point(x, y);
		return null;
	}

	// Конструктор игрока для указанной армии
	Player(int _army) {
		army = _army;
		base = findBuilding(new Rathause(army));
	}

	/**
	 * Walks every entry in Game.units and counts Worker units that are gathering, or that carry at
	 * least the given gold and lumber. For example, (1, 0) adds workers holding one or more gold.
	 */
	int countWorkers(int gold, int lumber) {
		int res = 0;
		for (int i = 0; i < Game.units.size(); i++)
			if (Game.units.get(i).getClass() == Worker.class)
				if (Game.units.get(i).work == Work.GET_RES
						|| (Game.units.get(i).hold.lumber >= lumber && Game.units
								.get(i).hold.gold >= gold))
					res++;
		return res;
	}

	int countUnits(Unit unit) {
		int res = 0;
		for (int i = 0; i < Game.units.size(); i++)
			if (Game.units.get(i).getClass() == unit.getClass()
					&& Game.units.get(i).army == unit.army)
				res++;
		return res;
	}

	/**
	 * Counts only this player's workers: those returning with lumber, gathering while standing on
	 * a Tree cell, or walking to timber.
	 */
	int countTimbermen() {
		int res = 0;
		for (Unit u : Game.units)
			if (u.owner == this && u.getClass() == Worker.class)
				if ((u.work == Work.GOTO_BASE && u.hold.lumber > 0)
						|| (u.work == Work.GET_RES
								&& Game.map[u.pos.Y][u.pos.X] != null && Game.map[u.pos.Y][u.pos.X]
								.getClass() == Tree.class)
						|| u.work == Work.GOTO_TIMBER)
					res++;
		return res;
	}

	/**
	 * The same as countTimbermen, but for gold, Mine cells and walking to a mine.
	 */
	int countMiners() {
		int res = 0;
		for (Unit u : Game.units)
			if (u.owner == this && u.getClass() == Worker.class)
				if ((u.work == Work.GOTO_BASE && u.hold.gold > 0)
						|| (u.work == Work.GET_RES
								&& Game.map[u.pos.Y][u.pos.X] != null && Game.map[u.pos.Y][u.pos.X]
								.getClass() == Mine.class)
						|| u.work == Work.GOTO_MINE)
					res++;
		return res;
	}

	/**
	 * Counts the grid cells holding an object of exactly the sample's class and army.
	 */
	int countBuildings(Building building) {
		int res = 0;
		for (int i = 0; i < Game.height; i++) {
			for (int j = 0; j < Game.width; j++) {
				if (Game.map[i][j] != null)
					if (Game.map[i][j].getClass() == building.getClass()
							&& Game.map[i][j].army == building.army)
						res++;
			}
		}

		return res;
	}
}
