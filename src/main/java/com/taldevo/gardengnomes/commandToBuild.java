/*
 * Click handler for a build button. It looks for the first selected worker that can pay for the
 * building, counting the player's stock plus what the worker holds. That worker's held gold and
 * lumber are returned to the player, the cost is taken, and it holds a copy of the building for
 * build mode. Example: gold 5, held 2, cost 6 leaves 1 gold.
 */
package com.taldevo.gardengnomes;

import android.view.View;

class commandToBuild implements View.OnClickListener{
    Building b;
    commandToBuild(Building building) { b = building; }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < Game.selected_units.size(); i ++)
            if (Game.selected_units.get(i).getClass() == Worker.class) {
                if (Game.player.gold + Game.selected_units.get(i).hold.element.gold >= b.gold &&
                        Game.player.lumber + Game.selected_units.get(i).hold.element.lumber >= b.lumber) {
                    Game.player.lumber = Game.player.lumber + Game.selected_units.get(i).hold.element.lumber - b.lumber;
                    Game.player.gold = Game.player.gold + Game.selected_units.get(i).hold.element.gold - b.gold;
                    try {
                        Game.selected_units.get(i).hold.element = b.clone();
                    } catch (CloneNotSupportedException e) { e.printStackTrace(); }
                    Game.build_mode = true;
                    Main.updateScore();
                    return;
                }
            }
        // Reached only if no worker could pay. Gold is checked before lumber, against the player's
        // stock alone.
        if (Game.player.gold < b.gold)
            Main.showWarning(Main.main.getString(R.string.msg_no_gold));
        else if (Game.player.lumber < b.lumber)
            Main.showWarning(Main.main.getString(R.string.msg_no_lumber));
    }
}
