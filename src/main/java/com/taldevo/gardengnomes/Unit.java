/*
 * Runs a map unit as a per-tick state machine. doWork reads the Work state and, at cell boundaries
 * and during stationary jobs, first switches to chasing any attackable enemy. Otherwise it runs
 * the matching job: walking, gathering, building, repairing, fighting or training. lee plans paths
 * as a breadth-first wave over empty map cells and fills way with single direction steps. move
 * advances steps toward steps_in_point and commits one step to pos, and the next doWork call pops
 * that step. Jobs hand off to each other by setting work and planning a new path, and they read
 * and change the shared Game map, unit list and owner stock.
 */
package com.taldevo.gardengnomes;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;

public class Unit extends GameElement {
	Work work;
	static int ID = 0, SQUAD_ID = 0;
	/**
	 * rad is the reach in cells per axis; mayBeAttacked uses visibility instead for any component
	 * of 1 or less, and move clears fog with rad.X but at least 3.
	 */
	Point pos, rad = new Point(1,1), aim;
	Hold hold;
	double attack, size;
	int[] buttons;
	int squad = -1;
	/**
	 * steps counts ticks inside the current step or job; steps_in_point is the number of ticks per
	 * cell walked and per strike.
	 */
	int steps, steps_in_point, name, id, res; 
	String kind;
	public Unit(){
		size = 1;
		hold = new Hold();
		work = Work.STAY;
		kind = "";
		way = new ArrayList<Point>();
		visibility = 3.5;
		// The wave buffer takes the map size at construction, so Game.width and Game.height must
		// be set before any unit is made.
		grid = new int [Game.height][Game.width];
	}
	
	/**
	 * Remaining path as direction steps taken from delta; the head is the step currently being
	 * walked.
	 */
	ArrayList<Point> way;
	double visibility;
	private int grid[][];
	/**
	 * Orthogonal moves come first, so when lee walks back it prefers a straight step over a
	 * diagonal one that lies on the same wave.
	 */
	private static final Point[] delta = {
	       new Point(0 , 1),
	       new Point(1 , 0),
	       new Point(-1, 0),
	       new Point(0, -1),
	       new Point(-1,-1),
	       new Point(1,-1),
	       new Point(-1, 1),
	       new Point(1, 1),
	};
	
	//--------------------------------- LEE ALGORITHM (wave path search)
	
