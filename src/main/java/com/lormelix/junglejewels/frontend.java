/*
 * Drives every menu screen around play. The constructor loads all sheets, fonts and effects, then
 * opens the main menu. Each frame the game calls process with the touch, then draw. A release on a
 * lit button goes to buttonPressed, which either builds another screen through initScreen and
 * slides it in, or returns an FE_STATE_* for the game to act on. All screens share one buttons
 * array indexed by per-screen ids, so initScreen must deactivate every slot first. The
 * IMG_GAME_OVER slot is reloaded with whichever of three sheets the screen needs. destroyOGL and
 * restoreOGL bracket the loss of the GL context.
 */
package com.lormelix.junglejewels;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Front end: loads the sprite sheets, fonts and sound effects, and runs the menu screens. Screens
 * are laid out in the 480x320 layout space; each screen numbers its own buttons (BUTTON_*).
 */
public class frontend implements constants
{
	game pGame;
	GL10 pOGL;
	sound pSound;
	int boundTexture = -1;
	/**
	 * Horizontal slide offset in layout units: ORIGINAL_WIDTH when a slide starts, 0 once settled;
	 * draw copies it into every font's print position so text slides with the screen.
	 */
	float screenPosition;
	float screenScale;
	/**
	 * Added, in window pixels, to the left edge of each scissor box.
	 */
	float screenXAdjust;
	int currentScreen;
	/**
	 * When set, draw renders the game behind the options screen and Back returns to pause instead
	 * of the main menu; SCR_MAIN clears it.
	 */
	boolean optionsFromBE;
	/**
	 * When set, the How-to Menu button marks the tutorial seen and restarts the game instead of
	 * returning to howReturnScreen.
	 */
	boolean howToForced;
	/**
	 * Set when the success screen is left, so the game-over screen shows the completed heading
	 * instead of the sheet's game-over picture.
	 */
	boolean gameWasCompleted;
	int shouldSubmitScoreFlag;
	FloatBuffer fbBoardRect;

	sprite sprites[] = new sprite[NUM_IMAGES];
	font fonts[] = new font[NUM_FONTS];
	button buttons[] = new button[MAX_BUTTONS];
	key keys[] = new key[NUMBER_OF_KEYS];

	// Sheets by file name; the IMG_GAME_OVER slot takes one of the last three
	final String sheetNames[] = {"bg", "fe", "game", "panel", "mainmenu", "gameover", "success"};
	final String fontNames[] = {"font_tiny", "font_small", "font_large"};
	/**
	 * One page per entry; page n also draws element SPR_FE_HOW1 + n, so each added page needs its
	 * matching sheet element.
	 */
	final String howToText[] = {
		"Swap two neighbouring jewels to line up three or more of one colour. Tap a jewel and then its neighbour, or drag it.",
		"The panel on the left shows the jewels each task asks for. Every finished task drops a gold coin onto the board.",
		"Bring the coin down to the bottom row to earn a piece of the mask. Complete the mask to finish the level.",
		"Four in a row leave a bomb that clears the jewels around it. Five leave a warp: swap it with a jewel to clear that colour.",
		"The last task of a level gives a joker. Tap the joker tray, then tap one cell twice to clear its row and column."
	};
	/**
	 * Paired by index with the values array built in draw; entry 3 is shown as minutes and
	 * seconds.
	 */
	final String statLabels[] = {"Groups of 3", "Groups of 4", "Groups of 5", "Time played", "Jewels collected", "Jokers used", "Best combo", "Total score"};
	// The button that Back stands for on each screen, by SCR_* id; -1 where a screen has none
	final int backButtons[] = {BUTTON_MAIN_EXIT, BUTTON_PAUSE_CONTINUE, -1, -1, 0, 0, BUTTON_GAME_OVER_MENU, BUTTON_OP_BACK,
		BUTTON_HOW_MENU, BUTTON_HS_MENU, -1, BUTTON_CLASSIC_BACK, BUTTON_ACTION_BACK, BUTTON_RELAX_BACK, BUTTON_ENDLESS_BACK, 0};

	/**
	 * Which sheetNames index the IMG_GAME_OVER slot holds now; the constructor's first load sets
	 * it to IMG_GAME_OVER.
	 */
	int gameOverSheet = -1;
	int transState = TRANS_DONE;
	/**
	 * A state queued by the Back key; the next process returns it once, then resets it to
	 * FE_STATE_NORMAL.
	 */
	int pendingState = FE_STATE_NORMAL;
	/**
	 * Touch state of the previous frame; comparing it with the current one tells a press from a
	 * release.
	 */
	boolean wasTouched;
	/**
	 * Button pressed at the start of the current touch, -1 for none; only that button can fire on
	 * release.
	 */
	int litButton = -1;
	int litKey = -1;
	int howPage;
	int howReturnScreen;
	int hsMode;
	/**
	 * Table index of the latest score, -1 when it made no table; it shows or hides the name box.
	 */
	int newScorePlace = -1;
	int newScoreMode;
	boolean enteringName;
	String nameEntry = "";
	/**
	 * -1 for both applied volumes, so the first process always pushes both volumes to the sound
	 * object.
	 */
	int appliedMusicVol = -1;
	int appliedFxVol = -1;
	FloatBuffer fbMaskBlock;
	FloatBuffer maskBlockColours;

