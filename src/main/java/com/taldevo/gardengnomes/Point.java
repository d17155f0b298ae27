/*
 * An integer grid position whose equality matches only an exact Point with the same X and Y.
 */
package com.taldevo.gardengnomes;

public class Point implements Cloneable{

	int X,Y;
	
	Point(int _X, int _Y) {
		X = _X; Y = _Y;
	}
	
	@Override
	public boolean equals(Object other) {
		return other == null? false :
			   other.getClass() == Point.class ? X == ((Point)other).X && Y == ((Point)other).Y :
				   false;
	}
	
	/**
	 * A shallow field copy; since Cloneable is implemented, the catch is not reached.
	 */
	protected Point clone(){
		Point p = null;
		try {
			p = (Point)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return p;
	}
	
}