	void lee(int x,int y){
		way.clear();
		// The target is kept off the last row and column because the wave only spreads from cells
		// 1 to size-2.
		if(x>=Game.width-1) x = Game.width-2;
		if(y>=Game.height-1) y = Game.height-2;
		for(int i = 0; i < Game.height; i++){
			for(int j = 0; j < Game.width; j++){
				// Empty cells are open (-1) and occupied ones blocked (-2); the target is then
				// labelled 0 even if a tree or mine stands on it, so a unit can path onto it.
				if(Game.map[i][j] == null) grid[i][j] = -1;
				else grid[i][j] = -2;
			}
		}
		grid[y][x] = 0;
		// The unit's own cell is reopened so the wave can reach it; if pos equals the target this
		// erases the 0, and the first pass finds nothing, so no route is planned.
		grid[pos.Y][pos.X] = -1;
		int d = 0;
		// Each pass labels every open 8-neighbour of a d cell with d+1 until the unit's cell gets
		// a label, and d ends equal to that label. Example: a target two cells to the right labels
		// its neighbours 1 and then the unit 2, so d ends at 2.
		while(grid[pos.Y][pos.X] < 0){
			boolean stop = true;
			for(int i = 1; i < Game.height-1 ; i++){
				for(int j = 1; j < Game.width-1; j++){
					if(grid[i][j] == d){
						stop = false;
						for(int ii = i - 1; ii <= i+1; ii++){
							for(int jj = j - 1; jj <= j+1; jj++){
								if( grid[ii][jj] == -1) grid[ii][jj] = d+1;
							}
						}
					}
				}
			}
			// No cell carried label d, so the wave died out before reaching the unit: the path
			// becomes one zero step and the unit stays.
			if(stop) {
				way.add(new Point(0, 0));
				work = Work.STAY;
				return;
			}
			d++;
		}
		x = pos.X;
		y = pos.Y;
		// Walks back from the unit, each time to the first neighbour labelled one less, so way
		// gets exactly d steps ending on the target.
		while(d > 0){
			for(int i = 0; i < delta.length; i ++){
				if(delta[i].Y + y > 0                  && 
					delta[i].Y + y < grid.length - 1 && 
					delta[i].X + x > 0                && 
					delta[i].X + x < grid[0].length -1 && 
					grid[delta[i].Y + y][delta[i].X + x] == d - 1){
					x += delta[i].X;
					y += delta[i].Y;
					way.add(delta[i]);
					break;
				}
			}
			d--;
		}
		// A non-zero count makes the next doWork go straight to move instead of re-deciding.
		steps = 1;
	}
	/**
	 * b serves only as a pattern: it matches cells of b's army whose building is an instance of
	 * b's class, subclasses included. The start at (-width,-height) makes the first match always
	 * closer, and >= lets a later cell in row-major order win ties.
	 */
	public boolean findNearestBuilding(Building b){
		int x = - Game.width, y = -Game.height;
		boolean found = false;
		for(int _y = 0; _y < Game.height; _y++){
			for(int _x = 0; _x < Game.width; _x++){
				if(Game.map[_y][_x] != null && 
					(Game.map[_y][_x].army == b.army) &&
					b.getClass().isInstance(Game.map[_y][_x]) &&
					countDist(x, y) >= countDist(_x, _y)){
					x = _x;
					y = _y;
					found = true;
				}
			}
		}
		if(found) lee(x,y);
		return found;
	}
	double countDist(int x,int y){
		return Math.sqrt((pos.X - x)*(pos.X - x) + (pos.Y - y)*(pos.Y - y));
	}
	boolean isNearby(Unit unit, double x, double y){
		// Box test on interpolated positions: both axis gaps must be within the limits, and a null
		// unit is never near.
		return (unit != null && Math.abs(unit.getDoubleX() - getDoubleX()) <= x 
				&& Math.abs(unit.getDoubleY() - getDoubleY()) <= y);
	}
	void setButtons(int... b){	buttons = b;}
	double getDoubleX(){
		double i = 0;
		// Example: at step 2 of 4 with a next step of +1, the result is pos.X + 0.5.
		if(!way.isEmpty()) i =(double)steps / steps_in_point * way.get(0).X;
		return pos.X + i;
	}
	double getDoubleY(){
		// For size 1, j equals pos.Y; a larger size moves the result up by size-1.
		double i = 0,j = 1 + (pos.Y-size);
		if(!way.isEmpty()) i =(double)steps / steps_in_point * way.get(0).Y;
		return  i + j;
	}
	boolean ptInside(float x,float y){
		// Pixel hit test: x and y are taken relative to the viewport origin p0, and the unit box
		// spans size cells from its interpolated position, all scaled by Game.size.
		return getDoubleX() * Game.size < Game.p0.getX() * Game.size + x && 
				(getDoubleX() + size) * Game.size > Game.p0.getX() * Game.size + x && 
				getDoubleY() * Game.size < Game.p0.getY() * Game.size + y && 
				(getDoubleY() + size) * Game.size > Game.p0.getY() * Game.size + y;
	}
	boolean mayBeAttacked(Unit ptr){
		// ptr is the candidate enemy. Projectiles, the same army and training units are skipped,
		// only idle, walking or demolishing units react, and the range per axis is rad when above
		// 1, else visibility.
		return ( ptr.getClass() != Shell.class && 
				 ptr.getClass() != MageShell.class &&
				 ptr.army != army &&
				 ptr.work != Work.TRAIN &&
			( work == Work.STAY || 
			  work == Work.MOVE ||
			  work == Work.DESTROY ||
			  work == Work.GOTO_DESTROY) && 
			   isNearby(ptr, rad.X > 1 ? rad.X : visibility, rad.Y > 1 ? rad.Y : visibility));
	}

	
	//<----------------------     WORK     ------------------>
	