	public frontend(game pg, GL10 gl)
	{
		int i;

		pGame = pg;
		pOGL = gl;
		pSound = new sound();
		for (i = 0; i < FX_NUM; i++)
			pSound.loadFX(pGame.myContext, i);
		for (i = 0; i < MAX_BUTTONS; i++)
			buttons[i] = new button();

		for (i = 0; i < NUM_IMAGES; i++)
			loadSheet(i, i);
		for (i = 0; i < NUM_FONTS; i++)
			fonts[i] = new font(this, fontNames[i], pGame.screenWidth, pGame.screenHeight);

		// Keyboard: A-J, K-T, then U-Z, space, delete ('<') and done ('>')
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ <>";
		// Ten keys per row: column i % 10, row i / 10; e.g. i = 12 ('M') sits at x = 42 + 2 * (40
		// + KEY_SPACING), y = 140. NUMBER_OF_KEYS may not exceed the length of chars, or charAt
		// throws.
		for (i = 0; i < NUMBER_OF_KEYS; i++)
			keys[i] = new key(42 + (i % 10) * (40 + KEY_SPACING), 90 + (i / 10) * 50, chars.charAt(i));

		// Vertex order suits GL_TRIANGLE_STRIP: lower pair, then upper pair, giving a 40x40 quad
		// centred on the origin.
		float board[] = {-20, -20, 20, -20, -20, 20, 20, 20};
		fbBoardRect = makeFloatBuffer(board);
		// A 118x92 quad centred on the origin; drawMaskBlock adds half of each size, so its x and
		// y mark the top-left corner.
		float block[] = {-59, -46, 59, -46, -59, 46, 59, 46};
		fbMaskBlock = makeFloatBuffer(block);
		float blockColours[] = new float[16];
		// Steps four floats at a time: the same opaque RGBA colour for each of the four vertices.
		for (i = 0; i < 16; i += 4)
		{
			blockColours[i] = 0.16f;
			blockColours[i + 1] = 0.1f;
			blockColours[i + 2] = 0.05f;
			blockColours[i + 3] = 1.0f;
		}
		maskBlockColours = makeFloatBuffer(blockColours);

		// Also switches the game into GAME_STATE_FRONTEND.
		initScreen(SCR_MAIN);
	}

	private InputStream openAsset(String name) throws IOException
	{
		return pGame.myContext.getAssets().open(name);
	}

	/**
	 * Reads sheet file number sheet (see sheetNames) into slot img and makes its texture.
	 */
	private void loadSheet(int img, int sheet)
	{
		// The shared slot is reused, so its old texture is deleted first; gameOverSheet must be
		// set before loadTexture, which reads it to choose the PNG.
		if (img == IMG_GAME_OVER)
		{
			if (sprites[img] != null)
				pOGL.glDeleteTextures(1, sprites[img].textureName);
			gameOverSheet = sheet;
		}
		// The .spr file describes the sheet's elements; the PNG with the same base name holds the
		// pixels.
		try (InputStream in = openAsset(sheetNames[sheet] + ".spr"))
		{
			sprites[img] = new sprite(this, in, img);
		}
		catch (IOException e)
		{
			// A missing asset becomes an unchecked exception, which ends the constructor or the
			// screen change that asked for it.
			throw new RuntimeException("missing sheet " + sheetNames[sheet], e);
		}
		loadTexture(img);
	}

	// The IMG_GAME_OVER slot holds the sheet of the screen on show
	private void useGameOverSheet(int sheet)
	{
		if (gameOverSheet != sheet)
			loadSheet(IMG_GAME_OVER, sheet);
	}

	private void loadTexture(int img)
	{
		sprite s = sprites[img];
		// Slot and file index are equal except for the IMG_GAME_OVER slot, which loads whatever
		// sheet it holds now.
		int sheet = img == IMG_GAME_OVER ? gameOverSheet : img;
		Bitmap bmp;
		try (InputStream in = openAsset(sheetNames[sheet] + ".png"))
		{
			bmp = BitmapFactory.decodeStream(in);
		}
		catch (IOException e)
		{
			throw new RuntimeException("missing sheet " + sheetNames[sheet], e);
		}

		// A fresh GL name goes into the sprite's textureName buffer and is copied to tname for
		// binding.
		pOGL.glGenTextures(1, s.textureName);
		s.tname = s.textureName.get(0);
		pOGL.glBindTexture(GL10.GL_TEXTURE_2D, s.tname);
		boundTexture = s.tname;
		pOGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		pOGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
		// The pixels were uploaded to GL, so the bitmap's memory is freed at once.
		bmp.recycle();
	}

	/**
	 * Frees GL textures only; the sprite and font objects stay, so restoreOGL can upload them
	 * again.
	 */
	void destroyOGL()
	{
		for (int i = 0; i < NUM_IMAGES; i++)
			pOGL.glDeleteTextures(1, sprites[i].textureName);
		for (int i = 0; i < NUM_FONTS; i++)
			pOGL.glDeleteTextures(1, fonts[i].tbName);
		boundTexture = -1;
	}

	/**
	 * Runs on a new GL context: each slot's PNG is uploaded again without rereading its .spr, and
	 * the fonts are rebuilt.
	 */
	void restoreOGL(GL10 gl)
	{
		pOGL = gl;
		pGame.pOGL = gl;
		boundTexture = -1;
		for (int i = 0; i < NUM_IMAGES; i++)
			loadTexture(i);
		for (int i = 0; i < NUM_FONTS; i++)
			fonts[i] = new font(this, fontNames[i], pGame.screenWidth, pGame.screenHeight);
	}

	/**
	 * Buttons scale about their centre: the menu buttons of the front-end sheet, and the main
	 * menu's mode pictures, buttons and arrows.
	 */
	boolean isButton(int asset, int element)
	{
		if (asset == IMG_FE)
			return (element >= SPR_FE_CROSS && element <= SPR_BUTTON_CLASSIC_SMALL_H) || element == SPR_TEXT_BOX;
		return asset == IMG_GAME_OVER && gameOverSheet == IMG_GAME_OVER && element <= SPR_MM_RIGHT_ARROW;
	}

	// Buttons with a lit "_H" element one after their own; the others grow when lit
	private boolean hasLitFrame(button b)
	{
		if (b.img == IMG_FE)
			return b.frame >= SPR_FE_RESTART && b.frame != SPR_TEXT_BOX;
		return b.frame >= SPR_MM_SCORES && b.frame < SPR_MM_LEFT_ARROW;
	}

