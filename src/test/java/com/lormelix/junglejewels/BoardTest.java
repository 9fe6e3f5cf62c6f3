/*
 * Drives whole games through the activity on a Robolectric device, using helpers from the testing
 * base class. Most tests start a game, set the board with layout rows, play through taps or drags,
 * settle the board, and check score, board contents, control state or screen. Others check object
 * drawing, timers, jokers, coins across an activity pause, and loading of saved settings. The
 * device object d is replaced whenever a test restarts the app.
 */
package com.lormelix.junglejewels;

import static org.junit.Assert.*;

import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Play on the board, through the activity on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardTest extends testing
{
	@Test
	public void swapsThatMatchThreeScoreAndRefill()
	{
		startGame(GAME_MODE_CLASSIC);
		layout("........", "........", "........", "........", "BB.B....", "........", "........", "........");
		tapCell(2, 4);
		tapCell(3, 4);
		settle();
		// The swap moves the B at column 3 into column 2, making one group of three.
		assertEquals(SCORE_GROUP_OF_3, g().score);
		// The column above dropped into the cleared row
		assertEquals(base(0, 3), g().gameBoard[0][4].type);
		// Refill leaves no empty cell.
		assertEquals(0, count(OBJ_TYPE_NONE));

		layout("........", "........", "........", "........", "BB.B....", "........", "........", "........");
		// A drag between the two cell centres makes the same swap, so the score doubles.
		d.drag(g().getBoardTileCentreX(2), g().getBoardTileCentreY(4), g().getBoardTileCentreX(3), g().getBoardTileCentreY(4));
		settle();
		assertEquals(2 * SCORE_GROUP_OF_3, g().score);
	}

	@Test
	public void aSwapWithNoMatchGoesBack()
	{
		startGame(GAME_MODE_CLASSIC);
		// With no pair anywhere, the swap has nothing to match, and both cells keep their laid-out
		// types.
		layout("........", "........", "........", "........", "........", "........", "........", "........");
		tapCell(0, 3);
		tapCell(1, 3);
		settle();
		assertEquals(0, g().score);
		assertEquals(base(0, 3), g().gameBoard[0][3].type);
		assertEquals(base(1, 3), g().gameBoard[1][3].type);
	}

	@Test
	public void fourMakeABombThatClearsItsSquare()
	{
		startGame(GAME_MODE_CLASSIC);
		layout("........", "........", "........", "..B.....", "BB.B....", "........", "........", "........");
		// The B from row 3 drops into the gap, making four in row 4.
		tapCell(2, 3);
		tapCell(2, 4);
		settle();
		assertTrue(g().gameBoard[2][4].isBomb);
		assertEquals(OBJ_TYPE_BLUE_GEM, g().gameBoard[2][4].type);
		assertEquals(SCORE_GROUP_OF_4, g().score);

		// The bomb in a new match clears the 3x3 around it, marked brown and white
		layout("........", "........", "........", ".NWNB...", ".WbB....", ".NWN....", "........", "........");
		// The swap completes a line through the bomb at (2, 4); every brown and white jewel lies
		// in the 3x3 around it.
		tapCell(4, 3);
		tapCell(4, 4);
		settle();
		assertEquals(0, count(OBJ_TYPE_BROWN_GEM));
		assertEquals(0, count(OBJ_TYPE_WHITE_GEM));
	}

	// Five in a row leave a warp at (2, 4); the rows below are given
	private void makeWarp(String row5, String row6, String row7)
	{
		startGame(GAME_MODE_CLASSIC);
		// The B from row 3 fills the gap, making five in row 4.
		layout("........", "........", "........", "..B.....", "BB.BB...", row5, row6, row7);
		tapCell(2, 3);
		tapCell(2, 4);
		settle();
	}

	@Test
	public void fiveMakeAWarpThatClearsTheColourItIsSwappedWith()
	{
		makeWarp("..W.....", "W.....W.", "...W....");
		assertEquals(OBJ_TYPE_WARP, g().gameBoard[2][4].type);
		assertEquals(SCORE_GROUP_OF_5, g().score);

		tapCell(2, 4);
		tapCell(2, 5);
		boolean warped = false;
		// Warping lasts only some frames, so the state is sampled frame by frame before settling.
		for (int i = 0; i < 200; i++)
		{
			d.frames(1);
			warped |= g().controlState == CS_WARPING;
		}
		settle();
		assertTrue(warped);
		assertEquals(0, count(OBJ_TYPE_WHITE_GEM));
		assertEquals(0, count(OBJ_TYPE_WARP));
	}

	@Test
	public void aWarpsStarsShowOnlyAfterTheirDelay()
	{
		makeWarp("........", "........", "........");
		d.frames(60);
		int stars = 0;
		// After the warp is made with empty rows below, the object list holds only its stars.
		for (boarditem b = g().objList; b != null; b = b.pLink)
		{
			assertEquals(OBJ_TYPE_WARP_STAR, b.type);
			// A negative animIdx must keep each star from drawing; the GPU draw count must not
			// change.
			b.animIdx = -50;
			stars++;
		}
		assertEquals(NUM_WARP_STARS, stars);
		int before = d.gpu.draws;
		g().drawObjects(0);
		assertEquals(before, d.gpu.draws);
		for (boarditem b = g().objList; b != null; b = b.pLink)
			b.animIdx = 10;
		// With the delay passed, each star adds exactly one draw.
		g().drawObjects(0);
		assertEquals(before + NUM_WARP_STARS, d.gpu.draws);
	}

	@Test
	public void aJokerClearsItsRowAndColumnAndNotOffTheRightEdge()
	{
		startGame(GAME_MODE_CLASSIC);
		g().numJokers = 2;
		// Off the board's right edge: placing is given up, and no joker is spent
		d.tap(100, 290);
		assertEquals(CS_PLACING_JOKER, g().controlState);
		d.tap(479, 100);
		d.tap(479, 100);
		settle();
		assertEquals(2, g().numJokers);

		layout("........", "..N.....", "..W.....", "NWNWNWNW", "..W.....", "..N.....", "..W.....", "..N.....");
		d.tap(100, 290);
		// The hover sound, stopped when the last joker was given up, plays again
		assertTrue(g().pSound.isPlaying(14));
		// Two taps on the same cell place the joker, clearing row 3 and column 2, which hold every
		// brown and white jewel.
		tapCell(2, 3);
		tapCell(2, 3);
		settle();
		assertEquals(1, g().numJokers);
		assertEquals(1, g().jokersUsed);
		assertEquals(0, count(OBJ_TYPE_BROWN_GEM));
		assertEquals(0, count(OBJ_TYPE_WHITE_GEM));
	}

	// A classic game whose task's last blue jewel is one match away, and that match
	private void finishATask()
	{
		startGame(GAME_MODE_CLASSIC);
		g().numSubTasks = 1;
		g().subTaskColours[0] = OBJ_TYPE_BLUE_GEM;
		// One short of the task total, so the next match finishes it.
		g().subTaskCount[0] = g().getSubTaskTotal(0) - 1;
		layout("........", "........", "........", "........", "BB.B....", "........", "........", "........");
		tapCell(2, 4);
		tapCell(3, 4);
	}

	@Test
	public void aFinishedTaskDropsACoinThatEndsTheLevelAtTheBottom()
	{
		finishATask();
		settle();
		d.frames(100);
		settle();
		assertEquals(1, count(OBJ_TYPE_COIN));
		int coinRow = -1;
		for (int x = 0; x < BOARD_W; x++)
			for (int y = 0; y < BOARD_H; y++)
				if (g().gameBoard[x][y].type == OBJ_TYPE_COIN)
					coinRow = y;
		// After settling, the coin rests in row 0.
		assertEquals(0, coinRow);
		assertEquals(SCORE_GROUP_OF_3 + SCORE_SUB_TASK_COMPLETE, g().score);

		dropCoinToBottom();
		waitForScreen(SCR_DEBRIEF, 600);
		assertEquals(1, g().coinsCollected);
		assertTrue(g().maskAnimCount[0] > 0);
	}

	@Test
	public void anActivityPauseWhileACoinFliesCountsItOnce()
	{
		finishATask();
		// The activity is paused at the named moment; afterwards exactly one coin must be on the
		// board.
		pauseWhile("a coin drops onto the board", () -> g().coinColumn != -1);
		settle();
		d.frames(100);
		settle();
		assertEquals(1, count(OBJ_TYPE_COIN));

		// On the second level, of two coins, the first is counted once when it lands
		g().setLevel(1);
		dropCoinToBottom();
		pauseWhile("a coin flies to its mask", () -> g().pendingCoins == 1);
		// Waits up to 300 frames for the pending coin to land.
		for (int i = 0; i < 300 && g().pendingCoins > 0; i++)
			d.frames(1);
		assertEquals(1, g().coinsCollected);
		assertEquals(1, g().currentLevel);
	}

	@Test
	public void theHintShowsAfterItsDelay()
	{
		startGame(GAME_MODE_CLASSIC);
		d.tap(20, 20);
		// Checks 20 frames before and 20 frames after the HINT_DELAY / 16 mark.
		d.frames((int)(HINT_DELAY / 16) - 20);
		assertFalse(g().showHint);
		d.frames(40);
		assertTrue(g().showHint);
		assertTrue(g().hintPosX >= 0 && g().hintPosY >= 0);
	}

	@Test
	public void theClassicClockEndsTheGame()
	{
		startGame(GAME_MODE_CLASSIC);
		long end = -1;
		for (int i = 0; i < 1000 && end < 0; i++)
		{
			// Each frame advances 500 time units, so the end must fall within one step past the
			// limit.
			d.frames(1, 500);
			if (g().gameOver)
				end = g().getElapsedTime();
		}
		assertTrue(end > TOTAL_GAME_SECONDS && end <= TOTAL_GAME_SECONDS + 500);
		waitForScreen(SCR_GAME_OVER, 300);
	}

	@Test
	public void aScoreAttackMatchAddsTime()
	{
		startGame(GAME_MODE_ACTION);
		layout("........", "........", "........", "........", "BB.B....", "........", "........", "........");
		long elapsed = g().getElapsedTime();
		tapCell(2, 4);
		tapCell(3, 4);
		d.frames(20);
		// A match adds time, so the elapsed time falls.
		assertTrue(g().getElapsedTime() < elapsed);
	}

	@Test
	public void endlessAwardsItsLevelBonusAtTheTargetScore()
	{
		startGame(GAME_MODE_ENDLESS);
		// One group short of the target, so the next match reaches it.
		g().score = g().endlessTargetScore - SCORE_GROUP_OF_3;
		layout("........", "........", "........", "........", "BB.B....", "........", "........", "........");
		tapCell(2, 4);
		tapCell(3, 4);
		d.frames(100);
		assertEquals(g().endlessTargetScore + SCORE_LEVEL_COMPLETE, g().score);
		waitForScreen(SCR_DEBRIEF, 600);
	}

	@Test
	public void theTaskProgressReachesItsMark()
	{
		startGame(GAME_MODE_CLASSIC);
		g().currentTask = 1;
		d.frames(300);
		// For task 1 the bar must reach exactly its share, PROGRESS_BAR_W / tasksThisLevel.
		assertEquals(PROGRESS_BAR_W / g().tasksThisLevel, g().taskMaskPos, 0.0f);
	}

	@Test
	public void aMissingOtherVersionOrTruncatedSaveFallsBackToDefaults() throws Exception
	{
		assertEquals(100, g().musicVol);
		assertFalse(g().vibrationActive());
		assertTrue(g().myContext.getFileStreamPath("savedata.dic").exists());

		g().musicVol = 30;
		// A save marked with an older version must be ignored on the next start, giving the
		// default volume back.
		g().saveDictionary.put(KEY_VERSION, VERSION - 1);
		g().saveGame(false);
		d.quit();
		d = new device();
		assertEquals(100, g().musicVol);

		// Nor is a file cut short
		g().musicVol = 30;
		g().saveGame(false);
		d.quit();
		try (RandomAccessFile f = new RandomAccessFile(g().myContext.getFileStreamPath("savedata.dic"), "rw"))
		{
			// Cutting the file to half its length must also lead to the defaults.
			f.setLength(f.length() / 2);
		}
		d = new device();
		assertEquals(100, g().musicVol);
	}
}
