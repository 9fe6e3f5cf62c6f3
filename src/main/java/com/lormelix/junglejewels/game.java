/*
 * Runs the match-three board game. Each frame, processGame advances the clocks, the board cells,
 * the pooled effect objects and the input state machine held in controlState, and draw renders the
 * background, panel, tasks, board and objects on top. The board is an 8x8 grid of boarditem cells
 * indexed [column][row], with row 0 at the top. checkCombinations marks matched cells as removing
 * and also finds a hint move. removeCombinations then moves the cells above down and refills the
 * column from above the board. Settings, stats, high scores and a game in progress live in a
 * string-keyed Hashtable, where an "i" key prefix means an int and "s" means a string, and it is
 * stored as a binary file. setUpApp must run before any other call.
 */
package com.lormelix.junglejewels;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.FloatBuffer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class game implements constants
{	
	/**
	 * Chooses the branch of processGame: GAME_STATE_FRONTEND runs the menus, and
	 * GAME_STATE_IN_GAME runs the board.
	 */
	int gameState;
	/**
	 * Phase of the board handled by controlGame: normal input, waiting for drops, swapping,
	 * clearing the board, placing a joker, or waiting for warped gems.
	 */
	int controlState;
	frontend pFE;
	sound pSound;
	int currentLevel;
	/**
	 * Indexed [x][y], with y growing downward. New gems start above row 0, and coins leave the
	 * board from row 7.
	 */
	boarditem gameBoard[][] = new boarditem [8][8];
	boarditem selectedGem;
	boarditem swapGem;
	/**
	 * Set to -1 by doSwap, which turns off the drag test in controlGame until another gem is
	 * selected.
	 */
	int selectedGemX;
	int selectedGemY;
	boolean stillDropping;
	boolean unswapping;
	boolean ignoreDrag;
	boolean gameOver;
	/**
	 * Base time for the level clock: getElapsedTime is currentMillis minus gameTime. Raising
	 * gameTime gives time back, and moving it along with real time freezes the clock.
	 */
	long gameTime;
	long lastMillis;
	/**
	 * Compared against millisecond elapsed times and divided by 1000 for the panel, so it holds
	 * milliseconds.
	 */
	long gameSeconds;
	int currentTouchX;
	int currentTouchY;
	/**
	 * Offset in pixels of the current touch from where it started. It is set by touchDragged and
	 * zeroed by clearTouch.
	 */
	int touchDragX;
	int touchDragY;
	int initialTouchX;
	int initialTouchY;
	/**
	 * Set by touchPressed and consumed by controlGame or the front end. It marks a new tap rather
	 * than a drag.
	 */
	boolean hadTouch;
	int frameCount;
	Hashtable<String, Object> saveDictionary;
	float boardAlpha;
	/**
	 * Fade of the board background, from 0 to 1. It rises as a level starts and falls to 0 before
	 * the game-over screen.
	 */
	float boardFadeIn;
	float boardVel;
	boolean shaking;
	int currentTask;
	/**
	 * A level is complete once this passes currentLevel, so level n needs n+1 coins.
	 */
	int coinsCollected;
	boolean jokerHasBeenOnBoard;
	/**
	 * -1 when the held joker is off the board, in either axis.
	 */
	int jokerColumn;
	int jokerRow;
	float xAdjust;
	float scale;
	float touchScale;
	int gameMode;
	int screenWidth;
	int screenHeight;
	int boardXOffset;
	int boardYOffset;
	float taskMaskPos;
	boarditem maskSmokeObj;
	int lastCoinColumn;
	long levelTime;
	long currentMillis;
	/**
	 * Coins flying off the board that are not yet on the mask. The count indexes multiCoinOffsets
	 * and the coin's slot on the mask.
	 */
	int pendingCoins;
	int fxVol;
	int musicVol;
	int relaxStatScore;
	int relaxStatJewelsCollected;
	int relaxStatTime;
	int relaxStatCombo;
	int relaxStatGroupOf3;
	int relaxStatGroupOf4;
	int relaxStatGroupOf5;
	int relaxStatJokers;
	int jokersUsed;
	int numJokers;
	int score;
	int bonusMultiplier;
	int jewelsCollected;
	int bestCombo;
	int coinColumn;
	int groupOf5;
	int groupOf4;
	int groupOf3;
	int lastScore;
	int endlessTargetScore;
	int endlessBaseScore;
	int tasksThisLevel;
	/**
	 * The last gem object that useWarp sent flying. CS_WARPING waits on its variant.
	 */
	boarditem warpCheck;
	float jokerScale;
	boolean taskAwardGiven;
	boolean doHintFX;
	int highlightCounter;
	FloatBuffer highlightColours;

	/**
	 * Fixed pool of effect objects. objList links the live ones through pLink, objFree links
	 * recycled ones, and objNextFree is the next slot never yet used.
	 */
	boarditem spriteList[] = new boarditem[MAX_OBJECTS];
	int objNextFree;
	boarditem objList;
	boarditem objFree;
	GL10 pOGL;
	/**
	 * Pixels a touch must travel from its start before a drag swaps the selected gem with a
	 * neighbour.
	 */
	final int DRAG_AMOUNT_X = 25;
	final int DRAG_AMOUNT_Y = 25;
	int hintPosX;
	int hintPosY;
	boolean showHint;
	float hintTimer;
	/**
	 * Horizontal offset of each flying coin's target, by how many coins were already pending. Up
	 * to four coins can be in flight at once.
	 */
	int multiCoinOffsets[] = {0, 40, -40, 80};
	/**
	 * One row per level, holding x,y pairs for each coin's spot on the mask. getCoinDestX and
	 * getCoinDestY read coin c at entries 2c and 2c+1.
	 */
	final int coinDest[][] = {
		{67, 222, 0, 0, 0, 0, 0, 0},
		{38, 221, 98, 221, 0, 0, 0, 0}, 
		{67, 197, 37, 250, 97, 250, 0, 0}, 
		{36, 196, 96, 196, 36, 249, 96, 249}
	};
	/**
	 * Base panel frame of each mask piece per level. drawPanel adds maskAnimCount shifted right by
	 * 2 to animate a piece.
	 */
	final int maskFrames[][] = {
		{123, 0, 0, 0},
		{109, 116, 0, 0}, 
		{102, 95, 88, 0},
		{81, 74, 67, 60}
	};
	/**
	 * Animation counter of each mask piece. It is 0 while the piece is waiting, set to 4 when a
	 * coin lands, and then raised to 27 by animateMasks.
	 */
	int maskAnimCount[] = new int[4];
	/**
	 * Gem counts indexed [level][task][sub-task] for modes other than action. A 0 ends a task's
	 * sub-task list. Level l has l+2 tasks, which matches setTasksThisLevel.
	 */
	final int taskData[][][] = {
		{{6,8,10,0}, {6,6,6,0}},
		{{6,6,8,0}, {9,9,9,0}, {6,9,9,0}}, 
		{{6,6,6,0}, {6,8,6,0}, {4,8,6,4}, {6,6,9,0}}, 
		{{4,6,6,6}, {6,6,6,8}, {4,8,8,6}, {4,6,9,9}, {6,6,6,6}}
	};
	/**
	 * Seconds of time given back per gem in action mode, indexed by bonusMultiplier - 1. Higher
	 * multipliers give less.
	 */
	final float actionTimeBonus[] = {1.0f, 0.9f, 0.8f, 0.7f, 0.6f, 0.5f, 0.4f, 0.3f, 0.2f};
	/**
	 * Action-mode counterpart of taskData. In action mode currentLevel rises with the multiplier,
	 * so these rows follow it.
	 */
	final int actionTaskData[][][] = {
		{{6,6,6,0}},
		{{6,6,8,0}, {6,8,8,0}}, 
		{{6,9,6,0}, {6,6,6,0}, {6,8,6,0}},
		{{4,4,4,0}, {7,8,9,0}, {9,9,9,0}, {7,7,7,0}},
		{{7,7,7,0}, {6,8,6,0}, {9,6,9,0}, {6,6,6,0}, {9,9,9,0}},
		{{10,4,10,0}, {6,8,6,0}, {9,6,9,0}, {6,6,6,0}, {9,9,9,0}},
		{{9,9,9,0}, {6,10,8,0}, {9,6,9,0}, {10,4,4,0}, {6,6,6,0}},
		{{9,8,7,0}, {8,8,8,0}, {6,6,6,0}, {10,6,6,0}, {10,6,4,0}},
		{{6,6,6,0}, {6,8,6,0}, {9,8,9,0}, {4,6,9,0}, {10,10,10,0}}
	};
	/**
	 * Colours getValidJewel may draw. The row is currentLevel, except that action and endless
	 * modes always use row 2.
	 */
	final boolean jewelAvailableThisLevel[][] = {
		{true,false,true,false,true,true,true},
		{true,true,true,false,true,true,true}, 
		{true,false,true,true,true,true,true}, 
		{true,true,true,true,true,true,true}
	};

	int subTaskColours[] = new int [4];
	int subTaskCount[] = new int [4];
	/**
	 * Gems already flying to each sub-task slot but not yet counted. They are added to the count
	 * on arrival in processObjects.
	 */
	int subTaskPending[] = new int[4];
	int numSubTasks;
	/**
	 * For a horizontal pair starting at x, these are the (dx,dy) cells whose gem could be moved to
	 * make three: two left, three right, and diagonally before or after. The vertical scan swaps
	 * the two components.
	 */
	final int hintCheckPositions[][] = {{-2,0},{3,0},{-1,-1},{2,-1},{-1,1},{2,1}};
	int taskSpacing[] = new int[4];
	/**
	 * Fade of each gem slot per sub-task row. The values start at or below 0 so that the slots
	 * appear one after another.
	 */
	float taskAlphas[][] =  new float[4][10];
	boolean rotateScreen;

	Context myContext;
	Vibrator pVibrator;
	boolean initialised;
	Random myRand;

	Activity myActivity;
	Resources myResources;
	
	/**
	 * Keeps the activity, context, resources and vibrator. Drawing, sound and the save are not set
	 * up until setUpApp.
	 */
	public game(Activity pa, Context cont)
	{
		myActivity = pa;
		myContext = cont;
		myResources = cont.getResources();
		pVibrator=(Vibrator)myContext.getSystemService(Context.VIBRATOR_SERVICE);
		initialised = false;
	}
	/**
	 * The frontend is created before loadSaveData because setSaveDefaults writes to it. The sprite
	 * pool must also exist before any level starts.
	 */
	public void setUpApp(GL10 gl, int sw, int sh)
	{
		pOGL = gl;
		screenWidth = sw;
		screenHeight = sh;
		initialised = true;
		myRand = new Random(System.currentTimeMillis());
		pFE = new frontend(this, gl);
		pSound = pFE.pSound;
		// 16 floats hold four vertices of RGBA for the selection highlight. pulseHighlight refills
		// them every in-game frame.
		float highlightValues[] = new float[4 * 4];
		highlightColours = pFE.makeFloatBuffer(highlightValues);
		gameState = GAME_STATE_FRONTEND;
		clearTouch();
		for (int i = 0; i < MAX_OBJECTS; i++)
		{
			spriteList[i] = new boarditem(this);
		}
		frameCount = 0;
		gameMode = GAME_MODE_CLASSIC;
		loadSaveData();
		boardYOffset = (screenHeight - (40 * 8)) / 2;
	
		// The board's top-left corner on screen, in pixels. The tile centres are derived from it
		// by getBoardTileCentreX and getBoardTileCentreY.
		boardXOffset = 158;
		boardYOffset = 0;
	}
	/**
	 * Reads the binary dictionary written by writeHashtableBinary. A missing file loads defaults
	 * and writes a fresh save; a version other than 3, or a file that can't be read whole, also
	 * falls back to defaults.
	 */
	private void loadSaveData()
	{
	    try
	    {
	    	FileInputStream isr;
	    	
			isr = myContext.openFileInput("savedata.dic");
			if (isr == null)
			{
				//File not found - defaults
				setSaveDefaults();
			}
			else
			{
				int numKeys, keyStrLen, i, myInt, length;
				String keyStr, bodyStr;
				byte[] key, body;

			    try (isr)
			    {
					// Key count as two bytes, low byte first, so the file holds at most 65535
					// entries.
					numKeys = isr.read();
					numKeys |= (isr.read() << 8);
					saveDictionary = new Hashtable<String, Object>(numKeys);
					for (i = 0; i < numKeys; i++)
					{
						// Key length is a single byte, so a key can be at most 255 bytes long.
						keyStrLen = isr.read();
						key = new byte[keyStrLen];
						isr.read(key);
						keyStr = new String(key);
						// The key's first letter picks the value format: "i" has 4 bytes, low
						// first, and "s" has a 3-byte length followed by the bytes. For example, a
						// 261-byte string has the length bytes 05 01 00.
						if (keyStr.startsWith("i"))
						{
							myInt = isr.read();
							myInt |= (isr.read() << 8);
							myInt |= (isr.read() << 16);
							myInt |= (isr.read() << 24);
							saveDictionary.put(keyStr, myInt);
						}
						else if (keyStr.startsWith("s"))
						{
							length = isr.read();
							length |= (isr.read() << 8);
							length |= (isr.read() << 16);
							body = new byte[length];
							isr.read(body);
							bodyStr = new String(body);
							saveDictionary.put(keyStr, bodyStr);
						}
						else
							Log.e("Unrecognized read key", keyStr);
					}
				}
				catch (Exception e)
				{
					// A truncated or corrupt file is not used: it has no version, so the defaults
					// below take its place.
					saveDictionary = new Hashtable<String, Object>();
				}
	
				// Comparing by equals, not by unboxing, also treats a missing "iVER" key as a
				// version mismatch.
				if (Integer.valueOf(VERSION).equals(saveDictionary.get("iVER")))
				{
					musicVol = getSaveInt("iMUSIC_VOL");
					fxVol = getSaveInt("iFX_VOL");
					relaxStatGroupOf3 = getSaveInt("iSTAT_GO3");
					relaxStatGroupOf4 = getSaveInt("iSTAT_GO4");
					relaxStatGroupOf5 = getSaveInt("iSTAT_GO5");
					relaxStatTime = getSaveInt("iSTAT_TIME");
					relaxStatJewelsCollected = getSaveInt("iSTAT_JEWELS");
					relaxStatJokers = getSaveInt("iSTAT_JOKERS");
					relaxStatScore = getSaveInt("iSTAT_SCORE");
					relaxStatCombo = getSaveInt("iSTAT_COMBOS");
				}
				else
					setSaveDefaults();
			}
	    }
	    catch (FileNotFoundException e)
	    {
			setSaveDefaults();
			saveGame(false);
		}
	}
	void processGame()
	{
		lastMillis = currentMillis;
		currentMillis = SystemClock.uptimeMillis();
		// Milliseconds since the previous frame.
		float timeElapsed = (float)(currentMillis - lastMillis);
		//Cap frame lag effects
		if (timeElapsed > 1000)
		{
			levelTime += timeElapsed;
			gameTime += timeElapsed;
			lastMillis = currentMillis;
		}
		switch (gameState)
		{
			case GAME_STATE_IN_GAME:
				// While the board fades in, the clocks move with real time, so the fade does not
				// use up level time. It steps 0.02 per frame, so it takes 50 frames.
				if (boardFadeIn < 1.0f && !gameOver)
				{
					gameTime += (currentMillis - lastMillis);
					levelTime += (currentMillis - lastMillis);
					boardFadeIn += 0.02;
					if (boardFadeIn >= 1.0f)
						boardFadeIn = 1.0f;
				}
				else
				{
					// Eases the board alpha one eighth of the way to 1 each frame and snaps it
					// once above 0.95.
					boardAlpha += (1.0f - boardAlpha) / 8.0f;
					if (boardAlpha > 0.95)
						boardAlpha = 1.0f;
	
					// Once the level's coins are in, the clocks are frozen the same way while the
					// level ends.
					if ((coinsCollected + pendingCoins) > currentLevel)
					{
						gameTime += (currentMillis - lastMillis);
						levelTime += (currentMillis - lastMillis);
					}
	
					// Relax and endless modes pin gameTime to now, so the elapsed time stays at 0
					// and the timer never runs out.
					if (gameMode == GAME_MODE_RELAX || gameMode == GAME_MODE_ENDLESS)
						gameTime = currentMillis;
	
					checkHint();
					processBoardItems();
					processObjects();
					controlGame();
	
					// animateMasks returns true once, when the current level's mask piece reaches
					// its second-to-last frame. That clears the board and starts the smoke that
					// ends the level.
					if ((gameMode != GAME_MODE_ACTION && gameMode != GAME_MODE_ENDLESS) && animateMasks())
					{
						dropGemsOffBoard();
						pSound.playSound(FX_MASK_COMPLETE);
						if (pSound.isPlaying(FX_TIME_WARNING))
							pSound.stopSound(FX_TIME_WARNING);
						createMaskSmoke();
					}
	
					// In the last 10 seconds the warning plays and the board shakes. The isPlaying
					// test keeps the warning from restarting every frame.
					if (!gameOver && getElapsedTime() >= gameSeconds - 10000)
					{
						if (!pSound.isPlaying(FX_TIME_WARNING))
						{
							pSound.playSound(FX_TIME_WARNING);
							shaking = true;
						}
					}
	
					// When each sub-task row has faded out, which shows as slot 0 at alpha 0, the
					// next task starts. After the last task, the flag is cleared so this runs only
					// once.
					if (taskAwardGiven)
					{
						boolean faded = true;
						for (int i = 0; i < numSubTasks && faded; i++) 
						{
							if (taskAlphas[i][0] == 0)
								faded = true;
							else
								faded = false;
						}
						if (faded)
						{
							pSound.playSound(FX_TASK_COMPLETE);
							currentTask++;
							if (currentTask < tasksThisLevel)
								initTask();
							else
								taskAwardGiven = false;
						}
					}
	
					// The timer has run out. The board drops away, and CS_CLEARING_BOARD then
					// shows the game-over screen.
					if ((currentMillis - gameTime) > gameSeconds && !gameOver)
					{
						gameOver = true;
						pSound.setBackgroundMusicVolume(musicVol);
						pSound.playMusic(myContext, TUNE_LOSE);
						dropGemsOffBoard();
						if (pSound.isPlaying(FX_TIME_WARNING))
							pSound.stopSound(FX_TIME_WARNING);
					}
				}
	
				pulseHighlight();
	
				// In action mode, time given back can bring the clock out of the warning window,
				// so the shake is stopped again.
				if (gameMode == GAME_MODE_ACTION && getElapsedTime() < (gameSeconds - 10000) && shaking)
					stopShake();
	
				// Endless mode ends a level when the target score is reached while idle. The bonus
				// is SCORE_LEVEL_COMPLETE times (level + 1), so level 2 gives three times the
				// base. dropGemsOffBoard leaves CS_NORMAL, so this fires once.
				if (gameMode == GAME_MODE_ENDLESS)
				{
					if (controlState == CS_NORMAL && score >= endlessTargetScore)
					{
						int bonus = SCORE_LEVEL_COMPLETE;
						bonus *= (currentLevel + 1);
						score += bonus;
						dropGemsOffBoard();
						pSound.playSound(FX_MASK_COMPLETE);
					}
				}
	
				// Adds only this frame's score gain to the lifetime relax stat.
				relaxStatScore += (score - lastScore);
				lastScore = score;
				break;
			case GAME_STATE_FRONTEND:
				// The clock moves with real time in the menus, so the in-game elapsed time does
				// not grow while paused.
				gameTime += (currentMillis - lastMillis);
	
				// The board fades out behind the pause screen, or behind options opened from the
				// game, and is fully visible under other screens.
				if (pFE.currentScreen == SCR_PAUSE || (pFE.currentScreen == SCR_OPTIONS && pFE.optionsFromBE))
				{
					boardAlpha -= boardAlpha / 8.0f;
					if (boardAlpha < 0.01)
						boardAlpha = 0.0f;
				}
				else
					boardAlpha = 1.0f;
	
				// The front end returns an event for this frame, and each case below acts on it.
				switch (pFE.process(pOGL, hadTouch, currentTouchX, currentTouchY))
				{
					case FE_STATE_START_GAME:
						// A new game fades the board in from 0. A restart falls through and keeps
						// the current fade.
						boardFadeIn = 0.0f;
						// fall through to start the game
					case FE_STATE_RESTART_GAME:
						// The first game outside action mode shows how to play first, instead of
						// starting.
						if (getSaveInt("iHAD_TUTORIAL") == 0 && gameMode != GAME_MODE_ACTION)
						{
							pFE.initScreen(SCR_HOW_TO_PLAY);
							pFE.howToForced = true;
						}
						else
						{
							initGame();
						}
						break;
					case FE_STATE_UNPAUSE:
						gameState = GAME_STATE_IN_GAME;
						if (controlState == CS_PLACING_JOKER)
							pSound.playSound(FX_HOVER_JOKER);
						break;
					// Moves on from the debrief screen. initLevel rebuilds the board and the tasks
					// for the new level.
					case FE_STATE_GO_TO_NEXT_LEVEL:
						gameState = GAME_STATE_IN_GAME;
						currentLevel++;
						initLevel();
						break;
					// Saves the full game state, then returns to the main menu.
					case FE_STATE_SAVE_AND_QUIT:
						saveGame(true);
						pFE.initScreen(SCR_MAIN);
						pFE.transOnFromRight();
						break;
					case FE_STATE_LOAD_GAME:
						initSavedGame();
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
		// The held joker grows toward scale 2 and shrinks back toward 1 when released, moving a
		// quarter of the gap but at most 0.05 per frame. From 1.0, the first step is min(0.25,
		// 0.05) = 0.05.
		if (controlState == CS_PLACING_JOKER)
		{
			float delta = (2.0f - jokerScale) / 4.0f;
			if (delta > 0.05f) 
				delta = 0.05f;
			jokerScale += delta;
		}
		else
		{
			float delta = (1.0f - jokerScale) / 4.0f;
			if (delta < -0.05f) 
				delta = -0.05f;
			jokerScale += delta;
		}
		frameCount++;
	}
	/**
	 * Resets score, jokers and level, then builds level 0. Setting gameTime to now gives 0
	 * elapsed, and action mode starts with 30 seconds already used.
	 */
	void initGame()
	{
		boardAlpha = 1.0f;
		boardVel = 0.0f;
		bonusMultiplier = 1;
		jewelsCollected = 0;
		bestCombo = 0;
		shaking = false;
		currentLevel = 0;
		numJokers = 0;
		score = 0;
		lastScore = 0;
		initLevel();
		gameState = GAME_STATE_IN_GAME;
		gameTime = currentMillis;
		if (gameMode == GAME_MODE_ACTION)
			gameTime -= 30000L;
		gameOver = false;
		jokerScale = 1.0f;
        pFE.gameWasCompleted = false;
        // Marks this mode's saved game as not resumable and writes it, so a stale board is not
        // offered later. Endless mode keeps its save.
        if (gameMode != GAME_MODE_ENDLESS)
        {
        	setGameModeSaveBool("iGAME_AVAILABLE", false);
        	saveGame(false);
        }
        if (gameMode == GAME_MODE_ACTION)
        	gameSeconds = TOTAL_ACTION_SECONDS;
        else
        	gameSeconds = TOTAL_GAME_SECONDS;
	}
	/**
	 * hintTimer is reset by each tap and at level start. The hint shows between HINT_DELAY and
	 * HINT_DELAY + HINT_DURATION ms after that, then the timer restarts and the cycle repeats. It
	 * shows only when checkCombinations found a move.
	 */
	void checkHint()
	{
		float hint;
		showHint = false;
		if (hintPosX != -1)
		{
			hint = (float)(currentMillis - hintTimer);
			if (hint > HINT_DELAY + HINT_DURATION)
			{
				hintTimer = currentMillis;
			}
			else if (hint > HINT_DELAY)
				showHint = true;
		}
	}
	/**
	 * The last level outside endless mode shows the success screen, and relax mode records a high
	 * score there. Any other level adds its stats and shows the debrief.
	 */
	void levelComplete()
	{
		if (currentLevel == NUM_LEVELS - 1 && gameMode != GAME_MODE_ENDLESS)
		{
			if (gameMode == GAME_MODE_RELAX)
			{
				pFE.checkHighScore(score, GAME_MODE_RELAX);
				saveGame(false);
			}

			pFE.initScreen(SCR_SUCCESS);
			pSound.setBackgroundMusicVolume(musicVol);
			pSound.playMusic(myContext, TUNE_WIN);
		}
		else
		{
			updateStats();
			pFE.initScreen(SCR_DEBRIEF);
			pFE.transOnFromRight();
		}
	}

	/**
	 * Rows fall from the bottom up, each row DROP_ROW_DELAY later than the one below. Normally
	 * only jewels fall and coins stay. At game over, level end or the endless target, every cell
	 * falls.
	 */
	void dropGemsOffBoard()
	{
		boarditem b;
		int x, y;
		int d = 0;

		controlState = CS_CLEARING_BOARD;
		for (y = 8 - 1; y >= 0; y--)
		{
			for (x = 0; x < 8; x++)
			{
				b = gameBoard[x][y];
				if (b.type < NUM_JEWELS || gameOver || coinsCollected > currentLevel || (gameMode == GAME_MODE_ENDLESS && score >= endlessTargetScore))
				{
					b.anim = ANIM_DROPPING_OFF_BOARD;
					b.delay = d;
				}
			}
			d += DROP_ROW_DELAY;
		}
	}
	/**
	 * clearObjects runs first, so no effect from the previous level survives. fillBoard then sets
	 * controlState and the hint position before the touch state is cleared.
	 */
	void initLevel()
	{
		int i;

		clearObjects();
		fillBoard(true);
		clearTouch();
		selectedGem = null;
		currentTask = 0;
		coinsCollected = 0;
		pendingCoins = 0;
		hintTimer = currentMillis;
		frameCount = 0;
		maskSmokeObj = null;
		taskMaskPos = 0;
		doHintFX = true;
		groupOf3 = 0;
		groupOf4 = 0;
		groupOf5 = 0;
		jokersUsed = 0;
		levelTime = currentMillis;
		coinColumn = -1;

		// Mask pieces restart at 0, meaning none is animating.
		for (i = 0; i < 4; i++)
			maskAnimCount[i] = 0;

		if (gameMode == GAME_MODE_ENDLESS)
		{
			calcEndlessTarget();
		}
		else
		{
			// setTasksThisLevel must run before initTask, which reads the task tables for
			// currentLevel and currentTask.
			setTasksThisLevel();
			initTask();
		}
		pSound.setBackgroundMusicVolume(musicVol);
		startInGameTune();
	}
	/**
	 * Picks a distinct colour for each sub-task, redrawing any colour already taken, until
	 * MAX_SUB_TASKS or a 0 entry. For taskData[0][0] = {6,8,10,0}, it stops after three sub-tasks,
	 * when slot 3 reads 0. The level must offer more colours than the task has sub-tasks.
	 */
	void initTask()
	{
		int col, i;
		boolean valid[] = new boolean[NUM_JEWELS];

		for (i = 0; i < NUM_JEWELS; i++)
			valid[i] = false;
		for (i = 0; i < MAX_SUB_TASKS; i++)
		{
			subTaskCount[i] = 0;
			subTaskPending[i] = 0;
		}

		taskAwardGiven = false;

		numSubTasks = 0;
		while (true)
		{
			col = getValidJewel();
			if (valid[col] == false)
			{
				valid[col] = true;
				subTaskColours[numSubTasks] = col;
				setTaskVals();
				numSubTasks++;
				// The check reads the next slot, because numSubTasks was just incremented.
				if (numSubTasks == MAX_SUB_TASKS || getSubTaskTotal(numSubTasks) < 1)
					break;
			}
		}
	}
	int getTaskSpacing(int st)
	{
		return taskSpacing[st];
	}
	/**
	 * With clear set, every cell is refilled. Otherwise only jewel cells are, so coins and warps
	 * keep their places. The whole pass repeats until checkCombinations finds at least one
	 * possible move.
	 */
	void fillBoard(boolean clear)
	{
		boolean valid;
		int x, y, col;

		// The top row starts with the longest delay, and each lower row waits DROP_ROW_DELAY less,
		// so the bottom rows land first.
		int d = 32;

		controlState = CS_WAITING_FOR_DROPPING;
		do
		{
			for (y = 0; y < 8; y++)
			{
				for (x = 0; x < 8; x++)
				{
					if (gameBoard[x][y] == null)
						gameBoard[x][y] = new boarditem(this);

					boarditem b = gameBoard[x][y];
					if (clear || b.type < NUM_JEWELS)
					{

						// Redraws the colour while it would make three with the two cells above or
						// the two cells to the left, so a new board starts with no match.
						do
						{
							valid = true;
							col = getValidJewel();
							if (y > 1 && col == gameBoard[x][y - 1].type && col == gameBoard[x][y - 2].type)
								valid = false;
							if (valid)
							{
								if (x > 1 && col == gameBoard[x - 1][y].type && col == gameBoard[x - 2][y].type)
									valid = false;
							}
						} while (!valid);
						// The gem sits at its tile centre but starts drawing 320 pixels plus the
						// board offset higher, so it falls onto the board.
						b.createGem(col, x * 40 + 20 + boardXOffset, y * 40 + 20 + boardYOffset, -320 - boardYOffset, d);
						b.explosionFrame = -1;
					}
				}
				d -= DROP_ROW_DELAY;
			}
			checkCombinations(false);
		} while (hintPosX == -1);
	}
	/**
	 * Runs before controlGame in each frame, so stillDropping is current when controlGame reads
	 * it.
	 */
	void processBoardItems()
	{
		int x, y;

		stillDropping = false;
		for (y = 0; y < 8; y++)
		{
			for (x = 0; x < 8; x++)
			{
				boarditem b = gameBoard[x][y];
				b.animate();
				// Explosion frames run from 0 to 2*NUM_EXPLOSION_FRAMES - 1 and are drawn at
				// frame/2. -1 means no explosion.
				if (b.explosionFrame >= 0)
				{
					b.explosionFrame++;
					if (b.explosionFrame == (NUM_EXPLOSION_FRAMES * 2))
						b.explosionFrame = -1;
				}
				if (!stillDropping && (b.anim == ANIM_DROPPING || b.anim == ANIM_DROPPING_OFF_BOARD))
					stillDropping = true;
			}
		}
	}

	void controlGame()
	{
		int x, y;
		boarditem b1;
		boolean gotCoin;

		switch (controlState)
		{
			case CS_NORMAL:
				// Taps are ignored once the level's coins are collected or on their way.
				if (hadTouch && (coinsCollected + pendingCoins) <= currentLevel)
				{
					x = initialTouchX - boardXOffset;
					y = initialTouchY - boardYOffset;
					if (x >= 0 && x < (8 * 40) && y >= 0 && y < (8 * 40))
					{
						// Pixel to cell: 40 pixels per tile. For example, an x of 125 after the
						// offset is column 3.
						x /= 40;
						y /= 40;

						if (selectedGem == null)
						{
							selectedGemX = x;
							selectedGemY = y;
							selectedGem = gameBoard[x][y];
							highlightCounter = 0;
						}
						else
						{
							// A second tap on an adjacent cell starts a swap. Any other tap leaves
							// selectedGem null, so the tapped cell becomes the new selection. The
							// highlight pulse restarts only when the cell changed.
							beginSwap(x, y);
							if (selectedGem == null)
							{
								if (selectedGemX != x || selectedGemY != y)
									highlightCounter = 0;
								selectedGemX = x;
								selectedGemY = y;
								selectedGem = gameBoard[x][y];
							}
						}
					}
					else
					{
						selectedGem = null;
						// A tap off the board clears the selection. Inside the joker box with at
						// least one joker, it picks a joker up.
						x = initialTouchX - JOKER_TOUCH_X;
						if (x >= 0 && x < JOKER_TOUCH_W && numJokers > 0)
						{
							y = initialTouchY - JOKER_TOUCH_Y;
							if (y >= 0 && y < JOKER_TOUCH_H)
							{
								controlState = CS_PLACING_JOKER;
								jokerColumn = -1;
								highlightCounter = 0;
								jokerHasBeenOnBoard = false;
								pSound.playSound(FX_PICKUP_JOKER);
								pSound.playSound(FX_HOVER_JOKER);
							}
						}
					}
					hadTouch = false;
				}
				else
				{
					// Without a new tap, dragging the selected gem 25 pixels or more swaps it with
					// the neighbour in that direction. The direction tests are checked in a fixed
					// order, with right first. ignoreDrag, set by beginSwap, stops the same drag
					// from swapping again.
					if (!ignoreDrag && selectedGemX != -1)
					{
						if (touchDragX >= DRAG_AMOUNT_X && selectedGemX < 7)
							beginSwap(selectedGemX + 1, selectedGemY);
						else if (touchDragX <= -DRAG_AMOUNT_X && selectedGemX > 0)
							beginSwap(selectedGemX - 1, selectedGemY);
						else if (touchDragY >= DRAG_AMOUNT_Y && selectedGemY < 7)
							beginSwap(selectedGemX, selectedGemY + 1);
						else if (touchDragY <= -DRAG_AMOUNT_Y && selectedGemY > 0)
							beginSwap(selectedGemX, selectedGemY - 1);
					}
				}
				break;
			case CS_WAITING_FOR_DROPPING:
				// Acts only once every cell has stopped falling.
				if (!stillDropping)
				{
					gotCoin = false;
					// Coins that reached the bottom row leave the board.
					for (x = 0; x < 8; x++)
					{
						b1 = gameBoard[x][8 - 1];
						if (b1.type == OBJ_TYPE_COIN)
						{
							gotCoin = true;
							b1.removing = true;
							createCoinOffBoard(b1);
						}
					}
					// New matches are cleared again as a cascade, and a removed coin also needs
					// the column refilled. If no move is possible, the board is dropped and
					// refilled. Otherwise, input resumes.
					if (checkCombinations(true))
						removeCombinations();
					else if (gotCoin)
						removeCombinations();
					else if (hintPosX == -1)
						dropGemsOffBoard();
					else
					{
						controlState = CS_NORMAL;
						clearTouch();
					}
				}
				break;
			case CS_SWAPPING:
				// Moves on as soon as either swap animation has finished.
				if (selectedGem.anim == ANIM_IDLE || swapGem.anim == ANIM_IDLE)
				{
					if (selectedGem.type == OBJ_TYPE_WARP || swapGem.type == OBJ_TYPE_WARP)
					{
						useWarp();
						selectedGem = null;
					}
					else
					{
						// Exchanges the two cells' contents in the grid, so the board matches what
						// was drawn.
						swapGem.swapEssentials(selectedGem);
						// This was the swap back after a failed move, so input simply resumes.
						if (unswapping)
						{
							controlState = CS_NORMAL;
							selectedGem = null;
							unswapping = false;
						}
						else
						{
							// false means this is not a cascade, so the combo count is not raised
							// for the player's own move.
							if (checkCombinations(false))
							{
								controlState = CS_NORMAL;
								selectedGem = null;
								removeCombinations();
							}
							else
							{
								// No match: both gems animate back, and the next pass, with
								// unswapping set, restores normal input.
								pSound.playSound(FX_NO_MATCH);
								selectedGem.anim = ANIM_SWAPPING;
								swapGem.anim = ANIM_SWAPPING;
								unswapping = true;
							}
						}
					}
				}
				break;
			case CS_CLEARING_BOARD:
				// Acts only once every cell has finished falling off.
				if (!stillDropping)
				{
					if (gameOver)
					{
						// Fades the board 0.02 per frame, which takes 50 frames from 1, before the
						// game-over screen.
						boardFadeIn -= 0.02f;
						if (boardFadeIn < 0.0f)
						{
							boardFadeIn = 0.0f;
							pFE.dealGameOver();
							pFE.transOnFromRight();
						}
					}
					else if (gameMode == GAME_MODE_ENDLESS && score >= endlessTargetScore)
					{
						levelComplete();
					}
					else if (coinsCollected > currentLevel)
					{
						// When the coins are complete, waits for the mask smoke to reach animation
						// index 96 before ending the level.
						if (maskSmokeObj.animIdx == (8 * 12))
						{
							levelComplete();
						}
					}
					else
						fillBoard(false);

				}
				break;
			case CS_PLACING_JOKER:
				if (hadTouch)
				{
					hadTouch = false;
					highlightCounter = 0;

					x = currentTouchX - boardXOffset;
					y = currentTouchY - boardYOffset;
					pSound.stopSound(FX_HOVER_JOKER);
					// The tap is bounded to the board in pixels, as the drag branch below does.
					if (x >= 0 && x < (8 * 40) && y >= 0 && y < (8 * 40))
					{
						x /= 40;
						y /= 40;
						// The first tap on the board aims the joker. A second tap on the same cell
						// fires it, and a tap on a different cell puts it back.
						if (!jokerHasBeenOnBoard)
						{
							jokerHasBeenOnBoard = true;
							jokerColumn = x;
							jokerRow = y;
						}
						else
						{
							if (jokerColumn == x && jokerRow == y)
							{
								controlState = CS_NORMAL;
								activateJoker();
								numJokers--;
							}
							else
							{
								pSound.playSound(FX_PICKUP_JOKER);
								controlState = CS_NORMAL;
							}
						}
					}
					else
					{ 
						pSound.playSound(FX_PICKUP_JOKER);
						controlState = CS_NORMAL;
					}
				}
				else
				{
					// Without a tap, the target follows the finger, with -1 in either axis when it
					// is off the board.
					jokerColumn = (currentTouchX - boardXOffset);
					if (jokerColumn < 0 || jokerColumn >= (8 * 40))
						jokerColumn = -1;
					else
						jokerColumn /= 40;
					jokerRow = (currentTouchY - boardYOffset);
					if (jokerRow < 0 || jokerRow >= (8 * 40))
						jokerRow = -1;
					else
						jokerRow /= 40;

					if (!jokerHasBeenOnBoard)
						jokerHasBeenOnBoard = !(jokerColumn == -1 || jokerRow == -1);
				}
				break;
			case CS_WARPING:
				if (warpCheck.variant == 1)
					removeCombinations();
				break;
			default:
				break;
		}
	}

	/**
	 * Only an orthogonal neighbour of the selected gem starts a swap. For example, with (3,4)
	 * selected, a tap on (3,3) matches y + 1 == selectedGemY and calls doSwap(0, -1, 0, 2). The
	 * two direction codes are always 2 apart, so each gem moves opposite to the other.
	 */
	void beginSwap(int x, int y)
	{
		swapGem = null;
		unswapping = false;
		// Starts the cascade combo count afresh for this move.
		bestCombo = 0;
		if (selectedGemX == x)
		{
			if (y + 1 == selectedGemY)
				doSwap(0, -1, 0, 2);
			else if (y - 1 == selectedGemY)
				doSwap(0, 1, 2, 0);
		}
		else if (selectedGemY == y)
		{
			if (x + 1 == selectedGemX)
				doSwap(-1, 0, 1, 3);
			else if (x - 1 == selectedGemX)
				doSwap(1, 0, 3, 1);
		}
		if (swapGem == null)
			selectedGem = null;
		else
			ignoreDrag = true;
	}
	/**
	 * Takes the neighbour at the given offset as the partner. setSwap gets dest for the selected
	 * gem and opp for the partner.
	 */
	void doSwap(int xOffset, int yOffset, int dest, int opp)
	{
		selectedGem.setSwap(dest);
		swapGem = gameBoard[selectedGemX + xOffset][selectedGemY + yOffset];
		swapGem.setSwap(opp);
		controlState = CS_SWAPPING;
		selectedGemX = -1;
	}
	/**
	 * In game, a touch on the menu button in the lower-left corner (x under 48, y at least 265)
	 * pauses. Other touches count only in the menus or while input is open. They record the start
	 * point and restart the hint timer.
	 */
	void touchPressed(int x, int y)
	{
		if (gameState == GAME_STATE_IN_GAME && x < 48 && y >= 265) // Pressed the menu button
		{
			pFE.initScreen(SCR_PAUSE);
			pFE.transOnFromRight();
			pFE.optionsFromBE = true;
		}
		else if (gameState == GAME_STATE_FRONTEND || controlState == CS_NORMAL || controlState == CS_PLACING_JOKER)
		{
			currentTouchX = x;
			currentTouchY = y;
			initialTouchX = currentTouchX;
			initialTouchY = currentTouchY;
			hadTouch = true;
			hintTimer = currentMillis;
		}
	}
	/**
	 * The position is always tracked, so a held joker can follow it. Drag offsets are updated only
	 * in normal input or in the menus.
	 */
	void touchDragged(int x, int y)
	{
		currentTouchX = x;
		currentTouchY = y;
		if (controlState == CS_NORMAL || gameState == GAME_STATE_FRONTEND)
		{
			touchDragX = currentTouchX - initialTouchX;
			touchDragY = currentTouchY - initialTouchY;
		}
	}
	void clearTouch()
	{
		hadTouch = false;
		touchDragX = 0;
		touchDragY = 0;
		ignoreDrag = false;
		// Also puts back a held joker that was moved onto the board and then released off it.
		if (gameState == GAME_STATE_IN_GAME && controlState == CS_PLACING_JOKER && jokerHasBeenOnBoard && (jokerColumn < 0 || jokerColumn >= 8 || jokerRow < 0 || jokerRow >= 8))
		{
			pSound.stopSound(FX_HOVER_JOKER);
			pSound.playSound(FX_PICKUP_JOKER);
			controlState = CS_NORMAL;
		}
	}

	/**
	 * Clears every jewel in the joker's column and then its row. validForTask is false, so these
	 * gems do not count toward tasks. Bombs on either line detonate.
	 */
	void activateJoker()
	{
		int y;
		boarditem b;

		pSound.playSound(FX_JOKER_USED);
		for (y = 0; y < 8; y++)
		{
			b = gameBoard[jokerColumn][y];
			if (b.type < NUM_JEWELS)
			{
				b.removing = true;
				b.explosionFrame = 0;
				b.validForTask = false;
				if (b.isBomb)
					detonateBomb(jokerColumn, y);
			}
		}
		for (int x = 0; x < 8; x++)
		{
			b = gameBoard[x][jokerRow];
			if (b.type < NUM_JEWELS)
			{
				b.removing = true;
				b.explosionFrame = 0;
				b.validForTask = false;
				if (b.isBomb)
					detonateBomb(x, jokerRow);
			}
		}
		removeCombinations();
		if (vibrationActive())
			pVibrator.vibrate(100);
		jokersUsed++;
	}

	/**
	 * Scans rows, then columns, for runs of three or more jewels. It scores them, marks their
	 * cells removing, and turns runs of four into bombs and runs of five into warps. It also finds
	 * one possible move for the hint. Returns true if any run was found.
	 */
	boolean checkCombinations(boolean cascade)
	{
		int x, y, cx, cy, i, sequence, bestSequence, horizHad3;
		boarditem b1, b2;
		boolean madeBomb, gotCombo;

		// Colour of the last horizontal three, used by the vertical scan to make an L or T shape
		// into a bomb.
		horizHad3 = -1;

		gotCombo = false;
		hintPosX = -1;
		bestSequence = 0;
		for (y = 0; y < 8; y++)
		{
			// Clears the task flag for the whole row, so only cells in a run found now count
			// toward tasks.
			for (x = 0; x < 8; x++)
			{
				b1 = gameBoard[x][y];
				b1.validForTask = false;
			}
			x = 0;
			do
			{
				b1 = gameBoard[x][y];
				b2 = gameBoard[x + 1][y];
				sequence = 1;
				if (b1.type < NUM_JEWELS)
				{
					// Extends the run while the next cell has the same type. It stops at the row's
					// end, so x + sequence never passes 7.
					while (b1.type == b2.type)
					{
						sequence++;
						if (x + sequence >= 8)
							break;
						b2 = gameBoard[x + sequence][y];
					}
				}
				if (sequence >= 3)
				{
					jewelsCollected += sequence;
					// Only matches from a cascade raise the combo count, and the best combo is
					// kept for the stats.
					if (cascade)
					{
						bestCombo++;
						if (bestCombo > relaxStatCombo)
							relaxStatCombo = bestCombo;
					}
					if (gameMode == GAME_MODE_ACTION) 
					{
						addGameSeconds((float)sequence);
					}
					if (sequence > bestSequence)
						bestSequence = sequence;
					if (sequence == 3)
					{
						score += (SCORE_GROUP_OF_3 * bonusMultiplier);
						horizHad3 = gameBoard[x][y].type;
						groupOf3++;
					}
					madeBomb = false;
					gotCombo = true;
					for (i = 0; i < sequence; i++)
					{
						b1 = gameBoard[x + i][y];
						b1.validForTask = true;
						if (b1.isBomb)
							detonateBomb(x + i, y);
						else if (sequence > 3)
						{
							// A run of four makes one bomb: at the gem the player moved, if it is
							// in the run, or else at index 2, unless index 3 is the moved gem,
							// which then gets it. For a run at x = 2..5 with the moved gem at x =
							// 5, index 2 is skipped and x = 5 becomes the bomb.
							if (sequence == 4 && (b1 == selectedGem || b1 == swapGem || (i == 2 && !madeBomb && gameBoard[x + 3][y] != selectedGem && gameBoard[x + 3][y] != swapGem)))
							{
								madeBomb = true;
								b1.isBomb = true;
								b1.bombOverlayFrame = 0;
								b1.bombFrame = 0;
								score += (SCORE_GROUP_OF_4 * bonusMultiplier);
								groupOf4++;
							}
							else if (sequence == 5 && i == 2)
							{
								createWarp(b1, false);
							}
							else
								b1.removing = true;
						}
						else
							b1.removing = true;
					}
				}
				else if (sequence == 2 && hintPosX == -1) //Check for possible user moves
				{
					i = 0;
					while (i < 6 && hintPosX == -1)
					{
						cx = x + hintCheckPositions[i][0];
						if (cx >= 0 && cx < 8)
						{
							cy = y + hintCheckPositions[i][1];
							if (cy >= 0 && cy < 8)
							{
								b2 = gameBoard[cx][cy];
								if (b2.type == b1.type)
								{
									hintPosX = cx;
									hintPosY = cy;
								}
							}
						}
						i++;
					}
				}
				// Skips to the cell after the run, so each run is counted once. The loop stops
				// before x = 7 because it reads x + 1.
				x += sequence;
			} while (x < (8 - 1));
		}

		// The column scan mirrors the row scan. madeBomb is set once here for every column, not
		// per run.
		madeBomb = false;
		for (x = 0; x < 8; x++)
		{
			y = 0;
			do
			{
				b1 = gameBoard[x][y];
				b2 = gameBoard[x][y + 1];
				sequence = 1;
				if (b1.type < NUM_JEWELS)
				{
					while (b1.type == b2.type)
					{
						sequence++;
						if (y + sequence >= 8)
							break;
						b2 = gameBoard[x][y + sequence];
					}
				}
				if (sequence >= 3)
				{
					jewelsCollected += sequence;
					if (cascade)
					{
						bestCombo++;
						if (bestCombo > relaxStatCombo)
							relaxStatCombo = bestCombo;
					}

					if (gameMode == GAME_MODE_ACTION)
					{
						addGameSeconds((float)sequence);
					}
					if (sequence > bestSequence)
						bestSequence = sequence;
					gotCombo = true;
					if (sequence == 3)
					{
						score += (SCORE_GROUP_OF_3 * bonusMultiplier);
						groupOf3++;
					}
					for (i = 0; i < sequence; i++)
					{
						b1 = gameBoard[x][y + i];
						b1.validForTask = true;
						if (b1.isBomb)
							detonateBomb(x, y + i);
						else if (sequence == 5)
						{
							if (i == 2)
								createWarp(b1, false);
							else
								b1.removing = true;
						}
						else if (b1 == selectedGem || b1 == swapGem || (sequence == 4 && i == 2 && !madeBomb && gameBoard[x][y + 3] != selectedGem && gameBoard[x][y + 3] != swapGem))
						{
							if (sequence == 3)
							{
								if (horizHad3 == b1.type)
								{
									b1.isBomb = true;
									b1.bombOverlayFrame = 0;
									b1.bombFrame = 0;
									b1.removing = false;
									bestSequence = 4;
								}
								else
									b1.removing = true;
							}
							else if (sequence == 4)
							{
								madeBomb = true;
								b1.isBomb = true;
								b1.bombOverlayFrame = 0;
								b1.bombFrame = 0;
								score += (SCORE_GROUP_OF_4 * bonusMultiplier);
								groupOf4++;
							}
							else
								b1.removing = true;
						}
						else
							b1.removing = true;
					}
				}
				else if (sequence == 2 && hintPosX == -1) //Check for possible user moves
				{
					i = 0;
					while (i < 6 && hintPosX == -1)
					{
						// The offsets are applied with x and y swapped, turning the horizontal
						// patterns into vertical ones.
						cx = x + hintCheckPositions[i][1];
						if (cx >= 0 && cx < 8)
						{
							cy = y + hintCheckPositions[i][0];
							if (cy >= 0 && cy < 8)
							{
								b2 = gameBoard[cx][cy];
								if (b2.type == b1.type)
								{
									hintPosX = cx;
									hintPosY = cy;
								}
							}
						}
						i++;
					}
				}
				y += sequence;
			} while (y < (8 - 1));
		}
		//Check for hint - look for split pairs with a matching gem beside the gap
		if (hintPosX == -1)
		{
			for (y = 0; y < 8 && hintPosX == -1; y++)
				for (x = 0; x < (8 - 2) && hintPosX == -1; x++)
				{
					b1 = gameBoard[x][y];
					b2 = gameBoard[x + 2][y];
					if (b1.type == b2.type && b1.type < NUM_JEWELS)
					{
						cx = x + 1;
						if (y > 0)
						{ //x+1 ; y-1
							b2 = gameBoard[cx][y - 1];
							if (b1.type == b2.type)
							{
								hintPosX = cx;
								hintPosY = (y - 1);
							}
						}
						if (y < (8 - 1))
						{ //x+1 ; y+1
							b2 = gameBoard[cx][y + 1];
							if (b1.type == b2.type)
							{
								hintPosX = cx;
								hintPosY = (y + 1);
							}
						}
					}
				}
		}
		// Same split-pair search down the columns: two equal gems with a gap between them, and a
		// matching gem beside the gap.
		if (hintPosX == -1)
		{
			for (x = 0; x < 8 && hintPosX == -1; x++)
			{
				for (y = 0; y < (8 - 2) && hintPosX == -1; y++)
				{
					b1 = gameBoard[x][y];
					b2 = gameBoard[x][y + 2];
					if (b1.type == b2.type && b1.type < NUM_JEWELS)
					{
						cy = y + 1;
						if (x > 0)
						{ //x-1 ; y+1
							b2 = gameBoard[x - 1][cy];
							if (b1.type == b2.type)
							{
								hintPosX = x - 1;
								hintPosY = cy;
							}
						}
						if (x < (8 - 1))
						{ //x+1 ; y+1
							b2 = gameBoard[x + 1][cy];
							if (b1.type == b2.type)
							{
								hintPosX = x + 1;
								hintPosY = cy;
							}
						}
					}
				}
			}
		}
		// Plays FX_MATCH_3, plus 1 for a four or 2 for a five, for the longest run of the scan.
		if (bestSequence != 0)
			pSound.playSound(FX_MATCH_3 + bestSequence - 3);
		return gotCombo;
	}

	/**
	 * Turns a cell into a warp and attaches NUM_WARP_STARS star objects to it through sibling.
	 * silent is used when a save is restored: no score, and the cell's animation is left as it is.
	 */
	void createWarp(boarditem b, boolean silent)
	{
		int j;
		b.type = OBJ_TYPE_WARP;
		b.frame = SPR_WARP;
		b.animIdx = b.frame * 2;
		b.removing = false;
		b.explosionFrame = -1;

		if (!silent)
		{
			b.anim = ANIM_IDLE;
			score += (SCORE_GROUP_OF_5 * bonusMultiplier);
			groupOf5++;
		}

		for (j = 0; j < NUM_WARP_STARS; j++)
		{
			boarditem star = getFreeObject();
			star.type = OBJ_TYPE_WARP_STAR;
			star.sibling = b;
			star.resetStar();
		}
	}
	/**
	 * Column by column from the bottom, each removing cell is moved to the top by swapping it with
	 * each cell above, so the cells above drop one place. The top rem cells then get new jewels
	 * placed above the board.
	 */
	void removeCombinations()
	{
		int x, y, miny, rem, jewel, i;
		boarditem b1, b2, newGem;
		boolean cascade, explosion;

		controlState = CS_WAITING_FOR_DROPPING;
		for (x = 0; x < 8; x++)
		{
			miny = 8 - 1;
			rem = 0;
			explosion = false;
			// Rows 0 to rem-1 now hold removed cells, so the scan stops there.
			while (miny >= rem)
			{
				b1 = gameBoard[x][miny];
				if (b1.removing)
				{
					rem++;
					y = miny;
					if (b1.explosionFrame == 0)
						explosion = true;

					// Spawns the vanishing copy of the gem. The copy is thrown away when an
					// explosion or a warp removed the gem, unless it is flying to a task.
					newGem = createDisappearingGem(b1, 3);
					if (newGem != null && newGem.anim != ANIM_MOVE_TO_TASK)
						if (explosion || b1.warping)
							removeObject(newGem);
					while (y > 0)
					{
						b2 = gameBoard[x][y - 1];
						// swapEssentials moves cell contents, so a warp's stars are handed to
						// whichever cell now holds the warp.
						if (b1.type == OBJ_TYPE_WARP)
							resetWarpStarSiblings(b1, b2);
						else if (b2.type == OBJ_TYPE_WARP)
							resetWarpStarSiblings(b2, b1);
						b1.swapEssentials(b2);
						// Each moved-down cell starts drawing 40 pixels higher, at its old place,
						// and then falls.
						b1.yOffset -= 40.0;
						b1.anim = ANIM_DROPPING;
						if (explosion)
							b1.yVel = EXPLODE_VEL;
						y--;
						b1 = gameBoard[x][y];
					}
				}
				else
					miny--;
			}
			// New gems start stacked above the board. For rem = 2, the lower new cell starts 80
			// pixels above the top and the upper one 120 pixels above it, plus the board offset.
			miny = (0 - (40 * rem)) - boardYOffset;
			y = 0;
			for (i = rem - 1; i >= 0; i--)
			{
				// Redraws the colour while it would make three with the two cells to the left, the
				// two below, or two cells to the right that are not being removed.
				do
				{
					jewel = getValidJewel();
					cascade = (x > 1 && gameBoard[x - 1][i].type == jewel && gameBoard[x - 2][i].type == jewel);
					if (!cascade)
					{
						cascade = (i < (8 - 2) && gameBoard[x][i + 1].type == jewel && gameBoard[x][i + 2].type == jewel);
						if (!cascade && x < (8 - 2))
						{
							b2 = gameBoard[x + 1][i];
							if (b2.type == jewel && !b2.removing)
							{
								b2 = gameBoard[x + 2][i];
								if (b2.type == jewel && !b2.removing)
									cascade = true;
							}
						}
					}
				} while (cascade);

				b1 = gameBoard[x][i];
				b1.setDefaults(jewel, y);
				b1.anim = ANIM_DROPPING;
				b1.yOffset = miny;
				if (explosion)
					b1.yVel = EXPLODE_VEL;

				y++;
				miny -= 40;
			}
		}
	}
	/**
	 * Reuses a recycled object if there is one, or else the next pool slot. Either way it is
	 * pushed on the front of objList with its motion and look reset.
	 */
	boarditem getFreeObject()
	{
		boarditem b;

		if (objFree == null)
		{
			b = spriteList[objNextFree];
			objNextFree++;
		}
		else
		{
			b = objFree;
			objFree = b.pLink;
		}
		b.pLink = objList;
		objList = b;
		b.frame = 0;
		b.anim = ANIM_IDLE;
		b.xVel = 0.0;
		b.yVel = 0.0;
		b.xOffset  = 0.0;
		b.yOffset = 0.0;
		b.animIdx = 0;
		b.alpha = 1.0f;
		b.objID = -1;
		b.sibling = null;
		b.pGame = this;

		return b;
	}
	/**
	 * Unlinks b from objList, walking from the head if needed, and pushes it on the free list. b
	 * must be on objList.
	 */
	void removeObject(boarditem b)
	{
		b.type = OBJ_TYPE_NONE;
		if (b == objList)
		{
			objList = b.pLink;
		}
		else
		{
			boarditem obj = objList;
			while (obj.pLink != b)
				obj = obj.pLink;
			obj.pLink = b.pLink;
		}
		b.pLink = objFree;
		objFree = b;
	}
	/**
	 * Forgets every live and free object and restarts the pool from slot 0. The objects are reset
	 * only when getFreeObject hands them out again.
	 */
	void clearObjects()
	{
		objList = null;
		objFree = null;
		objNextFree = 0;
	}
	boolean processObjects()
	{
		boolean haveKilled = false;
		boolean wasMask = false;
		int col;

        boarditem coin,next;
		for (boarditem b = objList; b != null; b = next)
		{
			// The next link is read first because removeObject relinks b onto the free list.
			next = b.pLink;
			wasMask = false;
			// animate returns true when the object has finished.
			if (b.animate())
			{
				haveKilled = true;
				if (b == maskSmokeObj)
				{
					// Outside action mode the finished smoke stays live, because CS_CLEARING_BOARD
					// reads its animIdx to end the level.
					if (gameMode == GAME_MODE_ACTION)
					{
						removeObject(b);
						maskSmokeObj = null;
						wasMask = true;
					}
				}
				else
				{
					if (b.anim == ANIM_MOVE_TO_TASK)
					{
						// A gem reached its task slot: it moves from pending to counted, with a
						// bonus when that sub-task becomes full.
						subTaskPending[b.variant]--;
						subTaskCount[b.variant]++;
						if (subTaskCount[b.variant] == getSubTaskTotal(b.variant))
						{
							score += SCORE_SUB_TASK_COMPLETE;
							pSound.playSound(FX_SUB_TASK_COMPLETE);
						}
						checkSubTaskComplete();
					}
					else if (b.type == OBJ_TYPE_COIN)
					{
						if (b.anim == ANIM_COIN_INTO_BOARD)
						{
							col = b.variant;
							// The coin lands in the top cell of its column, or of the next column
							// without a coin, wrapping from 7 to 0. That cell becomes the coin.
							do
							{
								coin = gameBoard[col][0];
								if (coin.type == OBJ_TYPE_COIN)
								{
									col++;
									if (col == 8)
										col = 0;
								}
							} while (coin.type == OBJ_TYPE_COIN);

							coin.frame = 0;
							coin.animIdx = 0;
							coin.anim = ANIM_IDLE;
							coin.type = OBJ_TYPE_COIN;
							coin.xOffset = 0.0;
							coin.yOffset = 0.0;
							coinColumn = -1;
						}
						else
						{
							if (gameState == GAME_STATE_IN_GAME)
							{
								pSound.playSound(FX_MASK_PIECE);
								// A coin reached the mask: its piece starts animating at count 4.
								// When the level's coins are all in, the bonus is
								// SCORE_LEVEL_COMPLETE times (level + 1), with half as much again
								// if no joker was used. For example, level 1 with no jokers gives
								// 3 times the base.
								maskAnimCount[coinsCollected] = (4 * 1);
								coinsCollected++;
								pendingCoins--;
								if (coinsCollected > currentLevel)
								{
									int bonus = SCORE_LEVEL_COMPLETE;
									bonus *= (currentLevel + 1);
									if (jokersUsed == 0 && gameMode != GAME_MODE_ENDLESS)
										bonus += (bonus >> 1);
									score += bonus;
								}
							}
						}
					}
				}
				if (!wasMask)
					removeObject(b);
			}
		}
		return haveKilled;
	}
	/**
	 * Makes the vanishing copy of a jewel cell at its drawn position and returns null for other
	 * types. A gem counted by a match goes to the first sub-task of its colour that still has
	 * room. Sub-task colours differ, so there is at most one.
	 */
	boarditem createDisappearingGem(boarditem b, int anim)
	{
		boarditem obj = null;

		int y, st;
		float dest;

		if (b.type < NUM_JEWELS)
		{
			obj = getFreeObject();
			obj.type = b.type;
			obj.actualX = b.actualX;
			obj.actualY = b.actualY + b.yOffset;
			obj.anim = anim;
			obj.animIdx = 0;
			if (gameMode != GAME_MODE_ENDLESS && b.validForTask)
			{
				if (currentTask < tasksThisLevel)
				{
					y = TASK_Y_POS;
					for (st = 0; st < numSubTasks; st++)
					{
						if (obj.type == subTaskColours[st] && (subTaskCount[st] + subTaskPending[st]) < getSubTaskTotal(st))
						{
							//record the location of the last valid gem for a task
							lastCoinColumn = (int)((obj.actualX - boardXOffset) / 40.0);
							// The remembered column is kept within 1 to 6, so a coin that later
							// drops in never targets an edge column.
							if (lastCoinColumn == 0)
								lastCoinColumn++;
							else if (lastCoinColumn == 7)
								lastCoinColumn--;
							obj.anim = ANIM_MOVE_TO_TASK;
							dest = TASK_X_POS;
							// Target slot: TASK_X_POS plus the spacing times the gems already
							// counted or on their way.
							dest += (taskSpacing[st] * (subTaskCount[st] + subTaskPending[st]));
							obj.xDest = dest;
							obj.yDest = y;
							obj.xOffset = obj.actualX - dest;
							obj.yOffset = obj.actualY - y;
							obj.counter = 0;
							obj.variant = st;
							subTaskPending[st]++;
						}
						y += TASK_Y_SPACING;
					}
				}
			}
		}
		return obj;
	}

	/**
	 * Removes the 3x3 jewels around the bomb. The flag is cleared first, and cells already
	 * exploding are skipped, so a chain of bombs ends. Sound and vibration play once per bomb.
	 */
	void detonateBomb(int cx, int cy)
	{
		int py, px, x, y;
		boarditem b;
		boolean playedSound;

		b = gameBoard[cx][cy];
		b.isBomb = false;
		playedSound = false;

		for (py = -1; py < 2; py++)
		{
			for (px = -1; px < 2; px++)
			{
				x = cx + px;
				y = cy + py;
				if (x >= 0 && x < 8 && y >= 0 && y < 8)
				{
					b = gameBoard[x][y];
					if (b.explosionFrame == -1 && b.type < NUM_JEWELS)
					{
						if (b.isBomb)
							detonateBomb(x, y);
						b.removing = true;
						b.explosionFrame = 0;
						if (!playedSound)
						{
							playedSound = true;
							pSound.playSound(FX_USE_BOMB);
							if (vibrationActive())
								pVibrator.vibrate(100);
						}
					}
				}
			}
		}
	}

	/**
	 * The two swapped cells hold a warp and a gem. Every cell of the gem's type is removed. Coins
	 * leave the board with a bonus, and jewels fly into the warp as objects.
	 */
	void useWarp()
	{
		int t1, t2, x, y, warped, find;
		boarditem warp, gem;
		boolean wasCoin;

		t1 = selectedGem.type;
		t2 = swapGem.type;
		warped = 0;
		wasCoin = false;
		warpCheck = null;
		pSound.playSound(FX_WARP_USED);

		// Two cells of one type, such as two warps, do nothing.
		if (t1 == t2)
			controlState = CS_NORMAL;
		else
		{
			// Decides which of the pair is the warp. The other cell's type is the one collected.
			if (t1 == 8)
			{
				warp = selectedGem;
				find = t2;
				if (swapGem.type == OBJ_TYPE_COIN)
					wasCoin = true;
				else
					wasCoin = false;
			}
			else
			{
				warp = swapGem;
				find = t1;
				if (selectedGem.type == OBJ_TYPE_COIN)
					wasCoin = true;
				else
					wasCoin = false;
			}

			killWarpStars(warp);
			warp.removing = true;

			for (y = 0; y < 8; y++)
			{
				for (x = 0; x < 8; x++)
				{
					gem = gameBoard[x][y];
					if (gem.type == find)
					{
						gem.isBomb = false;
						gem.removing = true;
						gem.validForTask = true;
						if (gem.type == OBJ_TYPE_COIN)
						{
							createCoinOffBoard(gem);
							score += SCORE_COIN_TO_BOTTOM;
						}
						else
						{
							gem.warping = true;
							warpCheck = getFreeObject();
							warpCheck.type = gem.type;
							warpCheck.anim = ANIM_WARP;
							warpCheck.actualX = gem.actualX + gem.xOffset;
							warpCheck.actualY = gem.actualY + gem.yOffset;
							warpCheck.xOffset = warpCheck.actualX;
							warpCheck.yOffset = warpCheck.actualY;
							// Velocity is set so the gem reaches the warp after WARP_SPEED steps.
							warpCheck.xVel = (warp.actualX - warpCheck.actualX) / WARP_SPEED;
							warpCheck.yVel = (warp.actualY - warpCheck.actualY) / WARP_SPEED;
							warpCheck.animIdx = 0;
							warpCheck.variant = 0;
							warped++;
						}
					}
				}
			}
		}
		jewelsCollected += warped;


		// A collected coin needs the board refilled at once. Action mode otherwise gives time for
		// each warped gem.
		if (wasCoin)
			removeCombinations();
		else
			if (gameMode == GAME_MODE_ACTION)
				addGameSeconds(warped);

		// State 5 waits for the last flying gem to set variant to 1 before the board is cleared.
		if (warpCheck != null)
			controlState = CS_WARPING;
	}
	int getSubTaskTotal(int st)
	{
		if (gameMode == GAME_MODE_ACTION)
			return actionTaskData[currentLevel][currentTask][st];
		else
			return taskData[currentLevel][currentTask][st];
	}
	/**
	 * Rejection sampling: it draws from all NUM_JEWELS until a colour this level allows comes up.
	 * Level 0 allows five of the seven, so about 5 draws in 7 succeed.
	 */
	int getValidJewel()
	{
		int idx;
		int jewel;

		if (gameMode == GAME_MODE_ACTION || gameMode == GAME_MODE_ENDLESS)
			idx = 2;
		else
			idx = currentLevel;

		do
		{
			jewel = arc4random() % NUM_JEWELS;
		} while (!jewelAvailableThisLevel[idx][jewel]);

		return jewel;
	}
	/**
	 * A task is done when every sub-task count equals its total. Action mode scores it. Otherwise,
	 * tasks before index currentLevel+1 each give a coin, and the task at index currentLevel+1,
	 * the last, gives a joker. On level 1, tasks 0 and 1 give the two coins and task 2 a joker.
	 */
	void checkSubTaskComplete()
	{
		int i;
		boolean done;

		done = true;
		for (i = 0; i < numSubTasks && done; i++)
		{
			if (subTaskCount[i] == getSubTaskTotal(i))
				done = true;
			else
				done = false;
		}
		if (done)
		{
			taskAwardGiven = true;
			if (gameMode == GAME_MODE_ACTION)
			{
				score += (SCORE_ACTION_TASK * bonusMultiplier);
			}
			else
			{
				if (currentTask == (currentLevel + 1))
				{
					numJokers++;
				}
				else if (currentTask < (currentLevel + 1))
				{
					createCoinOntoBoard();
				}
			}
		}
	}

	void createCoinOntoBoard()
	{
		boarditem b;

		boarditem coin = getFreeObject();
		coin.type = OBJ_TYPE_COIN;
		coinColumn = lastCoinColumn;
		// Skips columns whose top cell already has a coin. Stepping onto 7 wraps to 1, so the
		// column stays within 1 to 6.
		do
		{
			b = gameBoard[coinColumn][0];
			if (b.type == OBJ_TYPE_COIN)
			{
				coinColumn++;
				if (coinColumn == 7)
					coinColumn = 1;
			}
		} while (b.type == OBJ_TYPE_COIN);

		coin.variant = coinColumn;
		coin.stage = 0;
		coin.frame = 0;
		coin.xDest = getBoardTileCentreX(coinColumn);
		coin.yDest = getBoardTileCentreY(0);
		// The coin flies from the task item's spot on the panel to the top cell of that column.
		coin.actualX = TASK_ITEM_POS_X;
		coin.actualY = TASK_ITEM_POS_Y;
		coin.angle = coin.getAngle();
		coin.xVel = 0.0;
		coin.yVel = 0.0;
		coin.anim = ANIM_COIN_INTO_BOARD;
		coin.frame = 0;
		pSound.playSound(FX_COIN_APPEARS);
	}

	void createCoinOffBoard(boarditem b)
	{
		// Gives COIN_BONUS_SECONDS back to the clock, capped so the elapsed time never goes below
		// 0.
		gameTime += COIN_BONUS_SECONDS;
		if (gameTime > currentMillis)
			gameTime = currentMillis;

		boarditem coin = getFreeObject();
		coin.type = OBJ_TYPE_COIN;
		// The coin's slot on the mask counts those already on it and those already flying.
		coin.variant = (coinsCollected + pendingCoins);
		coin.stage = 0;
		coin.actualX = b.actualX + b.xOffset;
		coin.actualY = b.actualY + b.yOffset;
		coin.xOffset = coin.actualX;
		coin.yOffset = coin.actualY;
		coin.xDest = boardXOffset + 160;
		coin.xDest += multiCoinOffsets[pendingCoins];
		coin.yDest = getBoardTileCentreY(2);
		coin.anim = ANIM_COIN_OFF_BOARD;
		coin.counter = 0;
		coin.frame = 0;

		pendingCoins++;
		pSound.playSound(FX_COIN_AT_BOTTOM);
		stopShake();
	}

	/**
	 * Zeroes the shake jitter of every cell except those swapping, whose xOffset is their swap
	 * motion.
	 */
	void stopShake()
	{
		int x, y;

		for (x = 0; x < 8; x++)
			for (y = 0; y < 8; y++)
			{
				boarditem b = gameBoard[x][y];
				if (b.anim != ANIM_SWAPPING)
					b.xOffset = 0.0;
			}
		if (pSound.isPlaying(FX_TIME_WARNING))
			pSound.stopSound(FX_TIME_WARNING);
		shaking = false;
	}

	long getElapsedTime()
	{
		long elapsed;
		elapsed = (currentMillis - gameTime);
		return elapsed;
	}
	/**
	 * Moves a slot's alpha by 0.05 per call: down when its sub-task is full or the level's tasks
	 * are over, and otherwise up to 1. A slot starting at -0.6 needs 12 calls before it becomes
	 * visible.
	 */
	float getTaskAlpha(int i, int g)
	{
		if (subTaskCount[i] == getSubTaskTotal(i) || currentTask >= tasksThisLevel)
		{
			taskAlphas[i][g] -= 0.05;
			if (taskAlphas[i][g] < 0)
				taskAlphas[i][g] = 0.0f;
		}
		else
		{
			if (taskAlphas[i][g] < 1)
			{
				taskAlphas[i][g] += 0.05f;
				if (taskAlphas[i][g] > 1.0f)
					taskAlphas[i][g] = 1.0f;
			}
		}
		return taskAlphas[i][g];
	}
	void draw(GL10 gl)
	{
		int x;
		sprite pSpr;

		pOGL = gl;
		pSpr = pFE.getSprite(IMG_BG);
		// Centres the background image on a 480-pixel-wide screen.
		x = (480 - pSpr.getElementWidth(1)) / 2;

		// During the fade the background is blended over the menu background. Afterwards it is
		// drawn opaque with blending turned off.
		if (boardFadeIn < 1.0f)
		{
			pFE.drawFEBG();
			pOGL.glColor4f(1.0f, 1.0f, 1.0f, boardFadeIn);
			pSpr.draw(pOGL, 1, x, 0, false);
		}
		else
		{
			pOGL.glDisable(GL10.GL_BLEND);
			pSpr.draw(pOGL, 1, x, 0, false);
			pOGL.glEnable(GL10.GL_BLEND);
		}

		// The order sets the layering: panel, then tasks, then board gems, then flying objects on
		// top.
		drawPanel();
		if (gameMode != GAME_MODE_ENDLESS)
		{
			drawTasksAlphas();
			drawTasks();
		}
		drawBoardGems();

	    drawObjects(0);

		if (showHint && controlState == CS_NORMAL && gameState == GAME_STATE_IN_GAME)
		{
			// The hint sound plays once each time the hint appears, and is armed again while the
			// hint is hidden.
			if (doHintFX)
			{
				doHintFX = false;
				pSound.playSound(FX_HINT);
			}

		 	x = getBoardTileCentreX(hintPosX);
		 	x -= 13;
		 	int y = getBoardTileCentreY(hintPosY);
		 	y -= 28;

		 	// frameCount & 63 times about 2.857 degrees sweeps 0 to about 180 degrees, so the
		 	// arrow rises up to 20 pixels and returns every 64 frames.
		 	float displayY = (float)(Math.sin((float)((frameCount & 0x3f) * 2.857143f * 0.017453292519943295)) * 20.0);
		 	displayY = y - displayY;
		    drawSprite(IMG_GAME, SPR_HINT_ARROW, x, (int)displayY, false);
		}
		else
			doHintFX = true;
	}
	private void drawSprite(int sprite, int frame, int x, int y, boolean onScreen)
	{
		sprite pSpr =  pFE.getSprite(sprite);
		pSpr.draw(pOGL, frame, x, y, onScreen);
	}
	void drawPanel()
	{
		int i, x, y, f;
		sprite pSpr;
	    String myString;
		pOGL.glColor4f(1.0f, 1.0f, 1.0f, boardFadeIn);
	
		// Whole seconds elapsed, since the division is done on longs before the cast.
		float seconds = (float)(getElapsedTime()/1000);
		
		pSpr = pFE.getSprite(IMG_PANEL);
		
		if (gameMode == GAME_MODE_ACTION)
		{
			// Action mode clips the multiplier box with a scissor whose top moves down as time
			// passes, in proportion to the elapsed share of the time.
			float h = pSpr.getElementHeight(SPR_PANEL_MULTIPLIER_BOX);
			float mh = (h / (gameSeconds/1000));
			mh *= seconds;
		
			if (h > 0)
			{
				y = (int) (pSpr.getElementAnchorY(SPR_PANEL_MULTIPLIER_BOX)+mh);
		        pFE.setGLScissor(0, y, screenWidth, (int) h);
		        pSpr.draw(pOGL, SPR_PANEL_MULTIPLIER_BOX, 0, 0);
				pOGL.glDisable(GL10.GL_SCISSOR_TEST);
			}
		}
		
		pFE.setGLScissor(0, 0, screenWidth, screenHeight);
		// The timer bar slides left by PROGRESS_BAR_W times the share of time used.
		seconds *= (PROGRESS_BAR_W / (gameSeconds/1000.0f));
		pSpr.draw(pOGL, SPR_PANEL_TIMER, (int)-seconds, 0);
		
		pOGL.glDisable(GL10.GL_SCISSOR_TEST);
		pSpr.draw(pOGL, SPR_PANEL_TIMER_OVERLAY, 0, 0);
	
		if (gameMode == GAME_MODE_RELAX || gameMode == GAME_MODE_ENDLESS)
		{
			pSpr.draw(pOGL, SPR_PANEL_INFINITY, 0, 0);
		}
		pSpr.draw(pOGL, SPR_PANEL_PAUSE, 0, 0);
		pSpr.draw(pOGL, SPR_PANEL_LEAVES_1, 0, 0);
	
		float desiredPos = PROGRESS_BAR_W;
		if (gameMode == GAME_MODE_ENDLESS)
		{
			// Endless progress is measured from this level's base score to its target, and is
			// capped at the full bar.
			desiredPos /= (float)(endlessTargetScore - endlessBaseScore);
			desiredPos *= (float)(score - endlessBaseScore);
			if (desiredPos > PROGRESS_BAR_W)
				desiredPos = PROGRESS_BAR_W;
			pSpr.draw(pOGL, SPR_PANEL_PROGRESS_5, 0, 0);
			
			font f1 = pFE.getFont(FONT_SMALL);
		    f1.setXPrintPos(0);
		    f1.setColour(1.0f, 1.0f, 1.0f, boardFadeIn);
		    myString = "Level " + (currentLevel+1);
		    f1.drawString(myString, 70, 63, 1);
			pFE.resetPrintPos(f1);
			
		}
		else
		{
			// Other modes show the share of this level's tasks done.
			desiredPos /= (float)tasksThisLevel;
			desiredPos *= (float)currentTask;
			pSpr.draw(pOGL, SPR_PANEL_PROGRESS_1 - 1 + tasksThisLevel, 0, 0);
		}
		// Eases the task mask an eighth of the way toward its target, at most 1 pixel per frame.
		float diff = (desiredPos - taskMaskPos) / 8.0f;
		if (diff > 1.0f)
			diff = 1.0f;
		else if (diff < -1.0f)
			diff = -1.0f;
		taskMaskPos += diff;
		// Within 0.1 either way the position snaps to its target.
		if (diff < 0.1f && diff > -0.1f)
			taskMaskPos = desiredPos;
	
		pSpr.draw(pOGL, SPR_PANEL_TASK_MASK, (int)taskMaskPos, 0);
		x = SCORE_POS_X;
	
		if (score < 1000000)
			pSpr.draw(pOGL, SPR_PANEL_SCORE_TEXT, 0, 0);
		
		if (score == 0)
			pSpr.draw(pOGL, SPR_PANEL_0, x, SCORE_POS_Y);
		else
		{
			// Draws the digits right to left, starting at SCORE_POS_X, by taking the number mod
			// 10.
			long num = score;
			do
			{
				long spr = SPR_PANEL_0 + (num % 10);
				num /= 10;
				pSpr.draw(pOGL, (int)spr, x, SCORE_POS_Y);
				x -= SCORE_NUM_W;
			} while (num > 0);
		}
	
		if (gameMode == GAME_MODE_ACTION)
		{
			pSpr.draw(pOGL, SPR_PANEL_MULTIPLIER_X, 0, 0);
	
			pSpr.draw(pOGL, SPR_PANEL_MULTIPLIER_1 + (bonusMultiplier - 1), 0, 0);
	
			if (currentTask < tasksThisLevel)
			{
				pFE.drawMultiBonus(68, bonusMultiplier * SCORE_ACTION_TASK);
			}
		}
		else 
		{	
			if (gameMode != GAME_MODE_ENDLESS)
			{
				if (boardFadeIn >= 1.0f)
					pFE.drawMaskBlock(MASK_BLOCK_X, MASK_BLOCK_Y);
				// Once the smoke has passed its first frames, the finished mask is drawn. Before
				// that, each piece up to this level is drawn at its animated frame.
				if (maskSmokeObj != null && maskSmokeObj.animIdx >= 8)
					pSpr.draw(pOGL, SPR_MASK_COMPLETE + currentLevel, MASK_X, MASK_Y);
				else
				{
					for (i = 0; i <= currentLevel; i++)
          			{
      					f = ((maskAnimCount[i]>>2) + maskFrames[currentLevel][i]);
      					pSpr.draw(pOGL, f, MASK_X, MASK_Y);
		        	}
				}

				// Shows the reward for the current task: a coin for tasks before currentLevel+1,
				// or the animated joker for the last one.
				if (currentTask < (currentLevel + 1))
					pSpr.draw(pOGL, SPR_PANEL_COIN, 0, 0);
      	        else if (currentTask == (currentLevel + 1))
            		pFE.getSprite(IMG_GAME).draw(pOGL, SPR_JOKER + ((frameCount/2)%NUM_JOKER_FRAMES), TASK_ITEM_POS_X, TASK_ITEM_POS_Y);

                //Draw jokers
                x = JOKER_X;
				pSpr = pFE.getSprite(IMG_GAME);
                for (i = 0; i < numJokers; i++)
                {
                	// The last joker is the one being held, so it alone is drawn scaled. The
                	// others dim to alpha (2 - scale) * 0.8 + 0.2, which goes from 1.0 at scale 1
                	// to 0.2 at scale 2.
                	if ((i == numJokers - 1) && (controlState == CS_PLACING_JOKER))
					{
                		pSpr.setSpriteScale(jokerScale);
						pSpr.draw(pOGL, SPR_JOKER + (frameCount/2)%NUM_JOKER_FRAMES, x - 12, 307);
						pSpr.setSpriteScale(1.0f);
					}
					else
					{
						if (controlState == CS_PLACING_JOKER) //Fade out the other jokers
							pOGL.glColor4f(1.0f, 1.0f, 1.0f, (2.0f - jokerScale) * 0.8f + 0.2f);
						pSpr.draw(pOGL, SPR_JOKER + (frameCount/2)%NUM_JOKER_FRAMES, x, JOKER_Y);
					}
					x += JOKER_SPACING;
                }
				pOGL.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
				// Highlights the joker's whole column and row. The crossing cell is drawn only
				// once.
				if (controlState == CS_PLACING_JOKER && jokerColumn >= 0 && jokerColumn < 8 && jokerRow >= 0 && jokerRow < 8)
				{
					x = getBoardTileCentreX(jokerColumn);
		    		for (int yy = 0; yy < 8; yy++)
		    			pFE.drawRect(x, getBoardTileCentreY(yy), highlightColours, pFE.fbBoardRect);
		    		y = getBoardTileCentreY(jokerRow);
		    		for (int xx = 0; xx < 8 ; xx++)
		    		{
		    			if (xx != jokerColumn)
		    				pFE.drawRect(getBoardTileCentreX(xx), y, highlightColours, pFE.fbBoardRect);
		    		}
		    	}
			}
			else
			{
				pOGL.glColor4f(1.0f, 1.0f, 1.0f, boardFadeIn);
				pSpr.draw(pOGL, SPR_MASK_COMPLETE + (currentLevel%4), MASK_X, MASK_Y);
			}
		}
	}

	void drawBoardGems()
	{
		int x, y, xPos, yPos;
		boarditem b;
		sprite pSpr;

		pSpr = pFE.getSprite(IMG_GAME);
		if (boardAlpha < 1.0f)
			pOGL.glColor4f(1.0f, 1.0f, 1.0f, boardAlpha);
		else
			pOGL.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		for (y = 0; y < 8; y++)
			for (x = 0; x < 8; x++)
			{
				b = gameBoard[x][y];
				xPos = b.getDrawPosX();
				yPos = b.getDrawPosY();
				// The explosion is drawn under the cell's contents, at the tile centre.
				if (b.explosionFrame >= 0)
					pSpr.draw(pOGL, SPR_GEM_EXPLODE + (b.explosionFrame / 2), getBoardTileCentreX(x), getBoardTileCentreY(y));
            	switch(b.type)
				{

					case OBJ_TYPE_COIN:
						pSpr.draw(pOGL, SPR_COIN_IDLE + b.frame, xPos, yPos);
						break;
					case OBJ_TYPE_WARP:
						pSpr.draw(pOGL, b.frame, xPos, yPos);
						break;
					default:
						if (selectedGem == b && b.anim == ANIM_IDLE)
			   				pFE.drawRect(xPos, yPos, highlightColours, pFE.fbBoardRect);
						// While shaking, idle gems get a random jitter of -2 to 2 pixels every
						// fourth frame.
						if (shaking && b.anim == ANIM_IDLE && (frameCount & 0x03) == 0)
		            		b.xOffset = (arc4random() % 5) - 2;
						// A bomb has an underlay drawn before the gem and an overlay drawn after
						// it. Type 2 uses the triangle art, and every other type uses the circle
						// art.
						if (b.isBomb)
						{
							if (b.type == 2)
								pSpr.draw(pOGL, SPR_BOMB_TRIANGLE + 40 + (b.bombFrame / 2), xPos + 1, yPos - 2);
							else
								pSpr.draw(pOGL, SPR_BOMB_CIRCLE + 38 + (b.bombFrame / 2), xPos + 1, yPos);
						}
			            if (!b.warping) // warping gems are drawn as objects
			            	pSpr.draw(pOGL, b.type + SPR_GEMS_100, xPos, yPos);
			            if (b.isBomb)
			            	if (b.type == 2)
								pSpr.draw(pOGL, SPR_BOMB_TRIANGLE + (b.bombOverlayFrame / 2), xPos, yPos);
							else
								pSpr.draw(pOGL, SPR_BOMB_CIRCLE + (b.bombOverlayFrame / 2), xPos, yPos);
					break;
				}
		}
		pOGL.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
	}
	void drawObjects(int xOffset)
	{
		sprite pSpr = pFE.getSprite(IMG_GAME);
		boarditem b = objList;
		while (b != null)
		{
			int x = (int)(b.actualX + xOffset);
			int y = (int)(b.actualY);
			// In the menus, jewels and coins that are not leaving the board are drawn with their
			// offsets added.
			if (gameState == GAME_STATE_FRONTEND && (b.type < NUM_JEWELS || (b.type == OBJ_TYPE_COIN && b.anim != ANIM_COIN_OFF_BOARD)))
			{
				x = (int)(x + b.xOffset);
				y = (int)(y + b.yOffset);
			}
			// Each object's own alpha is scaled by the board's fade.
			if (boardAlpha < 1.0f)
				pOGL.glColor4f(1.0f, 1.0f, 1.0f, boardAlpha * b.alpha);
			else
				pOGL.glColor4f(1.0f, 1.0f, 1.0f, b.alpha);
			switch(b.type)
			{
				case OBJ_TYPE_RED_GEM:
				case OBJ_TYPE_BROWN_GEM:
				case OBJ_TYPE_PURPLE_GEM:
				case OBJ_TYPE_WHITE_GEM:
				case OBJ_TYPE_BLUE_GEM:
				case OBJ_TYPE_GREEN_GEM:
				case OBJ_TYPE_YELLOW_GEM:
                	pSpr.draw(pOGL, SPR_GEMS_100 + b.type + (b.frame * NUM_JEWELS), x, y, gameState == GAME_STATE_FRONTEND);
					break;
				case OBJ_TYPE_COIN:
				{
                	int spr = b.frame;
		            switch (b.anim) 
		            {
		            case ANIM_COIN_INTO_BOARD:
		                spr += SPR_COIN_FLIP_RIGHT;
		                break;
		            case ANIM_COIN_OFF_BOARD:
		            	spr += SPR_COIN_FLIP_LEFT;
		                break;
		            case ANIM_COIN_ON_MASK:
		            	spr += SPR_COIN_COLLETED;
		                break;
		            default:
		                spr += SPR_COIN_IDLE;
		            	break;
		            }
					pSpr.draw(pOGL, spr, x, y, gameState == GAME_STATE_FRONTEND);
					break;
				}
				case OBJ_TYPE_TASK_GEM:
					pSpr.draw(pOGL, SPR_GEMS_60 + b.frame, x, y, gameState == GAME_STATE_FRONTEND);
					break;
				case OBJ_TYPE_MASK:
	                pFE.getSprite(IMG_PANEL).draw(pOGL, b.frame, x, y, gameState == GAME_STATE_FRONTEND);
	                break;
				case OBJ_TYPE_MASK_SMOKE:
					if (b.frame < 24)
				    	pFE.getSprite(IMG_PANEL).draw(pOGL, b.frame + SPR_MASK_SMOKE, x, y);
					break;
				case OBJ_TYPE_WARP_STAR:
					if (b.animIdx >= 0)
						pSpr.draw(pOGL, b.frame, x, y);
					break;
                default:
                    break;
			}
			b = b.pLink;
		}
		pOGL.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
	}
	/**
	 * Column to screen x of the tile centre: for example, column 3 gives 3 * 40 + 20 + 158 = 298.
	 */
	int getBoardTileCentreX(int x)
	{
		x *= 40;
		x += 20;
		x += boardXOffset;
		return x;
	}
	int getBoardTileCentreY(int y)
	{
		y *= 40;
		y += 20;
		y += boardYOffset;
		return y;
	}
	/**
	 * Draws each sub-task's collected gems from right to left, so slot stCount - 1 is at the
	 * rightmost position.
	 */
	void drawTasks()
	{
		int stCol, stCount, xs, st, i, y, x;
		float alpha;
		sprite pSpr = pFE.getSprite(IMG_GAME);

		if (currentTask < tasksThisLevel)
		{
			y = TASK_Y_POS;
			for (st = 0; st < numSubTasks; st++)
			{
				stCol = subTaskColours[st];
				stCount = subTaskCount[st];
				xs = taskSpacing[st];
				x = TASK_X_POS + ((stCount - 1) * xs);
				for (i = 0; i < stCount; i++)
				{

					alpha = getTaskAlpha(st, stCount - 1 - i);
					if (alpha > 0)
					{
						alpha *= boardFadeIn;
						pOGL.glColor4f(1.0f, 1.0f, 1.0f, alpha);
						pSpr.draw(pOGL, stCol + SPR_GEMS_60, x, y);
					}
					x -= xs;
				}
				y += TASK_Y_SPACING;
			}
			pOGL.glColor4f(1.0f, 1.0f, 1.0f, boardFadeIn);
		}
	}

	/**
	 * Draws the slots still to fill at 30% of their alpha, to the right of the collected gems.
	 */
	void drawTasksAlphas()
	{

		int stCol, stCount, stTotal, xs, st, y, x;
		float alpha;
		sprite pSpr = pFE.getSprite(IMG_GAME);

		if (currentTask < tasksThisLevel)
		{
			y = TASK_Y_POS;
			for (st = 0; st < numSubTasks; st++)
			{
				stCol = subTaskColours[st];
				stCount = subTaskCount[st];
				stTotal = getSubTaskTotal(st);
				if (stCount < stTotal)
				{
					xs = taskSpacing[st];
					x = xs * stCount + TASK_X_POS;
					while (stCount < stTotal)
					{
						alpha = getTaskAlpha(st, stCount);
						if (alpha > 0)
						{
							alpha *= boardFadeIn;
							pOGL.glColor4f(1.0f, 1.0f, 1.0f, 0.3f * alpha);
							pSpr.draw(pOGL, stCol + SPR_GEMS_60, x, y);
						}
						x += xs;
						stCount++;
					}
				}
				y += TASK_Y_SPACING;
			}
			pOGL.glColor4f(1.0f, 1.0f, 1.0f, boardFadeIn);
		}
	}
	/**
	 * Writes settings and stats. With doGamestate set, pending coins are saved as collected, and the
	 * board, progress and tasks are saved under keys that include the mode. A completed level other
	 * than the last moves on to the next one before the board is saved.
	 */
	void saveGame(boolean doGamestate)
	{
		int x, y, val;
		String keyVal;
		boarditem b;

		long time;
		Integer n;

		if (doGamestate)
		{
			// Pending coins count as collected in the save, so they are still there after a reload;
			// the game that goes on counts them as they land. The last level stays, and a reload
			// plays its end again.
			if (coinsCollected + pendingCoins > currentLevel && currentLevel < NUM_LEVELS - 1)
			{
				currentLevel++;
				initLevel();
			}
			for (y = 0; y < 8; y++)
			{
				for (x = 0; x < 8; x++)
				{
					// The key is "iB", the mode, x and y run together. For example, mode 1 and
					// cell (3,4) give "iB134".
					keyVal = "iB" + gameMode + x + y;
					b = gameBoard[x][y];
					// A coin still dropping onto the board is saved in its top cell.
					val = (x == coinColumn && y == 0) ? 7 : b.type;
					// The bomb flag is stored in the same int, with SAVE_MASK_BOMB set.
					if (b.isBomb)
						val |= SAVE_MASK_BOMB;
					setSaveInt(keyVal, val);
				}
			}
	
			setGameModeSaveBool("iGAME_AVAILABLE", true);
			setGameModeSaveInt("iGO3", groupOf3);
			setGameModeSaveInt("iGO4", groupOf4);
			setGameModeSaveInt("iGO5", groupOf5);
	
			time = getElapsedTime();
			setGameModeSaveInt("iTIME", (int)time);
			time = currentMillis - levelTime;
			setGameModeSaveInt("iLEVEL_TIME", (int)time);
	
			setGameModeSaveInt("iSCORE", score);
			setGameModeSaveInt("iLASTSCORE", lastScore);
			setGameModeSaveInt("iJEWELS_COLLECTED", jewelsCollected);
	
			setGameModeSaveInt("iJOKERS", numJokers);
			setGameModeSaveInt("iJOKERS_USED", jokersUsed);
			setGameModeSaveInt("iTASK", currentTask);
			setGameModeSaveInt("iLEVEL", currentLevel);
			setGameModeSaveInt("iCOINS_COLLECTED", coinsCollected + pendingCoins);
	
			for (x = 0; x < MAX_SUB_TASKS; x++)
			{
				keyVal = "iTASK_COLS" + gameMode + x;
				n = subTaskColours[x];
				saveDictionary.put(keyVal, n);
	
				keyVal = "iTASK_COUNTS" + gameMode + x;
				// Gems still flying are saved as counted, since the objects themselves are not
				// saved.
				n = subTaskCount[x] + subTaskPending[x];
				saveDictionary.put(keyVal, n);
			}
	
			if (gameMode == GAME_MODE_ACTION)
				setSaveInt("iMULTIPLIER", bonusMultiplier);
		}
		// Settings and lifetime stats are written on every save.
		setSaveInt("iMUSIC_VOL", musicVol);
		setSaveInt("iFX_VOL", fxVol);
		setSaveInt("iSTAT_GO3", relaxStatGroupOf3);
		setSaveInt("iSTAT_GO4", relaxStatGroupOf4);
		setSaveInt("iSTAT_GO5", relaxStatGroupOf5);
		setSaveInt("iSTAT_JEWELS", relaxStatJewelsCollected);
		setSaveInt("iSTAT_JOKERS", relaxStatJokers);
		setSaveInt("iSTAT_COMBOS", relaxStatCombo);
		setSaveInt("iSTAT_TIME", relaxStatTime);
		setSaveInt("iSTAT_SCORE", relaxStatScore);
		writeHashtableBinary();
	}
	/**
	 * initGame runs first and resets the game, and it also marks the save unavailable. The values
	 * below are still read from the in-memory dictionary loaded earlier.
	 */
	void initSavedGame()
	{
		int x, y, val, i;
		String keyVal;
		long time;
		boarditem b;

		initGame();
		boardFadeIn = 0.0f;
		for (y = 0; y < 8; y++)
		{
			for (x = 0; x < 8; x++)
			{
				b = gameBoard[x][y];
				keyVal = "iB" + gameMode + x + y;
				val = getSaveInt(keyVal);
				// The cell type is in the low five bits. The bomb flag comes from SAVE_MASK_BOMB.
				b.type = (val & 0x1f);
				if ((val & SAVE_MASK_BOMB) != 0)
				{
					b.isBomb = true;
					b.bombOverlayFrame = 0;
					b.bombFrame = 0;
				}
				else if (b.type == OBJ_TYPE_WARP)
					createWarp(b, true);
			}
		}
		groupOf3 = getGameModeSaveInt("iGO3");
		groupOf4 = getGameModeSaveInt("iGO4");
		groupOf5 = getGameModeSaveInt("iGO5");

		time = getGameModeSaveInt("iTIME");
		// Sets gameTime back so the elapsed time equals the saved value.
		gameTime = currentMillis - time;
		time = getGameModeSaveInt("iLEVEL_TIME");
		levelTime = currentMillis - time;

		numJokers = getGameModeSaveInt("iJOKERS");
		jokersUsed = getGameModeSaveInt("iJOKERS_USED");
		currentTask = getGameModeSaveInt("iTASK");
		currentLevel = getGameModeSaveInt("iLEVEL");
		coinsCollected = getGameModeSaveInt("iCOINS_COLLECTED");
		setTasksThisLevel();

		score = getGameModeSaveInt("iSCORE");
		lastScore = getGameModeSaveInt("iLASTSCORE");
		jewelsCollected = getGameModeSaveInt("iJEWELS_COLLECTED");

		for (i = 0; i < MAX_SUB_TASKS; i++)
		{
			keyVal = "iTASK_COLS" + gameMode + i;
			subTaskColours[i] = getSaveInt(keyVal);

			keyVal = "iTASK_COUNTS" + gameMode + i;
			subTaskCount[i] = getSaveInt(keyVal);
		}

		numSubTasks = 0;
		// Mask pieces already earned are shown at a late animation frame.
		for (i = 0; i < coinsCollected; i++)
			maskAnimCount[i] = (4 * 6);

		// Rebuilds the spacing and alpha for each sub-task row, stopping at a task entry of 0; there
		// are none once every task of the level is done.
		if (currentTask < tasksThisLevel)
			do
			{
				setTaskVals();
				numSubTasks++;
			} while (numSubTasks < MAX_SUB_TASKS && getSubTaskTotal(numSubTasks) > 0);

		if (gameMode == GAME_MODE_ACTION)
		{
			bonusMultiplier = getSaveInt("iMULTIPLIER");
		}

        pSound.setBackgroundMusicVolume(musicVol);
		startInGameTune();
		// Recomputes the endless target and base from the restored level.
		calcEndlessTarget();
	}
	void startInGameTune()
	{
		int t;
		if (gameMode == GAME_MODE_ACTION)
		{
			// In action mode the tune follows the multiplier: (m - 1) / 2, so multiplier 5 gives
			// tune 2. Both modes cap it at TUNE_LEVEL4.
			t = ((bonusMultiplier - 1) / 2);
			if (t > TUNE_LEVEL4)
				t = TUNE_LEVEL4;
		}
		else
		{
			t = currentLevel;
			if (t > TUNE_LEVEL4)
				t = TUNE_LEVEL4;
		}
		pSound.playMusic(myContext, t);
	}
	/**
	 * Works on row numSubTasks. Slot i starts at alpha -0.3 * i, so the slots fade in one after
	 * another. The spacing shares the available width among the gems, no wider than
	 * TASK_SPACE_PER_GEM.
	 */
	void setTaskVals()
	{
		int c, i;
		float taskSpace;
		float alpha = 0.0f;
		c = getSubTaskTotal(numSubTasks);
		for (i = 0; i < c; i++)
		{
			taskAlphas[numSubTasks][i] = alpha;
			alpha -= 0.3;
		}

		taskSpace = TASK_SPACE_AVAILABLE / (getSubTaskTotal(numSubTasks) * TASK_SPACE_PER_GEM);
		taskSpace *= TASK_SPACE_PER_GEM;
		if (taskSpace > TASK_SPACE_PER_GEM)
			taskSpace = TASK_SPACE_PER_GEM;
		taskSpacing[numSubTasks] = (int)taskSpace;
	}
	/**
	 * Clears the dictionary and writes default settings, a not-resumable flag for each mode, and
	 * empty high-score tables. gameMode is changed by the loop and restored to classic at the end.
	 */
	void setSaveDefaults()
	{
		int i, hs;

		if (saveDictionary == null)
			saveDictionary = new Hashtable<String, Object>();
		else
			saveDictionary.clear();

		fxVol = 100;
		musicVol = 100;

		pFE.shouldSubmitScoreFlag = 0;
		for (i = 0; i < NUM_GAME_MODES; i++)
		{
			gameMode = i;
			setGameModeSaveBool("iGAME_AVAILABLE", false);
		}
		saveDictionary.put("iVIBRATION", 0);
		saveDictionary.put("iHAD_TUTORIAL", 0);
		saveDictionary.put("iVER", VERSION);

		for (hs = 0; hs < NUM_GAME_MODES; hs++)
		{
			// Endless mode has no local high-score table.
			if (hs == GAME_MODE_ENDLESS)
				continue;
			for (i = 0; i < NUM_LOCAL_HIGH_SCORES; i++)
			{
				setHighScoreForMode(hs, i, 0);
				setHighScoreNameForMode(hs, i, "");
			}
		}

		relaxStatTime = 0;
		relaxStatGroupOf3 = 0;
		relaxStatGroupOf4 = 0;
		relaxStatGroupOf5 = 0;
		relaxStatJokers = 0;
		relaxStatCombo = 0;
		relaxStatScore = 0;
		relaxStatJewelsCollected = 0;
		gameMode = GAME_MODE_CLASSIC;
		setPlayerName("");
	}
	boolean animateMasks()
	{
		int i;
		boolean done = false;
	
		for (i = 0; i <= currentLevel; i++)
		{
			// 27 is last frame, but a count of 26 is penultimate frame.
			// The penultimate frame of the current level's mask signals completion.
			if (maskAnimCount[i] > 0)
			{
				maskAnimCount[i]++;
				if (maskAnimCount[i] > 27)
					maskAnimCount[i] = 27;
				else if (maskAnimCount[i] == 26 && i == currentLevel)
					done = true;
			}
		}
		return done;
	}
	/**
	 * Reads coin c's x from the current level's row of coinDest and adds 2.
	 */
	int getCoinDestX(int c)
	{
		return coinDest[currentLevel][c * 2] + 2;
	}
	int getCoinDestY(int c)
	{
		return coinDest[currentLevel][(c * 2) + 1];
	}
	/**
	 * 1 means vibration is on. The key is written by setSaveDefaults and by the toggle.
	 */
	boolean vibrationActive()
	{
		Integer n;
		n = (Integer)saveDictionary.get("iVIBRATION");
		return (n.intValue() == 1);
	}
	void toggleVibration()
	{
		if (vibrationActive())
			saveDictionary.put("iVIBRATION", 0);
		else
			saveDictionary.put("iVIBRATION", 1);
		clearTouch();
	}

	/**
	 * Returns the first live object with that ID, or null.
	 */
	boarditem getObjByID(int idToGet)
	{
		boarditem b = objList;
		while (b != null && b.objID != idToGet)
			b = b.pLink;
		return b;
	}

	void setLevel(int l)
	{
		currentLevel = l;
	}

	void setTutorialSeen(boolean doSave) {
		saveDictionary.put("iHAD_TUTORIAL", 1);
		if (doSave)
			saveGame(false);
	}
	int getLevel()
	{
		return currentLevel;
	}

	/**
	 * Makes the stars of one warp disappear by animation. The objects free themselves when they
	 * finish.
	 */
	void killWarpStars(boarditem b)
	{
		boarditem star = objList;
		while (star != null)
		{
			if (star.type == OBJ_TYPE_WARP_STAR && star.sibling == b)
				star.anim = ANIM_DISAPPEAR;
			star = star.pLink;
		}
	}
	void resetWarpStarSiblings(boarditem from, boarditem to)
	{
		boarditem star = objList;
		while (star != null)
		{
			if (star.type == OBJ_TYPE_WARP_STAR && star.sibling == from)
				star.sibling = to;
			star = star.pLink;
		}
	}

	FloatBuffer getHighlightColours()
	{
		return highlightColours;
	} 
	/**
	 * Fills the four highlight vertices with red and green equal and blue 0, at a level of sin/2 +
	 * 0.3, which runs from 0.3 to 0.8 and back every 64 frames. The position is rewound before and
	 * after, so drawing reads from the start.
	 */
	void pulseHighlight()
	{
		float col = (float)(Math.sin((float)((highlightCounter & 0x3f) * 2.857143f * 0.017453292519943295)) / 2.0);
		col += 0.3f;
	    highlightColours.position(0);
		for (int i = 0; i < 4; i++)
		{
			highlightColours.put(col);
			highlightColours.put(col);
			highlightColours.put(0.00f);
			highlightColours.put(1.0f);
		}
		highlightColours.position(0);
		highlightCounter++;
	}

	/**
	 * Gives back gems * actionTimeBonus seconds. For example, 4 gems at multiplier 3 give 3.2 s,
	 * adding 3200 to gameTime. If that takes the elapsed time below 0 and the multiplier can still
	 * rise, the next level starts with 30 s elapsed, new tasks and a higher multiplier.
	 */
	void addGameSeconds(float gems)
	{
		float f = (gems * actionTimeBonus[bonusMultiplier - 1]);
		gameTime += 1000.0f * f;
		if (gameTime > currentMillis && bonusMultiplier < MAX_BONUS_MULTIPLIER)
		{
			gameTime = currentMillis - 30000L;
			// Gems flying to the old task's slots are recalled, so they do not count against the
			// new task.
			killJewelsHeadingToTask();
			currentLevel++;
			setTasksThisLevel();
			currentTask = 0;
			initTask();
			bonusMultiplier++;
			if (maskSmokeObj == null)
				createMaskSmoke();
			pSound.playSound(FX_COIN_APPEARS);
			startInGameTune();
		}
	}
	/**
	 * The smoke object is kept in maskSmokeObj so the level end can watch its animation.
	 */
	void createMaskSmoke()
	{
		maskSmokeObj = getFreeObject();
		maskSmokeObj.type = OBJ_TYPE_MASK_SMOKE;
		maskSmokeObj.actualX = -27;
		maskSmokeObj.actualY = 142;
		maskSmokeObj.anim = ANIM_IDLE;
	}
	void killJewelsHeadingToTask()
	{
		boarditem b = objList;
		while (b != null)
		{
			if (b.anim == ANIM_MOVE_TO_TASK)
				b.anim = ANIM_REMOVE_FROM_TASK;
			b = b.pLink;
		}
	}
	/**
	 * Action mode has currentLevel+1 tasks, up to MAX_ACTION_TASKS. Other modes have
	 * currentLevel+2.
	 */
	void setTasksThisLevel() 
	{
		if (gameMode == GAME_MODE_ACTION)
		{
			tasksThisLevel = currentLevel + 1;
			if (tasksThisLevel > MAX_ACTION_TASKS)
				tasksThisLevel = MAX_ACTION_TASKS;
		}
		else
		{
			tasksThisLevel = currentLevel + 2;
		}
	}
	/**
	 * The target rises with each level. Level 0 gives a target of 1000 and a base of 0. Level 1
	 * gives 1000 + 3000 + 2000 = 6000, with a base of 6000 - 2000 = 4000.
	 */
	void calcEndlessTarget()
	{
		int i;
	
		endlessTargetScore = 0;
		int add = 0;
		for (i = 0; i <= currentLevel; i++)
		{
			add += 1000;
			endlessTargetScore += i * 3000;
			endlessTargetScore += add;
		}
		endlessBaseScore = endlessTargetScore - add;
	}
	/**
	 * Per-mode keys add the mode number to the key, so "iSCORE" in mode 2 becomes "iSCORE2".
	 */
	void setGameModeSaveBool(String key, boolean val)
	{
		String keyVal = key + gameMode;
		Integer b;
	
		if (val == true)
			b = 1;
		else
			b = 0;
		saveDictionary.put(keyVal, b);
	}
	void setGameModeSaveInt(String key, int val)
	{
		String keyVal = key + gameMode;
		saveDictionary.put(keyVal, val);
	}
	boolean getGameModeSaveBool(String key)
	{
		String keyVal = key + gameMode;
		Integer b = (Integer)saveDictionary.get(keyVal);
		return (b.intValue() == 1);
	}
	/**
	 * Unboxes the stored value, so the key must already be present.
	 */
	int getGameModeSaveInt(String key)
	{
		String keyVal = key + gameMode;
		Integer n = (Integer)saveDictionary.get(keyVal);
		return n.intValue();
	}
	int getHighScoreForMode(int gm, int idx)
	{
		String key = "iHS" + gm + "_" + idx;
		Integer hs = (Integer)saveDictionary.get(key);
		return hs.intValue();
	}
	/**
	 * A missing name is stored and returned as "ANONYMOUS".
	 */
	String getHighScoreNameForMode(int gm, int idx)
	{
		String key = "sHSNAME" + gm + "_" + idx;
		String name = (String)saveDictionary.get(key);
		if (name == null)
		{
			setHighScoreNameForMode(gm, idx, "ANONYMOUS");
			name = "ANONYMOUS";
		}
		return name;
	}
	void setHighScoreForMode(int gm, int idx, int hs)
	{
		String key = "iHS" + gm + "_" + idx;
		saveDictionary.put(key, hs);
	}
	void setHighScoreNameForMode(int gm, int idx, String name)
	{
		String key = "sHSNAME" + gm + "_" + idx;
		saveDictionary.put(key, name);
	}
	/**
	 * An empty or missing name is returned as "ANONYMOUS", but an empty string is what gets
	 * stored.
	 */
	String getPlayerName()
	{
		String name = getSaveString("sPNAME");
		if (name == null || name.length() == 0)
		{
			setPlayerName("");
			name = "ANONYMOUS";
		}
		return name;
	}
	void setPlayerName(String name)
	{
		saveDictionary.put("sPNAME", name);
	}
	/**
	 * Turns levelTime from a start time into the level's duration, then adds this level's counts
	 * to the lifetime stats.
	 */
	void updateStats()
	{
		levelTime  = currentMillis - levelTime;
	
		relaxStatGroupOf3 += groupOf3;
		relaxStatGroupOf4 += groupOf4;
		relaxStatGroupOf5 += groupOf5;
		relaxStatTime += (int)( levelTime / 1000);
		relaxStatJokers += jokersUsed;
		relaxStatJewelsCollected += jewelsCollected;
		// Reset, so the next level's jewels are counted from zero for the stats.
		jewelsCollected = 0;
	 	saveGame(false);
	}
	/**
	 * Keeps the low 15 bits, giving a value from 0 to 32767 that is never negative.
	 */
	public int arc4random()
	{
		return myRand.nextInt() & 0x00007fff;
	}
	private void writeHashtableBinary()
	{
		int length, myInt;
		Object key;
		String keyStr, value;
		Enumeration<String> e;
		try (FileOutputStream os = myContext.openFileOutput("savedata.dic", Context.MODE_PRIVATE))
		{
			// Writes the same layout loadSaveData reads: a 2-byte count, then for each key a
			// 1-byte length and the key bytes, then an int or a string value.
			length = saveDictionary.size();
			os.write(length & 0xff);
			os.write((length >> 8) & 0xff);
			
			e = saveDictionary.keys();
			while (e.hasMoreElements())
			{
				key = e.nextElement();
				keyStr = key.toString();
				// Keys longer than 255 bytes would not fit the single length byte.
				byte keyBytes[] = keyStr.getBytes();
				os.write(keyBytes.length);
				os.write(keyBytes);
				if (keyStr.startsWith("i"))
				{
					Integer n = (Integer)saveDictionary.get(key);
					myInt = n.intValue();
					os.write(myInt & 0xff);
					os.write((myInt >> 8) & 0xff);
					os.write((myInt >> 16) & 0xff);
					os.write((myInt >> 24) & 0xff);
				}
				else if (keyStr.startsWith("s"))
				{
					value = (String)saveDictionary.get(key);
					byte bodyBytes[] = value.getBytes();
					length = bodyBytes.length;
					os.write(length & 0xff);
					os.write((length >> 8) & 0xff);
					os.write((length >> 16) & 0xff);
					os.write(bodyBytes);
				}
				else
					Log.e("Unrecognized read key", keyStr);
			}
		}
		catch (IOException io)
		{
		}
	}
	/**
	 * Auto-unboxing means the key must be present.
	 */
	private int getSaveInt(String key)
	{
		Integer n = (Integer)saveDictionary.get(key);
		return n;
	}
	private void setSaveInt(String key, int n)
	{
		saveDictionary.put(key, n);
	}
	private String getSaveString(String key)
	{
		return (String)saveDictionary.get(key);
	}

	/**
	 * In game, this shows the pause screen, and doSave also writes the whole game state.
	 */
	public void pauseGame(boolean doSave)
	{
		if (gameState == GAME_STATE_IN_GAME)
		{
			pFE.initScreen(SCR_PAUSE);
			pFE.transOnFromRight();
			pFE.optionsFromBE = true;
			if (doSave)
				saveGame(true);
		}
		else if (!doSave) // the Back key; an activity pause leaves the front end as it is
			pFE.dealBackButtonPressed();
	}
}
