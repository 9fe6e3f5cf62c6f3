/*
 * Plays levels and whole games to their end, then checks the debrief, success and game-over
 * screens along with the high-score tables and stats. Dropping a coin to the bottom row leads to
 * the debrief, and running the classic clock in 500 ms frames ends a game. Restarting through a
 * new device checks that scores, names and stats are saved.
 */
package com.lormelix.junglejewels;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The end of a level or a game and the records kept of it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest extends testing
{
	@Test
	public void aFinishedLevelShowsTheDebriefAndItsButtonStartsTheNextLevel()
	{
		startGame(GAME_MODE_CLASSIC);
		dropCoinToBottom();
		waitForScreen(SCR_DEBRIEF, 600);
		press(0);
		assertEquals(GAME_STATE_IN_GAME, g().gameState);
		assertEquals(1, g().currentLevel);
		assertEquals(0, g().currentTask);
		assertEquals(3, g().tasksThisLevel);
		// Level 1 starts on its first of three tasks, and its first sub-task total is read from
		// taskData.
		assertEquals(g().taskData[1][0][0], g().getSubTaskTotal(0));
	}

	// Plays a classic game until its clock runs out, with the given score
	private void classicGameOver(int score)
	{
		startGame(GAME_MODE_CLASSIC);
		g().score = score;
		while (!g().gameOver)
			d.frames(1, 500);
		waitForScreen(SCR_GAME_OVER, 300);
	}

	@Test
	public void theClassicClockPutsTheScoreInTheTableAtItsPlace()
	{
		// With 5000, 3000 and 1000 in the table, 2000 goes in at place 2. The 1000 and its name P2
		// move down to place 3, and place 4 stays 0.
		int table[] = {5000, 3000, 1000};
		for (int i = 0; i < table.length; i++)
		{
			g().setHighScoreForMode(GAME_MODE_CLASSIC, i, table[i]);
			g().setHighScoreNameForMode(GAME_MODE_CLASSIC, i, "P" + i);
		}
		classicGameOver(2000);
		assertEquals(2, fe().newScorePlace);
		int expect[] = {5000, 3000, 2000, 1000, 0};
		for (int i = 0; i < expect.length; i++)
			assertEquals(expect[i], g().getHighScoreForMode(GAME_MODE_CLASSIC, i));
		assertEquals(DEFAULT_NAME, g().getHighScoreNameForMode(GAME_MODE_CLASSIC, 2));
		assertEquals("P2", g().getHighScoreNameForMode(GAME_MODE_CLASSIC, 3));
		assertFalse(fe().buttons[BUTTON_GAME_OVER_ENTER_NAME].hidden);
	}

	private void typeName(String name)
	{
		press(BUTTON_GAME_OVER_ENTER_NAME);
		assertTrue(fe().enteringName);
		for (char c : (name + ">").toCharArray())
		{
			// The keys follow this string, so space, '<' and '>' come after Z, and the '>'
			// appended to the name ends entry.
			key k = fe().keys["ABCDEFGHIJKLMNOPQRSTUVWXYZ <>".indexOf(c)];
			d.tap(k.xPos, k.yPos + 10);
		}
		assertFalse(fe().enteringName);
	}

	@Test
	public void aTypedNameLandsOnTheNewEntryAndStays()
	{
		classicGameOver(2000);
		// A fresh device has an empty table, so 2000 takes place 0.
		assertEquals(0, fe().newScorePlace);
		typeName("BOB");
		assertEquals("BOB", g().getHighScoreNameForMode(GAME_MODE_CLASSIC, 0));

		d.quit();
		d = new device();
		assertEquals("BOB", g().getHighScoreNameForMode(GAME_MODE_CLASSIC, 0));
		assertEquals("BOB", g().getPlayerName());

		// An empty name leaves the default one
		classicGameOver(3000);
		assertEquals(0, fe().newScorePlace);
		// The 3000 beats BOB's 2000, so it takes place 0 and BOB moves to place 1. The typed name
		// is empty, so only '>' is pressed.
		typeName("");
		assertEquals(DEFAULT_NAME, g().getHighScoreNameForMode(GAME_MODE_CLASSIC, 0));
		assertEquals("BOB", g().getHighScoreNameForMode(GAME_MODE_CLASSIC, 1));
	}

	@Test
	public void completingRelaxRecordsItsScoreOnce()
	{
		startGame(GAME_MODE_RELAX);
		// The last level with one coin short means this coin completes the game.
		g().setLevel(NUM_LEVELS - 1);
		g().coinsCollected = NUM_LEVELS - 1;
		dropCoinToBottom();
		// An activity pause while the last coin flies keeps the last level, and Continue ends it
		pauseWhile("the last coin flies to its mask", () -> g().pendingCoins == 1);
		assertEquals(NUM_LEVELS - 1, g().currentLevel);
		waitForScreen(SCR_SUCCESS, 600);
		press(0);
		assertEquals(SCR_GAME_OVER, fe().currentScreen);
		assertTrue(fe().gameWasCompleted);
		assertTrue(g().score > 0);
		// The score is recorded once: place 0 holds it and place 1 stays 0.
		assertEquals(g().score, g().getHighScoreForMode(GAME_MODE_RELAX, 0));
		assertEquals(0, g().getHighScoreForMode(GAME_MODE_RELAX, 1));
	}

	@Test
	public void theStatsScreenShowsTheSavedFigures()
	{
		startGame(GAME_MODE_RELAX);
		dropCoinToBottom();
		waitForScreen(SCR_DEBRIEF, 600);
		// These figures are read before the restart, so the stats screen afterwards must be
		// showing saved values.
		int groups = g().relaxStatGroupOf3;
		int jewels = g().relaxStatJewelsCollected;
		assertTrue(groups > 0 && jewels >= 3);

		d.quit();
		d = new device();
		press(BUTTON_MAIN_STATS);
		assertEquals(SCR_RELAX_STATS, fe().currentScreen);
		assertEquals(groups, g().relaxStatGroupOf3);
		assertEquals(jewels, g().relaxStatJewelsCollected);
	}
}