	/**
	 * GL pointer calls need a direct buffer in native byte order, 4 bytes per float; position 0
	 * makes GL read from the first value.
	 */
	public FloatBuffer makeFloatBuffer(float[] arr)
	{
		ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer fb = bb.asFloatBuffer();
		fb.put(arr);
		fb.position(0);
		return fb;
	}

	sprite getSprite(int i)
	{
		return sprites[i];
	}

	font getFont(int i)
	{
		return fonts[i];
	}

	void drawFEBG()
	{
		sprites[IMG_BG].draw(pOGL, SPR_JUNGLE, 0, 0);
	}

	void resetPrintPos(font f)
	{
		f.setXPrintPos((int)screenPosition);
	}

	/**
	 * Clips drawing to a layout box (480x320, y down), turned into window pixels.
	 */
	void setGLScissor(int x, int y, int w, int h)
	{
		// GL's scissor origin is the bottom-left, so y is flipped: a box at y = 20, h = 100 starts
		// 320 - 20 - 100 = 200 layout units up, times screenScale. The test is left enabled for
		// the caller to disable.
		pOGL.glEnable(GL10.GL_SCISSOR_TEST);
		pOGL.glScissor((int)(x * screenScale + screenXAdjust), (int)((ORIGINAL_HEIGHT - y - h) * screenScale),
				(int)(w * screenScale), (int)(h * screenScale));
	}

	void drawMultiBonus(int x, int value)
	{
		font f = fonts[FONT_SMALL];
		f.setColour(1.0f, 0.9f, 0.3f, 1.0f);
		f.drawString("+" + value, x, 236, ALIGN_TC);
	}

	void drawMaskBlock(int x, int y)
	{
		drawRect(x + 59, y + 46, maskBlockColours, fbMaskBlock);
	}

	/**
	 * Untextured quad centred on (x, y), with per-vertex colours.
	 */
	void drawRect(int x, int y, FloatBuffer colours, FloatBuffer rect)
	{
		// Texturing is switched off for an untextured quad, and the colour array is enabled only
		// for this draw.
		pOGL.glDisable(GL10.GL_TEXTURE_2D);
		pOGL.glEnableClientState(GL10.GL_COLOR_ARRAY);
		pOGL.glPushMatrix();
		// y is flipped against screenHeight, because GL's y runs upward.
		pOGL.glTranslatef(x, pGame.screenHeight - y, 0);
		pOGL.glVertexPointer(2, GL10.GL_FLOAT, 0, rect);
		pOGL.glColorPointer(4, GL10.GL_FLOAT, 0, colours);
		pOGL.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		pOGL.glPopMatrix();
		pOGL.glDisableClientState(GL10.GL_COLOR_ARRAY);
		pOGL.glEnable(GL10.GL_TEXTURE_2D);
		// Resets the current colour to white so later textured draws are not tinted.
		pOGL.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
	}

	void transOnFromRight()
	{
		screenPosition = ORIGINAL_WIDTH;
		transState = TRANS_ON_FROM_RIGHT;
	}

	private void addButton(int id, int img, int frame, int x, int y)
	{
		// Slots are reused across screens, so every field, size included, is rewritten; the size
		// comes from the sprite element.
		button b = buttons[id];
		b.img = img;
		b.frame = frame;
		b.pSpr = sprites[img];
		b.x = x;
		b.y = y;
		b.w = b.pSpr.getElementWidth(frame);
		b.h = b.pSpr.getElementHeight(frame);
		b.active = true;
		b.lit = false;
		b.hidden = false;
	}

	// A menu button of the front-end sheet, centred across the screen
	private void addMenuButton(int id, int frame, int y)
	{
		// Centred; e.g. an element 200 wide goes at x = (480 - 200) / 2 = 140.
		addButton(id, IMG_FE, frame, (ORIGINAL_WIDTH - sprites[IMG_FE].getElementWidth(frame)) / 2, y);
	}

	private void addBackButton(int id)
	{
		addButton(id, IMG_FE, SPR_BUTTON_BACK, 8, 276);
	}