	void doWork(){
		int i;
		// Decisions happen only on a cell boundary (steps 0) or during stationary jobs; in
		// mid-step a walking unit just keeps moving.
		if(steps == 0 || 
			work == Work.TRAIN || 
			work == Work.DESTROY || 
			work == Work.REPAIR || 
			work == Work.GET_RES || 
			work == Work.BUILD || 
			work == Work.ATTACK){
			// mayBeAttacked also needs this unit in STAY, MOVE, DESTROY or GOTO_DESTROY, so only
			// those states switch to chasing; the GOTO_ATTACK case handles the path on the next
			// call.
			for(i = 0; i < Game.units.size(); i++){
				if(mayBeAttacked(Game.units.get(i))){
					work = Work.GOTO_ATTACK;
					hold.id = Game.units.get(i).id;
					return;
				}
			}
			switch(work){
			case STAY: {
				for(i = 0; i < Game.units.size(); i++){
					// Two idle units of one owner share this cell, so this one walks to a free
					// neighbour. break leaves only the x loop, so a later row can call lee again,
					// and the last row with a free cell sets the path.
					if( Game.units.get(i).pos.equals(pos) && 
					    Game.units.get(i).work == Work.STAY &&
					    Game.units.get(i).owner == owner &&
					    Game.units.get(i) != this){
						for(int y = pos.Y + 1;y >= pos.Y - 1; y--){
							for(int x = pos.X + 1; x >= pos.X -1;x --){
								if(Game.map[y][x] == null && 
								 !Game.hasUnit(x, y)){
									work = Work.MOVE;
									lee(x,y);
									break;
								}
							}
						}
					}
				}
				return;
			}
			case MOVE: {
				gotoWork(Work.STAY);
				return;
			}
			case GOTO_MINE: case GOTO_TIMBER: {
				gotoWork(Work.GET_RES);
				return;
			}
			case GOTO_BUILD: {
				gotoWork(Work.BUILD);
				return;
			}
			case GOTO_ATTACK: {
				// Pops the finished step. It attacks once within rad, stops if the target is gone,
				// and otherwise keeps walking, re-planning when the enemy cell differs from aim.
				if(!way.isEmpty()) way.remove(0);
				if(isNearby(getEnemy(), rad.X, rad.Y) ){
					work = Work.ATTACK;
					way.clear();
				}
				// The enemy fell to another unit on the way: stop here, as attack does.
				else if(getEnemy() == null){
					work = Work.STAY;
					way.clear();
				}
				else{
					move();
					if(getEnemy() != null && !getEnemy().pos.equals(aim)) lee(getEnemy().pos.X, getEnemy().pos.Y);
				}
				return;
			}
			case GOTO_BASE: {
				// Once the path is used up, bringRes unloads and plans the next trip.
				if(!way.isEmpty()) way.remove(0);
				else bringRes();
				move();
				return;
			}
			case GOTO_DESTROY: {
				// Arrival depends on distance, not on an empty path: within 2 of aim, diagonal
				// neighbours included (about 1.41), destroying starts.
				gotoWork(Work.DESTROY, countDist(aim.X, aim.Y) < 2);
				return;
			}
			case GOTO_REPAIR: {
				gotoWork(Work.REPAIR);
				return;
			}
			case GET_RES: {
				getRes();
				return;
			}
			case REPAIR: {
				repair();
				return;
			}
			case BUILD: {
				build();
				return;
			}
			case ATTACK: {
				attack();
				return;
			}
			case DESTROY: {
				destroy();
				return;
			}
			case TRAIN: {
				train();
				return;
			}
			}
		}
		
		else move();
			
	}
	int findUnit(int id){
		for(int i = 0; i <  Game.units.size(); i++) if( Game.units.get(i).id == id) return i;
		return -1;
	}
	Unit getEnemy(){
		// Looks the target up by id on each call, so it returns null once the target has left
		// Game.units.
		for(int i = 0; i < Game.units.size(); i++){ if(Game.units.get(i).id == hold.id) return Game.units.get(i);}
		return null;
	}
	void setWork(String w){
		// "goto_res" maps to timber, both repair spellings are accepted, and an unknown string
		// leaves work unchanged.
		if(w.equals("stay")) work = Work.STAY;
		else if(w.equals("move")) work = Work.MOVE;
		else if(w.equals("goto_res")) work = Work.GOTO_TIMBER;
		else if(w.equals("goto_mine")) work = Work.GOTO_MINE;
		else if(w.equals("goto_timber")) work = Work.GOTO_TIMBER;
		else if(w.equals("goto_build")) work = Work.GOTO_BUILD;
		else if(w.equals("goto_attack")) work = Work.GOTO_ATTACK;
		else if(w.equals("goto_base")) work = Work.GOTO_BASE;
		else if(w.equals("goto_destroy")) work = Work.GOTO_DESTROY;
		else if(w.equals("goto_repair") || w.equals("goto_reapair")) work = Work.GOTO_REPAIR;
		else if(w.equals("get_res")) work = Work.GET_RES;
		else if(w.equals("repair")) work = Work.REPAIR;
		else if(w.equals("build")) work = Work.BUILD;
		else if(w.equals("attack")) work = Work.ATTACK;
		else if(w.equals("destroy")) work = Work.DESTROY;
		else if(w.equals("train")) work = Work.TRAIN;
	}
	void setHold(String h){
		if(h.equals("farm")) hold.element = new Farm(army);
		else if(h.equals("barracks")) hold.element = new Barracks(army);
		else if(h.equals("warehouse")) hold.element = new Warehouse(army);
		else if(h.equals("mage_tower")) hold.element = new MageTower(army);
		else hold.element = new Farm(army);
	}
	Point getAim(){
		// End cell of the current path: pos plus all remaining steps. Example: pos (3,4) with
		// steps (1,0),(1,1) gives (5,5).
		Point p = pos.clone();
		if(!way.isEmpty()){
			for(int i = 0; i < way.size(); i++){
				p.X += way.get(i).X;
				p.Y += way.get(i).Y;
			}
			return p;
		}
		return p;
	}
	
