package com.lormelix.junglejewels;

import static org.junit.Assert.*;

import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the device, taps on buttons and board cells, and board layouts.
 */
public class testing implements constants
{
	// Board letters by type; lower case is a bomb
	static final String GEMS = "RNPWBGY$";
	// Around what a test lays out: red, purple, green and yellow, with no run of three. Brown (N)
	// and white (W) never refill on the first level, so they mark the cells a test expects cleared.
	// The yellow pair at the top right leaves the board a possible move, so it is not refilled whole.
	static final int BASE[] = {0, 2, 5, 6};

	device d = new device();

	game g()
	{
		return d.game();
	}

	frontend fe()
	{
		return d.fe();
	}

	// Taps a button of the current screen once its slide has settled
	void press(int id)
	{
		// Waits out the screen's slide before reading the button.
		d.frames(40);
		button b = fe().buttons[id];
		assertTrue("button " + id + " on screen " + fe().currentScreen, b.active && !b.hidden);
		d.tap(b.x + b.w / 2, b.y + b.h / 2);
		// Lets the tap's screen change settle before the test reads it.
		d.frames(40);
	}

	void tapCell(int x, int y)
	{
		d.tap(g().getBoardTileCentreX(x), g().getBoardTileCentreY(y));
	}

	// From the main menu: the mode's screen, NEW_GAME, through a forced how-to, to a settled board
	void startGame(int mode)
	{
		while (g().gameMode != mode)
			press(BUTTON_MAIN_ARROW_RIGHT);
		press(BUTTON_MAIN_GAME_MODE);
		press(BUTTON_CLASSIC_NEW_GAME);
		if (fe().currentScreen == SCR_HOW_TO_PLAY)
			press(BUTTON_HOW_MENU);
		assertEquals(GAME_STATE_IN_GAME, g().gameState);
		// Seeded after the board is dealt, so only the refills from here on repeat each run.
		g().myRand = new Random(7);
		settle();
	}

	// Frames until the board has been idle for a while
	void settle()
	{
		int idle = 0;
		// Twenty idle frames in a row, within 2000; one busy frame starts the count again.
		for (int i = 0; i < 2000 && idle < 20; i++)
		{
			d.frames(1);
			idle = g().controlState == CS_NORMAL && g().boardFadeIn >= 1.0f ? idle + 1 : 0;
		}
		assertTrue("board settles", idle >= 20);
	}

	static int base(int x, int y)
	{
		if (y == 0 && x >= 6)
			return OBJ_TYPE_YELLOW_GEM;
		// Alternates by parity: (1,0) gives BASE[1], purple; (0,1) green; (1,1) yellow; so no row
		// or column has three alike.
		return BASE[(x % 2) + 2 * (y % 2)];
	}

	/**
	 * Lays out the board from eight rows of letters (GEMS; '.' for the base pattern).
	 */
	void layout(String... rows)
	{
		for (int y = 0; y < BOARD_H; y++)
			for (int x = 0; x < BOARD_W; x++)
			{
				boarditem b = g().gameBoard[x][y];
				char c = rows[y].charAt(x);
				// Rows need BOARD_H strings of at least BOARD_W letters.
				b.setDefaults(c == '.' ? base(x, y) : GEMS.indexOf(Character.toUpperCase(c)), 0);
				b.isBomb = Character.isLowerCase(c);
				// Clears any animation, offset or explosion left from the dealt board, so each
				// laid cell is still.
				b.anim = 0;
				b.frame = 0;
				b.animIdx = 0;
				b.xOffset = 0;
				b.yOffset = 0;
				b.explosionFrame = -1;
			}
	}

	int count(int type)
	{
		int n = 0;
		for (int x = 0; x < BOARD_W; x++)
			for (int y = 0; y < BOARD_H; y++)
				if (g().gameBoard[x][y].type == type)
					n++;
		return n;
	}

	// Lays a coin above a match in the bottom row and makes the match: the coin reaches the bottom
	void dropCoinToBottom()
	{
		// Swapping (4,6) with (4,7) gives three blues at x 2 to 4 of the bottom row; the coin at
		// (3,6) then falls into it.
		layout("........", "........", "........", "........", "........", "........", "...$B...", "..BB....");
		tapCell(4, 6);
		tapCell(4, 7);
	}

	// An activity pause once the coin is in flight, then Continue
	void pauseWhile(String what, BooleanSupplier flying)
	{
		for (int i = 0; i < 100 && !flying.getAsBoolean(); i++)
			d.frames(1);
		assertTrue(what, flying.getAsBoolean());
		d.pause();
		d.resume();
		press(BUTTON_PAUSE_CONTINUE);
		assertEquals(GAME_STATE_IN_GAME, g().gameState);
	}

	// Frames until the screen shows, at most n
	void waitForScreen(int scr, int n)
	{
		for (int i = 0; i < n && !(g().gameState == GAME_STATE_FRONTEND && fe().currentScreen == scr); i++)
			d.frames(1);
		assertEquals(GAME_STATE_FRONTEND, g().gameState);
		assertEquals(scr, fe().currentScreen);
	}
}