	void initScreen(int scr)
	{
		int i;

		currentScreen = scr;
		pGame.gameState = GAME_STATE_FRONTEND;
		screenPosition = 0;
		transState = TRANS_DONE;
		litButton = -1;
		litKey = -1;
		enteringName = false;
		// Without this, ids from the previous screen would stay clickable and drawn.
		for (i = 0; i < MAX_BUTTONS; i++)
			buttons[i].active = false;

		switch (scr)
		{
			case SCR_MAIN:
				optionsFromBE = false;
				useGameOverSheet(IMG_GAME_OVER);
				// The mode picture is SPR_MM_CLASSIC + gameMode, so mode elements must be
				// consecutive and in GAME_MODE_* order.
				addButton(BUTTON_MAIN_GAME_MODE, IMG_GAME_OVER, SPR_MM_CLASSIC + pGame.gameMode, GAME_MODE_BUTTON_CENTRE, 60);
				addButton(BUTTON_MAIN_ARROW_LEFT, IMG_GAME_OVER, SPR_MM_LEFT_ARROW, LEFT_ARROW_POS, 86);
				addButton(BUTTON_MAIN_ARROW_RIGHT, IMG_GAME_OVER, SPR_MM_RIGHT_ARROW, RIGHT_ARROW_POS, 86);
				addButton(BUTTON_MAIN_SCORES, IMG_GAME_OVER, SPR_MM_SCORES, 70, 206);
				addButton(BUTTON_MAIN_OPTIONS, IMG_GAME_OVER, SPR_MM_OPTIONS, 190, 206);
				addButton(BUTTON_MAIN_STATS, IMG_GAME_OVER, SPR_MM_STATS, 310, 206);
				addButton(BUTTON_MAIN_EXIT, IMG_FE, SPR_BUTTON_BACK, 8, 276);
				break;
			case SCR_CLASSIC_MODE:
			case SCR_ACTION_MODE:
			case SCR_RELAX_MODE:
			case SCR_ENDLESS_MODE:
				// The four mode screens follow SCR_CLASSIC_MODE in GAME_MODE_* order; e.g.
				// SCR_ACTION_MODE gives mode 1.
				pGame.gameMode = scr - SCR_CLASSIC_MODE;
				addMenuButton(BUTTON_CLASSIC_NEW_GAME, SPR_FE_NEW_GAME, 90);
				addMenuButton(BUTTON_CLASSIC_LOAD_GAME, SPR_FE_LOAD_GAME, 150);
				buttons[BUTTON_CLASSIC_LOAD_GAME].hidden = !pGame.getGameModeSaveBool(KEY_GAME_AVAILABLE);
				// Only score attack shows How to play; the other three use the classic back id.
				if (scr == SCR_ACTION_MODE)
				{
					addMenuButton(BUTTON_ACTION_HOW_TO_PLAY, SPR_FE_HOW_TO_PLAY, 210);
					addBackButton(BUTTON_ACTION_BACK);
				}
				else
					addBackButton(BUTTON_CLASSIC_BACK);
				break;
			case SCR_HOW_TO_PLAY:
				// Each visit starts on the first page; showHowToPage then hides Prev.
				howPage = 0;
				addButton(BUTTON_HOW_MENU, IMG_FE, SPR_FE_BIG_MENU, 176, 270);
				addButton(BUTTON_HOW_PREV, IMG_FE, SPR_FE_PREV, 20, 270);
				addButton(BUTTON_HOW_NEXT, IMG_FE, SPR_FE_NEXT, 340, 270);
				showHowToPage();
				break;
			case SCR_PAUSE:
				addMenuButton(BUTTON_PAUSE_CONTINUE, SPR_FE_CONTINUE, 50);
				addMenuButton(BUTTON_PAUSE_RESTART, SPR_FE_RESTART, 110);
				addMenuButton(BUTTON_PAUSE_OPTIONS, SPR_FE_OPTIONS, 170);
				addMenuButton(BUTTON_PAUSE_SAVE_AND_QUIT, SPR_FE_SAVE_AND_QUIT, 230);
				break;
			case SCR_OPTIONS:
				addButton(BUTTON_OP_MUSIC_VOL, IMG_FE, SPR_FE_SLIDE_BAR_1, SLIDER_POS_X, 70);
				addButton(BUTTON_OP_FX_VOL, IMG_FE, SPR_FE_SLIDE_BAR_2, SLIDER_POS_X, 120);
				addButton(BUTTON_OP_VIBRATION, IMG_FE, pGame.vibrationActive() ? SPR_FE_TICK : SPR_FE_CROSS, SLIDER_POS_X, 160);
				addMenuButton(BUTTON_OP_HOW_TO_PLAY, SPR_FE_HOW_TO_PLAY, 220);
				addBackButton(BUTTON_OP_BACK);
				break;
			case SCR_DEBRIEF:
				// These screens have one button, id 0, so any release on it fires.
				addMenuButton(0, SPR_FE_NEXT, 262);
				break;
			case SCR_SUCCESS:
				useGameOverSheet(IMG_GAME_OVER + 2);
				addMenuButton(0, SPR_FE_CONTINUE, 262);
				break;
			case SCR_GAME_OVER:
				useGameOverSheet(IMG_GAME_OVER + 1);
				addButton(BUTTON_GAME_OVER_PLAY_AGAIN, IMG_FE, SPR_FE_PLAY_AGAIN, 20, 262);
				addButton(BUTTON_GAME_OVER_MENU, IMG_FE, SPR_FE_BIG_MENU, 176, 262);
				addButton(BUTTON_GAME_OVER_SCORES, IMG_FE, SPR_FE_SCORES, 310, 262);
				addButton(BUTTON_GAME_OVER_ENTER_NAME, IMG_FE, SPR_TEXT_BOX, NAME_BOX_POS, PLAYER_NAME_POS + 40);
				// Requires checkHighScore to have run first, which dealGameOver does.
				buttons[BUTTON_GAME_OVER_ENTER_NAME].hidden = newScorePlace < 0;
				break;
			case SCR_HIGH_SCORES:
				addButton(BUTTON_HS_CLASSIC, IMG_FE, SPR_BUTTON_CLASSIC_SMALL, 60, 50);
				addButton(BUTTON_HS_SCORE_ATTACK, IMG_FE, SPR_BUTTON_SCORE_ATTACK_SMALL, 190, 50);
				addButton(BUTTON_HS_RELAX, IMG_FE, SPR_BUTTON_RELAX_SMALL, 320, 50);
				addBackButton(BUTTON_HS_MENU);
				break;
			case SCR_RELAX_STATS:
				addBackButton(0);
				break;
			default:
				break;
		}
	}

	private void showHowToPage()
	{
		// Keeps howPage within range; e.g. with 5 pages, page 0 hides Prev and page 4 hides Next.
		buttons[BUTTON_HOW_PREV].hidden = howPage == 0;
		buttons[BUTTON_HOW_NEXT].hidden = howPage == howToText.length - 1;
	}

	private int buttonAt(int x, int y)
	{
		// Half-open rectangles; on overlap the lowest id wins; inactive or hidden buttons never
		// match.
		for (int i = 0; i < MAX_BUTTONS; i++)
		{
			button b = buttons[i];
			if (b.active && !b.hidden && x >= b.x && x < b.x + b.w && y >= b.y && y < b.y + b.h)
				return i;
		}
		return -1;
	}

