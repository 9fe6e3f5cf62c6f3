/*
 * Holds a screen position paired with a single character.
 */
package com.lormelix.junglejewels;

public class key {
	public key(int x, int y, char c) {
		xPos = x;
		yPos = y;
		character = c;
	}
	int xPos, yPos;
	char character;
}
