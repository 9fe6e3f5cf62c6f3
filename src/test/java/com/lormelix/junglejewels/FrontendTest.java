/*
 * Drives the app on the simulated device the way a player would, by pressing buttons and tapping
 * layout points, and then checks the frontend's screens and the game state. Each test starts from
 * a fresh device on the main menu. The tests that call d.quit() and then build a new device check
 * what survives a restart, so those values must come back from storage. Each press waits 40 frames
 * before and after its tap, which lets a screen's slide settle.
 */
package com.lormelix.junglejewels;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The menus and screens, used through the activity on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class FrontendTest extends testing
{
	@Test
	public void startsOnTheMainMenuWithEverySheetAndFont() throws Exception
	{
		d.frames(10);
		assertEquals(GAME_STATE_FRONTEND, g().gameState);
		assertEquals(SCR_MAIN, fe().currentScreen);
		// The highest element each sheet is drawn with
		int highest[] = {SPR_LOADING, SPR_FE_GAME_OVER_HEAD, SPR_WARP_STAR + 3, SPR_MASK_GOLD, SPR_MM_RIGHT_ARROW};
		for (int i = 0; i < NUM_IMAGES; i++)
			assertTrue("sheet " + i, fe().getSprite(i).elementCount > highest[i]);
		// The game-over and success sheets are opened straight from the assets instead of through
		// getSprite, and both are loaded as IMG_GAME_OVER.
		for (String sheet : new String[] {"gameover", "success"})
			assertTrue(new sprite(fe(), g().myContext.getAssets().open(sheet + ".spr"), IMG_GAME_OVER).elementCount > SPR_SUCCESS_CONGRATS);
		for (int i = 0; i < NUM_FONTS; i++)
			assertTrue("font " + i, fe().getFont(i).height > 0 && fe().getFont(i).drawString("Mi", 0, 0) > 0);
		assertEquals(NUM_IMAGES + NUM_FONTS, d.gpu.textures.size());
	}

	@Test
	public void eachModesNewGameStartsThatMode()
	{
		boolean forced = true;
		// CLASSIC appears twice. Reaching it again needs the right arrow to wrap round from
		// ENDLESS, and the second classic game checks that the how-to is no longer forced.
		for (int mode : new int[] {GAME_MODE_CLASSIC, GAME_MODE_ACTION, GAME_MODE_RELAX, GAME_MODE_ENDLESS, GAME_MODE_CLASSIC})
		{
			while (g().gameMode != mode)
				press(BUTTON_MAIN_ARROW_RIGHT);
			press(BUTTON_MAIN_GAME_MODE);
			// Mode screens are consecutive ids starting at SCR_CLASSIC_MODE, and the same NEW_GAME
			// button id is pressed on each of them.
			assertEquals(SCR_CLASSIC_MODE + mode, fe().currentScreen);
			press(BUTTON_CLASSIC_NEW_GAME);
			// The how-to comes before the first game only
			if (forced)
			{
				assertEquals(SCR_HOW_TO_PLAY, fe().currentScreen);
				press(BUTTON_HOW_MENU);
				forced = false;
			}
			assertEquals(GAME_STATE_IN_GAME, g().gameState);
			assertEquals(mode, g().gameMode);
			// Tapping the point (20, 290) opens SCR_PAUSE.
			d.tap(20, 290);
			press(BUTTON_PAUSE_SAVE_AND_QUIT);
			assertEquals(SCR_MAIN, fe().currentScreen);
		}
	}

	@Test
	public void pauseThenContinueResumesTheSameGame()
	{
		startGame(GAME_MODE_CLASSIC);
		int type = g().gameBoard[3][3].type;
		long elapsed = g().getElapsedTime();
		d.tap(20, 290);
		assertEquals(SCR_PAUSE, fe().currentScreen);
		// 300 frames of 16 ms make 4.8 s, yet the clock may grow by less than 2 s, so the game
		// clock must stand still while paused.
		d.frames(300);
		// Options opened from the game go back to the pause screen
		press(BUTTON_PAUSE_OPTIONS);
		press(BUTTON_OP_BACK);
		assertEquals(SCR_PAUSE, fe().currentScreen);
		press(BUTTON_PAUSE_CONTINUE);
		assertEquals(GAME_STATE_IN_GAME, g().gameState);
		assertEquals(type, g().gameBoard[3][3].type);
		assertTrue(g().getElapsedTime() - elapsed < 2000);

		// Back pauses, and Back again continues
		d.back();
		assertEquals(SCR_PAUSE, fe().currentScreen);
		d.back();
		assertEquals(GAME_STATE_IN_GAME, g().gameState);
	}

	@Test
	public void saveAndQuitThenLoadBringsTheGameBack()
	{
		press(BUTTON_MAIN_GAME_MODE);
		assertTrue(fe().buttons[BUTTON_CLASSIC_LOAD_GAME].hidden);
		press(BUTTON_CLASSIC_BACK);
		startGame(GAME_MODE_CLASSIC);
		// Row 4 reads blue, blue, base, blue. The base cell at (2,4) is BASE[0], which is red, so
		// swapping it with the blue at (3,4) lines up three blues at x 0..2.
		layout("........", "........", "........", "........", "BB.B....", "........", "........", "........");
		tapCell(2, 4);
		tapCell(3, 4);
		settle();
		int types[] = new int[BOARD_SPACES];
		for (int i = 0; i < BOARD_SPACES; i++)
			types[i] = g().gameBoard[i % 8][i / 8].type;
		int score = g().score;
		d.tap(20, 290);
		press(BUTTON_PAUSE_SAVE_AND_QUIT);
		assertEquals(SCR_MAIN, fe().currentScreen);

		// A new device builds a new activity, so the score and board checked below can only come
		// from the save.
		d.quit();
		d = new device();
		press(BUTTON_MAIN_GAME_MODE);
		press(BUTTON_CLASSIC_LOAD_GAME);
		assertEquals(GAME_STATE_IN_GAME, g().gameState);
		assertEquals(score, g().score);
		assertEquals(0, g().currentLevel);
		for (int i = 0; i < BOARD_SPACES; i++)
			assertEquals(types[i], g().gameBoard[i % 8][i / 8].type);

		// A game saved with every task of its level done loads too
		g().currentTask = g().tasksThisLevel;
		d.tap(20, 290);
		press(BUTTON_PAUSE_SAVE_AND_QUIT);
		d.quit();
		d = new device();
		press(BUTTON_MAIN_GAME_MODE);
		press(BUTTON_CLASSIC_LOAD_GAME);
		assertEquals(GAME_STATE_IN_GAME, g().gameState);
		assertEquals(g().tasksThisLevel, g().currentTask);
	}

	@Test
	public void optionsAreKeptAcrossARestart()
	{
		press(BUTTON_MAIN_OPTIONS);
		button music = fe().buttons[BUTTON_OP_MUSIC_VOL];
		button effects = fe().buttons[BUTTON_OP_FX_VOL];
		// Dragging a slider from its right end to half its width gives 50, and dragging to a fifth
		// of its width gives 20, so a slider maps its width onto 0..100.
		d.drag(music.x + music.w - 1, music.y + music.h / 2, music.x + music.w / 2, music.y + music.h / 2);
		d.drag(effects.x + effects.w - 1, effects.y + effects.h / 2, effects.x + effects.w / 5, effects.y + effects.h / 2);
		press(BUTTON_OP_VIBRATION);
		assertEquals(50, g().musicVol);
		assertEquals(20, g().fxVol);
		press(BUTTON_OP_BACK);
		assertEquals(SCR_MAIN, fe().currentScreen);

		d.quit();
		d = new device();
		d.frames(2);
		assertEquals(50, g().musicVol);
		assertEquals(20, g().fxVol);
		// The sound player holds music volume as a fraction, so 50 becomes 0.5.
		assertEquals(0.5f, g().pSound.musicVol, 0.001f);
		assertTrue(g().vibrationActive());
	}

	@Test
	public void backGoesBackAndLeavesFromTheMainMenu()
	{
		press(BUTTON_MAIN_OPTIONS);
		d.back();
		assertEquals(SCR_MAIN, fe().currentScreen);
		press(BUTTON_MAIN_GAME_MODE);
		d.back();
		assertEquals(SCR_MAIN, fe().currentScreen);
		assertFalse(d.activity.isFinishing());
		d.back();
		assertTrue(d.activity.isFinishing());
	}

	@Test
	public void anActivityPauseKeepsTheGamePausedAndRemakesTextures()
	{
		// On a menu it leaves the menu as it was
		d.pause();
		d.resume();
		assertFalse(d.activity.isFinishing());
		assertEquals(SCR_MAIN, fe().currentScreen);
		startGame(GAME_MODE_CLASSIC);
		d.pause();
		assertEquals(SCR_PAUSE, fe().currentScreen);
		// Pausing during a game shows the pause screen, and every texture has been deleted.
		assertTrue(d.gpu.textures.isEmpty());
		d.resume();
		d.frames(100);
		assertEquals(NUM_IMAGES + NUM_FONTS, d.gpu.textures.size());
		// Resuming the activity does not restart play. The game stays on the frontend's pause
		// screen and is marked as a saved game.
		assertEquals(GAME_STATE_FRONTEND, g().gameState);
		assertEquals(SCR_PAUSE, fe().currentScreen);
		assertTrue(g().getGameModeSaveBool(KEY_GAME_AVAILABLE));
		d.pause();
		d.resume();
		d.frames(100);
		assertEquals(SCR_PAUSE, fe().currentScreen);
	}

	@Test
	public void aHowToParagraphWrapsWithinItsWidth()
	{
		press(BUTTON_MAIN_OPTIONS);
		press(BUTTON_OP_HOW_TO_PLAY);
		press(BUTTON_HOW_NEXT);
		assertEquals(1, fe().howPage);
		font f = fe().getFont(FONT_SMALL);
		// splitText holds start and end offsets into splitTextStr, two per line, so more than two
		// entries means more than one line.
		assertTrue(f.splitText.size() > 2);
		for (int i = 0; i < f.splitText.size(); i += 2)
			assertTrue(f.drawString(f.splitTextStr.substring(f.splitText.get(i), f.splitText.get(i + 1)), 0, 0) <= 220);
		// A word wider than the line, just before a newline, keeps a line of its own
		assertEquals(2 * f.height, f.splitString("Unbreakable\nword", 10));
		assertEquals("Unbreakable", f.splitTextStr.substring(f.splitText.get(0), f.splitText.get(1)));
		press(BUTTON_HOW_MENU);
		assertEquals(SCR_OPTIONS, fe().currentScreen);
	}
}