	private int keyAt(int x, int y)
	{
		for (int i = 0; i < NUMBER_OF_KEYS; i++)
		{
			key k = keys[i];
			// A hit box 40 wide centred on xPos, from 12 above to 32 below yPos; e.g. the key at
			// (42, 90) takes x 22 to 61 and y 78 to 121.
			if (x >= k.xPos - 20 && x < k.xPos + 20 && y >= k.yPos - 12 && y < k.yPos + 32)
				return i;
		}
		return -1;
	}

	/**
	 * One front-end frame: applies changed volumes, moves the slide, and handles the touch. A
	 * press lights the button under it, a slider follows the finger, and releasing on the lit
	 * button fires it. Returns the FE_STATE_* the game must act on.
	 */
	int process(GL10 gl, boolean hadTouch, int x, int y)
	{
		// Read before the reset below, so a Back result is returned on exactly one frame.
		int state = pendingState;

		pOGL = gl;
		pendingState = FE_STATE_NORMAL;
		// Volumes reach the sound object only when they change, not every frame.
		if (pGame.musicVol != appliedMusicVol)
		{
			appliedMusicVol = pGame.musicVol;
			pSound.setBackgroundMusicVolume(appliedMusicVol);
		}
		if (pGame.fxVol != appliedFxVol)
		{
			appliedFxVol = pGame.fxVol;
			pSound.setFXVol(appliedFxVol);
		}

		if (transState == TRANS_ON_FROM_RIGHT)
		{
			// Moves a quarter of the remaining distance, at least 4 units: 480, 360, 270, 202.5,
			// and so on, finishing in 4-unit steps. Input is ignored while sliding, but wasTouched
			// is still updated, so a touch held through the slide does not count as a new press.
			screenPosition -= Math.max(screenPosition / 4.0f, 4.0f);
			if (screenPosition <= 0)
			{
				screenPosition = 0;
				transState = TRANS_DONE;
			}
		}
		else if (state == FE_STATE_NORMAL)
		{
			if (enteringName)
				processKeyboard(hadTouch, x, y);
			else if (hadTouch)
			{
				// The button is chosen only on the first frame of a touch; sliding onto another
				// button never lights it.
				if (!wasTouched)
					litButton = buttonAt(x, y);
				if (litButton != -1)
				{
					// Stays lit only while the finger is over it, so sliding off and releasing
					// cancels.
					buttons[litButton].lit = buttonAt(x, y) == litButton;
					// A slider keeps following the finger even off its bar; setVolume clamps the
					// value.
					if (currentScreen == SCR_OPTIONS && (litButton == BUTTON_OP_MUSIC_VOL || litButton == BUTTON_OP_FX_VOL))
						setVolume(litButton, x);
				}
			}
			else if (wasTouched && litButton != -1)
			{
				int b = litButton;
				litButton = -1;
				buttons[b].lit = false;
				// Fires only if the release is over the same button that was pressed.
				if (buttonAt(x, y) == b)
					state = buttonPressed(b);
			}
		}
		wasTouched = hadTouch;
		return state;
	}

	private void setVolume(int slider, int x)
	{
		button b = buttons[slider];
		// Position along the bar as a percentage; e.g. b.x = 200, w = 160, x = 280 gives 80 * 100
		// / 160 = 50. The result is clamped to 0..100.
		int vol = Math.min(100, Math.max(0, (x - b.x) * 100 / b.w));
		if (slider == BUTTON_OP_MUSIC_VOL)
			pGame.musicVol = vol;
		else
			pGame.fxVol = vol;
	}

	private void processKeyboard(boolean hadTouch, int x, int y)
	{
		if (hadTouch)
		{
			if (!wasTouched)
				litKey = keyAt(x, y);
		}
		else if (wasTouched && litKey != -1)
		{
			char c = keys[litKey].character;
			if (keyAt(x, y) != litKey)
				c = 0;
			litKey = -1;
			if (c == '<')
			{
				if (nameEntry.length() > 0)
					nameEntry = nameEntry.substring(0, nameEntry.length() - 1);
			}
			else if (c == '>')
			{
				// Done: the name is kept for later scores and put on the new table entry
				pGame.setPlayerName(nameEntry.trim());
				pGame.setHighScoreNameForMode(newScoreMode, newScorePlace, pGame.getPlayerName());
				pGame.saveGame(false);
				enteringName = false;
			}
			else if (c != 0 && nameEntry.length() < MAX_NAME_LENGTH)
				nameEntry += c;
		}
	}

