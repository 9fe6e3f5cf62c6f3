/*
 * Holds an on-screen button's sprite, position, size and display state.
 */
package com.lormelix.junglejewels;

public class button 
{
	int  img,frame,animIdx,x,y,w,h;
	boolean active,lit,hidden;
	float alpha,scale;
	
	sprite pSpr;
}
