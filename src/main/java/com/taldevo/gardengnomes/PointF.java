/*
 * A float position with accessors, integer truncation and copying.
 */
package com.taldevo.gardengnomes;

class PointF implements Cloneable{
	
	private float X, Y;
	
	
	float getX(){
		return X;
	}
	
	float getY(){
		return Y;
	}
	
	void setX(float _X){
		X = _X;
	}
	
	void setY(float _Y){
		Y = _Y;
	}
	
	/**
	 * The cast truncates toward zero: 2.9 becomes 2 and -0.5 becomes 0.
	 */
	int getIntX(){
		return (int)X;
	}
	
	int getIntY(){
		return (int)Y;
	}
	
	PointF(float _X, float _Y) {
		X = _X; Y = _Y;
	}
	
	protected PointF clone(){
		PointF p = null;
		try {
			p = (PointF)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return p;
	}
}