	/**
	 * What a released button does on the current screen; returns the FE_STATE_* for the game.
	 */
	private int buttonPressed(int b)
	{
		switch (currentScreen)
		{
			case SCR_MAIN:
				if (b == BUTTON_MAIN_ARROW_LEFT || b == BUTTON_MAIN_ARROW_RIGHT)
				{
					// Left adds NUM_GAME_MODES - 1 in place of subtracting 1, so the modulo never
					// sees a negative; e.g. with 4 modes, 0 goes to 3.
					pGame.gameMode = (pGame.gameMode + (b == BUTTON_MAIN_ARROW_LEFT ? NUM_GAME_MODES - 1 : 1)) % NUM_GAME_MODES;
					// Changes the picture in place, with no rebuild of the screen.
					buttons[BUTTON_MAIN_GAME_MODE].frame = SPR_MM_CLASSIC + pGame.gameMode;
				}
				else if (b == BUTTON_MAIN_GAME_MODE)
					openScreen(SCR_CLASSIC_MODE + pGame.gameMode);
				else if (b == BUTTON_MAIN_SCORES)
				{
					// Endless has no table, so its scores button opens the classic table.
					hsMode = pGame.gameMode == GAME_MODE_ENDLESS ? GAME_MODE_CLASSIC : pGame.gameMode;
					openScreen(SCR_HIGH_SCORES);
				}
				else if (b == BUTTON_MAIN_OPTIONS)
					openScreen(SCR_OPTIONS);
				else if (b == BUTTON_MAIN_STATS)
					openScreen(SCR_RELAX_STATS);
				else if (b == BUTTON_MAIN_EXIT)
					pGame.myActivity.finish();
				break;
			case SCR_CLASSIC_MODE:
			case SCR_ACTION_MODE:
			case SCR_RELAX_MODE:
			case SCR_ENDLESS_MODE:
				if (b == BUTTON_CLASSIC_NEW_GAME)
					return FE_STATE_START_GAME;
				if (b == BUTTON_CLASSIC_LOAD_GAME)
					return FE_STATE_LOAD_GAME;
				if (currentScreen == SCR_ACTION_MODE && b == BUTTON_ACTION_HOW_TO_PLAY)
				{
					howReturnScreen = currentScreen;
					openScreen(SCR_HOW_TO_PLAY);
				}
				else
					openScreen(SCR_MAIN);
				break;
			case SCR_HOW_TO_PLAY:
				if (b == BUTTON_HOW_MENU)
				{
					if (howToForced)
					{
						howToForced = false;
						pGame.setTutorialSeen(true);
						return FE_STATE_RESTART_GAME;
					}
					openScreen(howReturnScreen);
				}
				else
				{
					howPage += (b == BUTTON_HOW_NEXT) ? 1 : -1;
					showHowToPage();
				}
				break;
			case SCR_PAUSE:
				if (b == BUTTON_PAUSE_CONTINUE)
					return FE_STATE_UNPAUSE;
				if (b == BUTTON_PAUSE_RESTART)
					return FE_STATE_RESTART_GAME;
				if (b == BUTTON_PAUSE_SAVE_AND_QUIT)
					return FE_STATE_SAVE_AND_QUIT;
				// Options is the only pause button left.
				openScreen(SCR_OPTIONS);
				break;
			case SCR_OPTIONS:
				if (b == BUTTON_OP_VIBRATION)
				{
					pGame.toggleVibration();
					buttons[b].frame = pGame.vibrationActive() ? SPR_FE_TICK : SPR_FE_CROSS;
				}
				else if (b == BUTTON_OP_HOW_TO_PLAY)
				{
					howReturnScreen = SCR_OPTIONS;
					openScreen(SCR_HOW_TO_PLAY);
				}
				else if (b == BUTTON_OP_BACK)
				{
					pGame.saveGame(false);
					openScreen(optionsFromBE ? SCR_PAUSE : SCR_MAIN);
				}
				break;
			case SCR_DEBRIEF:
				return FE_STATE_GO_TO_NEXT_LEVEL;
			case SCR_SUCCESS:
				// Set before dealGameOver so the completed heading shows; dealGameOver rebuilds
				// the screen, which resets screenPosition, so the slide starts afterwards.
				gameWasCompleted = true;
				dealGameOver();
				transOnFromRight();
				break;
			case SCR_GAME_OVER:
				if (b == BUTTON_GAME_OVER_PLAY_AGAIN)
					return FE_STATE_RESTART_GAME;
				if (b == BUTTON_GAME_OVER_MENU)
					openScreen(SCR_MAIN);
				else if (b == BUTTON_GAME_OVER_SCORES)
				{
					hsMode = newScorePlace >= 0 ? newScoreMode : GAME_MODE_CLASSIC;
					openScreen(SCR_HIGH_SCORES);
				}
				else if (b == BUTTON_GAME_OVER_ENTER_NAME)
				{
					nameEntry = "";
					enteringName = true;
				}
				break;
			case SCR_HIGH_SCORES:
				if (b == BUTTON_HS_MENU)
					openScreen(SCR_MAIN);
				else
					hsMode = b - BUTTON_HS_CLASSIC;
				break;
			case SCR_RELAX_STATS:
				openScreen(SCR_MAIN);
				break;
			default:
				break;
		}
		return FE_STATE_NORMAL;
	}

	private void openScreen(int scr)
	{
		initScreen(scr);
		transOnFromRight();
	}

	/**
	 * Back acts as the screen's own back, continue or menu button; on the main menu it leaves the
	 * app. A resulting FE_STATE_* is handed on by the next process.
	 */
	void dealBackButtonPressed()
	{
		// Back while typing only closes the keyboard; the typed name is not stored.
		if (enteringName)
			enteringName = false;
		else if (currentScreen < backButtons.length && backButtons[currentScreen] != -1)
			pendingState = buttonPressed(backButtons[currentScreen]);
	}

	/**
	 * The game has ended: classic and score attack scores go into their table (relax's is put
	 * there by game.levelComplete; endless has none), then the game-over screen shows.
	 */
	void dealGameOver()
	{
		// Any other mode leaves newScorePlace as it was.
		int mode = pGame.gameMode;
		if (mode == GAME_MODE_CLASSIC || mode == GAME_MODE_ACTION)
			checkHighScore(pGame.score, mode);
		else if (mode == GAME_MODE_ENDLESS)
			newScorePlace = -1;
		initScreen(SCR_GAME_OVER);
	}

	/**
	 * Puts score into the mode's local table at its place, shifting the lower entries down, and
	 * remembers the place for name entry (-1 when it did not make the table).
	 */
	void checkHighScore(int score, int mode)
	{
		int i, j;

		// Entries run from highest to lowest. Strict > puts a tie below the existing score; e.g.
		// table 900, 500, 300 with score 500 lands at index 2.
		newScorePlace = -1;
		newScoreMode = mode;
		for (i = 0; i < NUM_LOCAL_HIGH_SCORES; i++)
		{
			if (score > pGame.getHighScoreForMode(mode, i))
			{
				// Shifts from the bottom up so no entry is overwritten before it is copied; the
				// last entry drops off.
				for (j = NUM_LOCAL_HIGH_SCORES - 1; j > i; j--)
				{
					pGame.setHighScoreForMode(mode, j, pGame.getHighScoreForMode(mode, j - 1));
					pGame.setHighScoreNameForMode(mode, j, pGame.getHighScoreNameForMode(mode, j - 1));
				}
				pGame.setHighScoreForMode(mode, i, score);
				pGame.setHighScoreNameForMode(mode, i, pGame.getPlayerName());
				newScorePlace = i;
				// Saved at once, so the new entry is kept even if no name is ever typed.
				pGame.saveGame(false);
				return;
			}
		}
	}

