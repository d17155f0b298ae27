package com.taldevo.gardengnomes;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Mission {


	// Необходимые данные для создания миссии
	String res = "", image = "", pre_image = "", final_image = "";
	String history = "", pre_history = "", final_history = "", title = "";
	long current_time = 0;
	boolean ai_works = false; // Работает ли стратегический ИИ?

	Player enemy; // Стратегический игрок

	ArrayList<Aim> aims = new ArrayList<Aim>(); // Задачи миссии
	ArrayList<Hint> hints = new ArrayList<Hint>(); // Подсказки во время игры

	/**
	 * The argument is only a template: its class and army are matched on every map cell.
	 */
	int countBuildings(Building building) {
		int res = 0;
		for (int i = 0; i < Game.height; i++)
			for (int j = 0; j < Game.width; j++)
				if (Game.map[i][j] != null)
					if (Game.map[i][j].getClass() == building.getClass()
							&& Game.map[i][j].army == building.army)
						res++;
		return res;
	}

	int countUnits(int name, int army) {
		int res = 0;
		for (int i = 0; i < Game.units.size(); i++)
			if (Game.units.get(i).name == name
					&& Game.units.get(i).army == army)
				res++;
		return res;
	}

	/**
	 * Returns null when the asset cannot be opened.
	 */
	InputStream getMap() {
		InputStream map = null;

		try {
			map = Main.asset.open(res);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Loss as soon as the player's base cell is empty, even if every aim is met. With no aims, a
	 * standing base means a win.
	 */
	GameResult checkTheEnd() { // После каждого хода проверяется на победу или
								// поражение
		if (Game.map[Game.player.base.Y][Game.player.base.X] != null) {
			for (int i = 0; i < aims.size(); i++)
				if (!aims.get(i).check()) // Если цель не выполнена
					return GameResult.NONE; // то ничего не происходит
			return GameResult.WIN;
		}
		return GameResult.LOSE;
	}

	public String toString() { // Информация для отображения в игре
		String res = Main.main.getString(R.string.aims) + "\n";

		for (int i = 0; i < aims.size(); i++)
			res += (aims.get(i).check() ? "[OK] " : "[  ] ") + aims.get(i).text
					+ "\n";

		res += "\n~~~~~~\n" + history;
		// Checks every aim again on each call.
		if (checkTheEnd() == GameResult.WIN)
			res += "MISSION COMPLETED";
		return res;
	}

	void setup() { // Вызывается для настройки миссии
		setup = true; // После этого
		// A new Player looks up its base on the current map, so this picks up the map loaded by
		// then.
		enemy = new Player(2); // задейстуется вражеский стратегический ИИ
	}

	boolean setup = false;

	void loop() {
		current_time++;
		// Autosave every 100 ticks. Game.save_file is set before each save.
		if(current_time % 100 == 0){
			Game.save_file = "autosave";
    		Game.saveMap(Game.mission_name + " " + SaveMenu.getTimeNow());
		}

		// At most one hint per tick. checked stays true, so each hint is shown only once.
		for (int i = 0; i < hints.size(); i++)
			if (!hints.get(i).checked && hints.get(i).check()) {
				hints.get(i).checked = true;
				Main.showHint(hints.get(i).text);
				break;
			}
	}

	Mission(String _res) {
		this.res = _res;
		enemy = new Player(2);
	}
}
