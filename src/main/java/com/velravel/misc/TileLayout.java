/*
 * Holds tile width and height, 7 by 10 with the no-argument constructor, plus X and Y offsets
 * starting at 0.
 */
package com.velravel.misc;

public class TileLayout {
	int width ;
	int height ;
	int offsetX = 0;
	int offsetY = 0;
	public TileLayout(){
		this(7,10);
	}
	public TileLayout(int w,int h){
		width = w;
		height = h;
	}
	
	public void setOffsetX(int x){
		offsetX = x;
	}

	public void setOffsetY(int y){
		offsetY = y;
	}

}