	private void text(int f, String s, int x, int y, int align)
	{
		fonts[f].setColour(1.0f, 1.0f, 1.0f, 1.0f);
		fonts[f].drawString(s, x, y, align);
	}

	private void drawFE(int frame, int x, int y)
	{
		sprites[IMG_FE].draw(pOGL, frame, x, y, true);
	}

	// An element of the front-end sheet centred across the screen
	private void drawFECentred(int frame, int y)
	{
		drawFE(frame, (ORIGINAL_WIDTH - sprites[IMG_FE].getElementWidth(frame)) / 2, y);
	}

	private String timeString(int seconds)
	{
		// e.g. 125 gives "2:05".
		return seconds / 60 + ":" + (seconds % 60 < 10 ? "0" : "") + seconds % 60;
	}

	void draw(GL10 gl)
	{
		int i;

		pOGL = gl;
		// Pause, and options entered from play, draw the game behind them, with blending on so the
		// menu overlays it.
		if (currentScreen == SCR_PAUSE || (currentScreen == SCR_OPTIONS && optionsFromBE))
		{
			pGame.draw(gl);
			gl.glEnable(GL10.GL_BLEND);
		}
		else
			drawFEBG();
		// Fonts take the slide offset, so text moves with the sliding screen.
		for (i = 0; i < NUM_FONTS; i++)
			resetPrintPos(fonts[i]);

		sprite mm = sprites[IMG_GAME_OVER];
		switch (currentScreen)
		{
			case SCR_MAIN:
				drawFE(SPR_FE_MAIN_FRAME, 0, 0);
				// The modes either side of the chosen one show dimmed
				pOGL.glColor4f(1.0f, 1.0f, 1.0f, 0.3f);
				// The chosen mode's picture is drawn by its button; the others sit at multiples of
				// GAME_MODE_BUTTON_SPACING either side of it.
				for (i = 0; i < NUM_GAME_MODES; i++)
					if (i != pGame.gameMode)
						mm.draw(pOGL, SPR_MM_CLASSIC + i, GAME_MODE_BUTTON_CENTRE + (i - pGame.gameMode) * GAME_MODE_BUTTON_SPACING, 60, true);
				pOGL.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
				break;
			case SCR_CLASSIC_MODE:
			case SCR_ACTION_MODE:
			case SCR_RELAX_MODE:
			case SCR_ENDLESS_MODE:
				final int titles[] = {SPR_FE_CLASSIC_TITLE, SPR_FE_ACTION_TITLE, SPR_FE_RELAX_TITLE, SPR_FE_ENDLESS_TITLE};
				drawFECentred(titles[currentScreen - SCR_CLASSIC_MODE], 20);
				break;
			case SCR_HOW_TO_PLAY:
				drawFE(SPR_FE_HOW_TO_FRAME, 10, 10);
				drawFE(SPR_FE_HOW1 + howPage, 24, 40);
				// Wrapped as it is drawn, as restoreOGL makes the fonts anew
				fonts[FONT_SMALL].splitString(howToText[howPage], 220);
				fonts[FONT_SMALL].setColour(1.0f, 1.0f, 1.0f, 1.0f);
				fonts[FONT_SMALL].drawSplitString(230, 40, ALIGN_TL);
				text(FONT_TINY, (howPage + 1) + " / " + howToText.length, 240, 250, ALIGN_TC);
				break;
			case SCR_PAUSE:
				drawFECentred(SPR_FE_PAUSE_FRAME, 30);
				break;
			case SCR_OPTIONS:
				drawFECentred(SPR_FE_OPTION_FRAME, 10);
				text(FONT_SMALL, "Music", 100, 70, ALIGN_TL);
				text(FONT_SMALL, "Effects", 100, 120, ALIGN_TL);
				text(FONT_SMALL, "Vibration", 100, 170, ALIGN_TL);
				drawSlider(buttons[BUTTON_OP_MUSIC_VOL], SPR_FE_OP_SLIDER_1, pGame.musicVol);
				drawSlider(buttons[BUTTON_OP_FX_VOL], SPR_FE_OP_SLIDER_2, pGame.fxVol);
				break;
			case SCR_DEBRIEF:
				drawFECentred(SPR_FE_LEVEL_COMPLETE_TITLE, 10);
				// Label and value pairs for drawTable; levelTime is in milliseconds, so it is
				// divided by 1000 for timeString.
				String lines[] = {"Groups of 3", "" + pGame.groupOf3, "Groups of 4", "" + pGame.groupOf4,
					"Groups of 5", "" + pGame.groupOf5, "Jokers used", "" + pGame.jokersUsed,
					"Time", timeString((int)(pGame.levelTime / 1000)), "Score", "" + pGame.score};
				drawTable(lines, 90);
				break;
			case SCR_SUCCESS:
				mm.draw(pOGL, SPR_SUCCESS_RAINBOW, (ORIGINAL_WIDTH - mm.getElementWidth(SPR_SUCCESS_RAINBOW)) / 2, 20, true);
				mm.draw(pOGL, SPR_SUCCESS_CONGRATS, (ORIGINAL_WIDTH - mm.getElementWidth(SPR_SUCCESS_CONGRATS)) / 2, 110, true);
				text(FONT_LARGE, "Score " + pGame.score, 240, 190, ALIGN_TC);
				break;
			case SCR_GAME_OVER:
				drawGameOver(mm);
				break;
			case SCR_HIGH_SCORES:
				drawFECentred(SPR_FE_SCORE_TITLE, 4);
				for (i = 0; i < NUM_LOCAL_HIGH_SCORES; i++)
				{
					// Five rows per column: column i / 5, row i % 5; e.g. i = 7 goes to column 1,
					// row 2.
					int x = SCORE_AREA_LEFT + (i / 5) * (SCORE_AREA_WIDTH / 2);
					int y = SCORE_AREA_TOP + SCORE_AREA_NAME_SPACING / 2 + (i % 5) * SCORE_AREA_NAME_SPACING;
					text(FONT_SMALL, (i + 1) + ". " + pGame.getHighScoreNameForMode(hsMode, i), x + 4, y, ALIGN_CL);
					text(FONT_SMALL, "" + pGame.getHighScoreForMode(hsMode, i), x + SCORE_AREA_WIDTH / 2 - 8, y, ALIGN_CR);
				}
				break;
			case SCR_RELAX_STATS:
				drawFECentred(SPR_FE_RELAX_STATS_TITLE, 10);
				String stats[] = new String[statLabels.length * 2];
				int values[] = {pGame.relaxStatGroupOf3, pGame.relaxStatGroupOf4, pGame.relaxStatGroupOf5, pGame.relaxStatTime,
					pGame.relaxStatJewelsCollected, pGame.relaxStatJokers, pGame.relaxStatCombo, pGame.relaxStatScore};
				for (i = 0; i < statLabels.length; i++)
				{
					stats[i * 2] = statLabels[i];
					stats[i * 2 + 1] = i == 3 ? timeString(values[i]) : "" + values[i];
				}
				drawTable(stats, 70);
				break;
			default:
				break;
		}
		// While typing, the keyboard replaces the screen's buttons.
		if (!enteringName)
			drawButtons();
		// The name goes over its box, which is the button that changes it
		if (currentScreen == SCR_GAME_OVER && newScorePlace >= 0 && !enteringName)
			text(FONT_SMALL, pGame.getHighScoreNameForMode(newScoreMode, newScorePlace), 240, PLAYER_NAME_POS + 60, ALIGN_CC);
	}