	String getWork(){
		// Inverse of setWork; states not listed give null.
		String s = null;
		switch(work){
			case STAY: s = "stay"; break;
			case MOVE: s = "move"; break;
			case GOTO_MINE: s = "goto_mine"; break;
			case GOTO_TIMBER: s = "goto_timber"; break;
			case GOTO_BUILD: s = "goto_build"; break;
			case GOTO_ATTACK: s = "goto_attack"; break;
			case GOTO_BASE: s = "goto_base"; break;
			case GOTO_DESTROY: s = "goto_destroy"; break;
			case GOTO_REPAIR: s = "goto_repair"; break;
			case GET_RES: s = "get_res"; break;
			case REPAIR: s = "repair"; break;
			case BUILD: s = "build"; break;
			case ATTACK: s = "attack"; break;
			case DESTROY: s = "destroy"; break;
			case TRAIN: s = "train"; break;
		}
		return s;
	}
	Point getSpriteNumber(){
		// X is the animation frame, offset by id so units do not animate in step. Y is the facing
		// row: 1 for walking left, 2 for facing right, 3 for facing left.
		Point p = new Point(Game.frame_number + id,0);
		switch(work){
			case STAY:{
				 p.X = 3;
				 break;
			}
			case MOVE:
			case GOTO_ATTACK:
			case GOTO_DESTROY:{
				if(!way.isEmpty() && way.get(0).X == -1 ) p.Y = 1;
				break;
			}
			case ATTACK:{
				if(getEnemy() != null){
					if(getEnemy().pos.X == pos.X){
						// Same column: army 1 faces right and the others face left.
						if(army == 1) p.Y = 2;
						else p.Y = 3;
					}
					else if(getEnemy().pos.X < pos.X) p.Y = 3;
					else  p.Y = 2;
				}
				break;
			}
			case DESTROY:{
				if(aim.X < pos.X) p.Y = 3;
				else p.Y = 2;
				break;
			}
			case TRAIN:{
				p = null;
				break;
			}
		}
		return p;
	}
	void bringRes(){
		// The next trip is chosen from hold before hold is emptied. work is set before
		// findNearestBuilding because an unreachable target makes lee overwrite it with STAY.
		work = hold.lumber > 0 ? Work.GOTO_TIMBER : Work.GOTO_MINE;
		owner.lumber +=  hold.lumber;
		owner.gold += hold.gold;
		if(hold.gold > 0) {
			findNearestBuilding(new Mine());
		}
		else{
			findNearestBuilding(new Tree());
		}
		hold.gold = hold.lumber = 0;
		Main.updateScore();
	}
	void move(){
		if(!way.isEmpty()) steps++;
		if(steps % 5 == 0 && isAtScreen(0) &&  (work == Work.MOVE || 
				         work == Work.GOTO_ATTACK || 
				         work == Work.GOTO_BASE || 
				         work == Work.GOTO_DESTROY || 
				         work == Work.GOTO_BUILD || 
				         work == Work.GOTO_MINE || 
				         work == Work.GOTO_REPAIR || 
				         work == Work.GOTO_TIMBER))
			Game.sound.playSound(Game.sound.steps[(int)((Math.random() * 10 + ID) % 10)], 0.15f);
		// The step is committed to pos but stays in way until the next doWork pops it.
		if(steps == steps_in_point){
			steps = 0;
			pos = new Point(pos.X + way.get(0).X, pos.Y + way.get(0).Y);
			Game.clearFog(pos.X, pos.Y, rad.X < 3 ? 3 : rad.X);
		}
	}
	void gotoWork(Work w, boolean b){
		if(!way.isEmpty()) way.remove(0);
		if(b){
			work = w;
			way.clear();
		}
		move();
		return;
	}
	void gotoWork(Work w){
		// The pop and the switch exclude each other, so the job starts only on the call after the
		// path has run out.
		if(!way.isEmpty()) way.remove(0);
		else work  = w;
		move();
	}
	boolean isAtScreen(int tab){
		// tab shrinks the visible area by tab cells on each side.
		return pos.X >= Game.p0.getX() + tab && 
			   pos.Y >= Game.p0.getY() + tab &&
			   pos.X <= Game.p0.getX() + Main.width/Game.size - tab &&
			   pos.Y <= Game.p0.getY() + Main.height/Game.size - tab;
	}
	void build(){
		steps ++;
		if(steps % 12 == 0 && isAtScreen(0)) Game.sound.playRandomSound(0.3f, Game.sound.builds);
		// After time ticks the building is placed here; a height of 1.5 or more also blocks the
		// cell above, and a Farm adds 3 to the owner limit. lee reopens the unit's cell, so it can
		// step off the new building.
		if(steps >= hold.element.time ){
			Game.map[pos.Y][pos.X] = (Building)hold.element;
			if( ((Building)hold.element).height >= 1.5) Game.map[pos.Y - 1][pos.X] = new Barrier();
			if(hold.element.getClass() == Farm.class){
				 owner.limit += 3;
				 Main.updateScore();
			}
			Log.d("","@@" + hold.element.army);
			hold.element = new GameElement();
			lee(pos.X, pos.Y+1);
			work = Work.MOVE;
		}
		
	}
	void attack(){
		// The enemy shares this cell, so the unit sidesteps into an empty cell: army 1 to the
		// left, army 2 to the right.
		if(getEnemy() != null && getEnemy().pos.equals(pos)){
			 if(owner.army == 1 &&
			    Game.map[pos.Y][pos.X - 1] == null) pos.X--;
			 if(owner.army == 2 &&
					    Game.map[pos.Y][pos.X + 1] == null) pos.X++;
		}
		// Breaks off beyond 1.5 × rad.X, for example beyond 1.5 cells when rad is 1.
		if(getEnemy() != null && countDist(getEnemy().pos.X, getEnemy().pos.Y) > rad.X * 1.5 ){
			work = Work.STAY;
			return;
		}
		if(++steps >= steps_in_point){
			if( findUnit(hold.id) != -1) damage();
			else work = Work.STAY;
			if(isAtScreen(0)) Game.sound.playRandomSound(0.5f, Game.sound.swings);
			steps = 0;
		}
	}
	void damage(double power, int y,int x){
		// A building already gone ends the job.
		if(Game.map[y][x] == null){
			 work = Work.STAY;
			 return;
		}
		
		if(((InfoButton)Main.buttons[Main.INFO_B]).element == Game.map[y][x]) Main.buttons[Main.INFO_B].invalidate();
		Game.map[y][x].hp -= power;
		if(Game.map[y][x].hp <= 0){
			if(((InfoButton)Main.buttons[Main.INFO_B]).element == Game.map[y][x])
				Main.buttons[Main.INFO_B].setVisibility(View.INVISIBLE);
			// Buildings with an army clear the whole 3×3 block around their cell; neutral
			// resources (army -1) clear only their own cell.
			if(Game.map[y][x].army != -1){
				for(int i = y-1; i <= y+1; i++){
					for(int j = x-1; j <= x+1; j++){
						Game.map[i][j] = null;
					}
				}
			}
			Game.map[y][x] = null;
		}
	}
	void damage(){
		// Each hit takes attack plus a random 0 to 0.5.
		Game.units.get(findUnit(hold.id)).hp -= (attack + Math.random() / 2);
		if(((InfoButton)Main.buttons[Main.INFO_B]).element == getEnemy()) Main.buttons[Main.INFO_B].invalidate();
		if(Game.units.get(findUnit(hold.id)).hp <= 0){
			if(((InfoButton)Main.buttons[Main.INFO_B]).element == getEnemy())
				Main.animate(Main.buttons[Main.INFO_B], 0, 0, 0, -1, View.INVISIBLE);
			// getEnemy must run before Game.units.remove, because afterwards it returns null.
			for(int i = 0; i < getEnemy().buttons.length; i++){
				Main.animate(Main.buttons[getEnemy().buttons[i]], 0, 0, 0, -1, View.INVISIBLE);
			}
			if(getEnemy().isAtScreen(0)) Game.sound.playRandomSound(1, Game.sound.dies);
			Game.selected_units.remove(getEnemy());
			Game.units.remove(getEnemy());
			if(Game.selected_units.size() <= 1) {
				Main.animate(Main.buttons[Main.ADD_B], 0, 0, 0, 1, View.INVISIBLE);
				Main.animate(Main.buttons[Main.DESELECT_B], 0, 0, 0, 1, View.INVISIBLE);
				Game.selected_units.clear();
			}
			work = Work.STAY;
			return;
		}
	}
	
