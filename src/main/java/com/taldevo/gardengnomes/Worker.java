/*
 * A worker unit: the constructor fixes its starting stats and action buttons, and its current task
 * in work picks the sprite cell to draw. getSpriteNumber returns a Point whose X is the animation
 * frame and whose Y is a sprite row, chosen from work, the first waypoint, the tile it stands on
 * or where its target lies.
 */
package com.taldevo.gardengnomes;

import java.util.ArrayList;

public class Worker extends Unit {

    Worker(int _x, int _y, Player _owner) {
        kind = "worker";
        name = Game.WORKER;
        pos = new Point(_x, _y);
        owner = _owner;
        army = owner.army;
        res = R.drawable.worker;
        work = Work.STAY;
        hold = new Hold();
        hp = getFullHp();
        attack = 0.25;
        steps = 0;
        steps_in_point = 10;
        time = 80;
        way = new ArrayList<>();
        size = 1.1;
        id = ID++;
        gold = 2;
        // Sets the worker's action buttons: info plus the four buildings it can place.
        setButtons(Main.INFO_B, Main.FARM_B, Main.BARR_B, Main.WAREHOUSE_B, Main.MTOWER_B);
    }

    @Override
    double getFullHp() {
        return 4;
    }

    @Override
    public String toString() {
        return Main.game.getResources().getString(R.string.worker);
    }

    @Override
    Point getSpriteNumber() {
        // Starts at the current frame on row 0; any case below that sets nothing keeps row 0.
        Point p = new Point(Game.frame_number, 0);
        switch (work) {
            // Standing pins the frame column to 3 instead of animating.
            case STAY: p.X = 3; break;
            case BUILD:
            case REPAIR: p.Y = 8; break;
            case GOTO_DESTROY:
            case GOTO_REPAIR:
            case GOTO_BUILD:
            case GOTO_ATTACK:
            case GOTO_TIMBER:
            case GOTO_MINE:
            case MOVE:
                // Row 1 only when the route's first point has X of -1; otherwise row 0 stays.
                if (!way.isEmpty() && way.get(0).X == -1)
                    p.Y = 1;
                break;
            case GOTO_BASE:
                if (!way.isEmpty() && way.get(0).X == -1)
                    p.Y = 5;
                else p.Y = 4;
                break;
            case GET_RES:
                // A tile holding at least 1 lumber gives row 6; an empty tile or one with less
                // lumber gives row 7.
                if (Game.map[pos.Y][pos.X] != null && Game.map[pos.Y][pos.X].lumber >= 1)
                    p.Y = 6;
                else p.Y = 7;
                break;
            case ATTACK:
                if (getEnemy() != null) {
                    // If the enemy shares the worker's column, army decides facing: army 1 uses
                    // row 2, others row 3.
                    if (getEnemy().pos.X == pos.X) {
                        if (army == 1)
                            p.Y = 2;
                        else p.Y = 3;
                    }
                    else {
                        // Enemy to the left (smaller X) gives row 3, to the right row 2.
                        if (getEnemy().pos.X < pos.X)
                            p.Y = 3;
                        else p.Y = 2;
                    }
                }
                break;
            case DESTROY:
                if (aim.X < pos.X)
                    p.Y = 3;
                else p.Y = 2;
                break;
            case TRAIN:
                // Training has no sprite, so callers get null.
                p = null; break;
        }
        return p;
    }
}