	// Label and value pairs, one row each
	private void drawTable(String[] cells, int y)
	{
		// Rows step 24 down; cells must have an even length, or cells[i + 1] overruns.
		for (int i = 0; i < cells.length; i += 2, y += 24)
		{
			text(FONT_SMALL, cells[i], 110, y, ALIGN_TL);
			text(FONT_SMALL, cells[i + 1], 370, y, ALIGN_TR);
		}
	}

	private void drawSlider(button b, int knob, int vol)
	{
		sprite s = sprites[IMG_FE];
		// The knob is centred at vol percent along the bar; e.g. vol 50 on a bar 160 wide puts its
		// centre at b.x + 80.
		drawFE(knob, b.x + vol * b.w / 100 - s.getElementWidth(knob) / 2, b.y + b.h / 2 - s.getElementHeight(knob) / 2);
	}

	private void drawGameOver(sprite sheet)
	{
		font f;
		int i;

		if (enteringName)
		{
			drawFE(SPR_TEXT_BOX, NAME_BOX_POS, 20);
			text(FONT_SMALL, nameEntry + "_", 240, 40, ALIGN_CC);
			f = fonts[FONT_LARGE];
			for (i = 0; i < NUMBER_OF_KEYS; i++)
			{
				if (i == litKey)
					f.setColour(1.0f, 0.85f, 0.2f, 1.0f);
				else
					f.setColour(1.0f, 1.0f, 1.0f, 1.0f);
				// Space shows as '_'. drawChar takes a position in its own right, so the slide
				// offset is added by hand here.
				f.drawChar(keys[i].character == ' ' ? '_' : keys[i].character, keys[i].xPos + (int)screenPosition, keys[i].yPos);
			}
			text(FONT_TINY, "_ space   < delete   > done", 240, 250, ALIGN_TC);
			return;
		}
		sheet.draw(pOGL, SPR_GAME_BOARD, (ORIGINAL_WIDTH - sheet.getElementWidth(SPR_GAME_BOARD)) / 2, 60, true);
		// Heading comes from the front-end sheet after a completed game, or from the game-over
		// sheet otherwise.
		if (gameWasCompleted)
			drawFECentred(SPR_FE_GAME_OVER_HEAD, 10);
		else
			sheet.draw(pOGL, SPR_GAME_OVER, (ORIGINAL_WIDTH - sheet.getElementWidth(SPR_GAME_OVER)) / 2, 10, true);
		text(FONT_LARGE, "Score " + pGame.score, 240, 80, ALIGN_TC);
		if (newScorePlace >= 0)
		{
			text(FONT_SMALL, "New high score: place " + (newScorePlace + 1), 240, PLAYER_NAME_POS, ALIGN_TC);
			text(FONT_TINY, "tap the name to change it", 240, PLAYER_NAME_POS + 84, ALIGN_TC);
		}
	}

	private void drawButtons()
	{
		for (int i = 0; i < MAX_BUTTONS; i++)
		{
			button b = buttons[i];
			if (!b.active || b.hidden)
				continue;
			// The table on show keeps its button lit
			boolean lit = b.lit || (currentScreen == SCR_HIGH_SCORES && i == BUTTON_HS_CLASSIC + hsMode);
			// A lit frame, where the sheet has one; otherwise the button is drawn scaled up.
			if (lit && hasLitFrame(b))
				b.pSpr.draw(pOGL, b.frame + 1, b.x, b.y, true);
			else
			{
				if (lit)
					b.pSpr.setSpriteScale(1.1f);
				b.pSpr.draw(pOGL, b.frame, b.x, b.y, true);
				// Scale belongs to the sprite and is shared by all its draws, so it is reset
				// straight away.
				b.pSpr.setSpriteScale(1.0f);
			}
		}
	}
}