	void getRes(){
		steps++;
		if(Game.map[pos.Y][pos.X] == null){
			findNearestBuilding(new Tree());
			work = Work.GOTO_TIMBER;
			return;
		}
		// Keyed on frame_number + id, so gatherers sound on different ticks.
		if((Game.frame_number + id) % 12 == 0 && isAtScreen(0)){
			if(Game.map[pos.Y][pos.X].getClass() == Mine.class) Game.sound.playRandomSound(0.3f, Game.sound.mines);
			if(Game.map[pos.Y][pos.X].getClass() == Tree.class) Game.sound.playRandomSound(0.3f, Game.sound.chops);
		}
		// Only neutral cells yield. Each harvest takes 1 hp, so a resource lasts hp trips, and
		// Warehouse counts as a Rathause for the trip back.
		if(steps >= Game.map[pos.Y][pos.X].time && Game.map[pos.Y][pos.X].army == -1){
			hold.gold = hold.lumber = 0;
			hold.gold += Game.map[pos.Y][pos.X].gold;
			hold.lumber += Game.map[pos.Y][pos.X].lumber;
			damage(1, pos.Y, pos.X);
			findNearestBuilding(new Rathause(owner.army));
			work = Work.GOTO_BASE;
		}
		
	}
	void destroy(){
		steps++;
		if(steps >= steps_in_point){
			steps = 0;
			damage(attack, aim.Y, aim.X);
			// steps was just set to 0, so this test always passes and each on-screen strike plays
			// a swing.
			if(steps % 8 == 0 && isAtScreen(0)) Game.sound.playRandomSound(1, Game.sound.swings);
			if(Game.map[aim.Y][aim.X] == null){
				way.clear();
				work = Work.STAY;
			}
		}
	}
	private boolean hasNoUnitOnPoint(int x,int y){
		for(Unit u:Game.units){
			if(u.pos.X == x && u.pos.Y == y) return false;
		}
		return true;
	}
	void train(){
		steps++;
		if(steps >= time){
			steps = 0;
			// The default spawn cell is the one below.
			Point p = new Point(pos.X, pos.Y + 1);
			for(int iy = pos.Y-1;iy <= pos.Y+1;iy++){
				for(int ix = pos.X-1;ix <= pos.X+1;ix++){
					// The scan runs row-major from the top-left, so the last free, unit-less
					// neighbour wins: the lowest row, then the rightmost cell.
					if(Game.map[iy][ix] == null && hasNoUnitOnPoint(ix,iy)){
						p.X = ix;
						p.Y = iy;
					}
				}
			}
			// The head of this building's training queue joins Game.units.
			if(!Game.map[pos.Y][pos.X].training.isEmpty()){
				Game.units.add( Game.map[pos.Y][pos.X].training.get(0) );
				Game.map[pos.Y][pos.X].training.remove(0);
			}
			Main.updateScore();
			lee(p.X, p.Y);
			work = Work.MOVE;
			return;
		}
	}
	void repair(){
		steps++;
		if(steps >= steps_in_point){
			steps = 0;
			// Adds 1 hp per steps_in_point ticks; the unit leaves for the cell below once the
			// building is gone or back at getFullHp.
			if(Game.map[pos.Y][pos.X] != null) Game.map[pos.Y][pos.X].hp += 1;
			if(Game.map[pos.Y][pos.X] == null ||
			   Game.map[pos.Y][pos.X].hp >= Game.map[pos.Y][pos.X].getFullHp()){
				lee(pos.X, pos.Y + 1);
				work = Work.MOVE;
				return;
			}
		}
	}
}
