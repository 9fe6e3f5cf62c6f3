// The start: runs JungleJewels on the device stand-in and reads commands from standard input, typed
// or piped, printing what the screen shows after each. Run by JUnitCore (see README), as
// Robolectric needs its test runner; surefire does not pick it up as a test.
package com.lormelix.junglejewels;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class play implements constants
{
	static final String HELP = "commands: tap X Y | drag X1 Y1 X2 Y2 | wait N | back | pause | resume | quit"
		+ " (points in the 480x320 layout, y down; wait counts 16 ms frames)";
	static final String MODES[] = {"CLASSIC", "SCORE ATTACK", "RELAX", "ENDLESS"};
	// Board letters by type: the seven gems (lower case when a bomb), coin, warp
	static final String GEMS = "RNPWBGY$@";
	// The names of each screen's buttons, by SCR_* id
	static final String BUTTON_PREFIXES[] = {"BUTTON_MAIN_", "BUTTON_PAUSE_", null, null, null, null, "BUTTON_GAME_OVER_", "BUTTON_OP_",
		"BUTTON_HOW_", "BUTTON_HS_", null, "BUTTON_CLASSIC_", "BUTTON_ACTION_", "BUTTON_RELAX_", "BUTTON_ENDLESS_"};
	static final String GEM_NAMES[] = {"red", "brown", "purple", "white", "blue", "green", "yellow"};

	device d;

	@Test
	public void run() throws Exception
	{
		d = new device();
		d.frames(30);
		System.out.println(HELP);
		System.out.println("board letters: R red, N brown, P purple, W white, B blue, G green, Y yellow (lower case: a bomb), $ coin, @ warp");
		show();
		System.out.flush();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null)
		{
			String w[] = line.trim().split("\\s+");
			int n[] = new int[w.length];
			try
			{
				for (int i = 1; i < w.length; i++)
					n[i] = Integer.parseInt(w[i]);
			}
			catch (NumberFormatException e)
			{
				w[0] = "?";
			}
			System.out.println("> " + line.trim());
			if (w[0].equals("tap") && w.length == 3)
				d.tap(n[1], n[2]);
			else if (w[0].equals("drag") && w.length == 5)
				d.drag(n[1], n[2], n[3], n[4]);
			else if (w[0].equals("wait") && w.length == 2)
				d.frames(n[1]);
			else if (w[0].equals("back"))
				d.back();
			else if (w[0].equals("pause"))
			{
				d.pause();
				System.out.println("(activity paused; 'resume' brings it back)");
				System.out.flush();
				continue;
			}
			else if (w[0].equals("resume"))
				d.resume();
			else if (w[0].equals("quit"))
				break;
			else if (w[0].length() > 0)
			{
				System.out.println(HELP);
				System.out.flush();
				continue;
			}
			d.frames(30);
			if (d.activity.isFinishing())
			{
				System.out.println("the game has closed");
				return;
			}
			show();
			System.out.flush();
		}
		d.quit();
	}

	// Name of a constant of the given prefix with that value
	static String constName(String prefix, int value)
	{
		for (Field f : constants.class.getFields())
		{
			try
			{
				if (f.getName().startsWith(prefix) && f.getType() == int.class && f.getInt(null) == value)
					return f.getName().substring(prefix.length());
			}
			catch (IllegalAccessException e)
			{
				throw new IllegalStateException(e);
			}
		}
		return "#" + value;
	}

	void show()
	{
		game g = d.game();
		frontend fe = d.fe();
		if (g.gameState == GAME_STATE_IN_GAME)
		{
			showGame(g);
			return;
		}
		int scr = fe.currentScreen;
		System.out.println("SCREEN " + constName("SCR_", scr) + (scr == SCR_MAIN ? "  (mode: " + MODES[g.gameMode] + ")" : ""));
		String prefix = scr < BUTTON_PREFIXES.length ? BUTTON_PREFIXES[scr] : null;
		switch (scr)
		{
			case SCR_HOW_TO_PLAY:
				System.out.println("  page " + (fe.howPage + 1) + ": " + fe.howToText[fe.howPage]);
				break;
			case SCR_OPTIONS:
				System.out.println("  music " + g.musicVol + ", effects " + g.fxVol + ", vibration " + (g.vibrationActive() ? "on" : "off")
					+ "  (drag a slider along x " + SLIDER_POS_X + ".." + (SLIDER_POS_X + 200) + ")");
				break;
			case SCR_DEBRIEF:
				System.out.println("  level complete: groups of 3 " + g.groupOf3 + ", of 4 " + g.groupOf4 + ", of 5 " + g.groupOf5
					+ ", jokers used " + g.jokersUsed + ", time " + g.levelTime / 1000 + " s, score " + g.score);
				break;
			case SCR_SUCCESS:
				System.out.println("  congratulations! score " + g.score);
				break;
			case SCR_GAME_OVER:
				System.out.println("  " + (fe.gameWasCompleted ? "complete" : "game over") + ", score " + g.score
					+ (fe.newScorePlace >= 0 ? ", high score place " + (fe.newScorePlace + 1) + " as " + g.getHighScoreNameForMode(fe.newScoreMode, fe.newScorePlace) : ""));
				if (fe.enteringName)
				{
					StringBuilder k = new StringBuilder("  keyboard, name '" + fe.nameEntry + "' (space '_', delete '<', done '>'):");
					for (key ky : fe.keys)
						k.append(" ").append(ky.character == ' ' ? '_' : ky.character).append("@").append(ky.xPos).append(",").append(ky.yPos + 10);
					System.out.println(k);
					return;
				}
				break;
			case SCR_HIGH_SCORES:
				System.out.print("  " + MODES[fe.hsMode] + " table:");
				for (int i = 0; i < NUM_LOCAL_HIGH_SCORES; i++)
					System.out.print(" " + (i + 1) + "." + g.getHighScoreNameForMode(fe.hsMode, i) + " " + g.getHighScoreForMode(fe.hsMode, i));
				System.out.println();
				break;
			case SCR_RELAX_STATS:
				System.out.println("  groups of 3 " + g.relaxStatGroupOf3 + ", of 4 " + g.relaxStatGroupOf4 + ", of 5 " + g.relaxStatGroupOf5
					+ ", time " + g.relaxStatTime + " s, jewels " + g.relaxStatJewelsCollected + ", jokers " + g.relaxStatJokers
					+ ", best combo " + g.relaxStatCombo + ", score " + g.relaxStatScore);
				break;
			default:
				break;
		}
		for (int i = 0; i < MAX_BUTTONS; i++)
		{
			button b = fe.buttons[i];
			if (b.active && !b.hidden)
				System.out.println("  [" + (prefix == null ? (scr == SCR_SUCCESS ? "CONTINUE" : scr == SCR_DEBRIEF ? "NEXT" : "BACK") : constName(prefix, i))
					+ "] x " + b.x + ".." + (b.x + b.w) + ", y " + b.y + ".." + (b.y + b.h) + "  (tap " + (b.x + b.w / 2) + " " + (b.y + b.h / 2) + ")");
		}
	}

	void showGame(game g)
	{
		long left = g.gameMode == GAME_MODE_RELAX || g.gameMode == GAME_MODE_ENDLESS ? -1 : (g.gameSeconds - g.getElapsedTime()) / 1000;
		System.out.println(String.format(Locale.ROOT, "GAME %s  level %d  score %d  time left %s  coins %d  jokers %d%s",
			MODES[g.gameMode], g.currentLevel + 1, g.score, left < 0 ? "no limit" : Math.max(0, left) + " s", g.coinsCollected, g.numJokers,
			g.controlState == CS_PLACING_JOKER ? "  (placing a joker: tap a cell twice)" : ""));
		if (g.gameMode == GAME_MODE_ENDLESS)
			System.out.println("  target score " + g.endlessTargetScore);
		else if (g.currentTask < g.tasksThisLevel)
		{
			StringBuilder t = new StringBuilder("  task " + (g.currentTask + 1) + " of " + g.tasksThisLevel + ":");
			for (int i = 0; i < g.numSubTasks; i++)
				t.append(" ").append(GEM_NAMES[g.subTaskColours[i]]).append(" ").append(g.subTaskCount[i]).append("/").append(g.getSubTaskTotal(i));
			System.out.println(t);
		}
		if (g.showHint && g.controlState == CS_NORMAL)
			System.out.println("  hint: the jewel at x " + g.getBoardTileCentreX(g.hintPosX) + ", y " + g.getBoardTileCentreY(g.hintPosY));
		StringBuilder b = new StringBuilder("     x");
		for (int x = 0; x < BOARD_W; x++)
			b.append(String.format(Locale.ROOT, "%4d", g.getBoardTileCentreX(x)));
		System.out.println(b);
		for (int y = 0; y < BOARD_H; y++)
		{
			b = new StringBuilder(String.format(Locale.ROOT, "  y%3d", g.getBoardTileCentreY(y)));
			for (int x = 0; x < BOARD_W; x++)
			{
				boarditem it = g.gameBoard[x][y];
				char c = it.type < GEMS.length() ? GEMS.charAt(it.type) : '.';
				b.append("   ").append(it.isBomb ? Character.toLowerCase(c) : c);
			}
			System.out.println(b);
		}
		System.out.println("  pause: tap 20 290" + (g.numJokers > 0 ? "; joker tray: tap 100 290" : ""));
	}
}
