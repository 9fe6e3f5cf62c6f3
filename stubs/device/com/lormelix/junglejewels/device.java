// Stand-in for the device: under Robolectric the GLSurfaceView has no EGL surface and never calls
// its renderer, so this plays the render thread (onSurfaceChanged at 800x480, then onDrawFrame
// every 16 ms of Robolectric's clock), the screen and the touch panel (MotionEvents at screen
// pixels for layout points, 480x320 with y down). It also gives Robolectric's MediaPlayer the
// media info of every sound, which it otherwise refuses: a short one, but an hour for the sounds
// that loop, as Robolectric's player replays a finished loop without end within one frame. Its
// effect players refuse a call in the wrong state as a device's do, a start once stopped among them.
package com.lormelix.junglejewels;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class device implements constants
{
	static final int SCREEN_WIDTH = 800;
	static final int SCREEN_HEIGHT = 480;

	final renderer gpu = new renderer();
	ActivityController<JungleJewels> controller;
	JungleJewels activity;
	JJRenderer jjRenderer;
	private long downTime;

	public device()
	{
		Set<DataSource> loops = new HashSet<DataSource>();
		for (int id : new int[] {R.raw.loop_level1, R.raw.loop_level2, R.raw.loop_level3, R.raw.loop_level4, R.raw.time_warning, R.raw.hover_crossbomb})
			loops.add(DataSource.toDataSource("android.resource://com.lormelix.junglejewels/" + id));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(loops.contains(source) ? 3600000 : 200, 0));
		controller = Robolectric.buildActivity(JungleJewels.class).setup();
		activity = controller.get();
		try
		{
			Field f = JJView.class.getDeclaredField("mRenderer");
			f.setAccessible(true);
			jjRenderer = (JJRenderer)f.get(activity.mGLView);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
		surfaceChanged();
		for (MediaPlayer p : game().pSound.soundEffectPlayers)
			shadowOf(p).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
	}

	game game()
	{
		return activity.pGame;
	}

	frontend fe()
	{
		return activity.pGame.pFE;
	}

	// A new surface, as after start or resume
	void surfaceChanged()
	{
		// onSurfaceCreated gets a null EGLConfig here, where a device's GLSurfaceView passes the
		// chosen one.
		jjRenderer.onSurfaceCreated(gpu.gl, null);
		jjRenderer.onSurfaceChanged(gpu.gl, SCREEN_WIDTH, SCREEN_HEIGHT);
	}

	void frames(int n)
	{
		frames(n, 16);
	}

	// n frames, each ms of the clock apart
	void frames(int n, int ms)
	{
		for (int i = 0; i < n; i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
			// Frames are drawn on the calling thread after the main looper runs, where a
			// GLSurfaceView draws on its own render thread.
			jjRenderer.onDrawFrame(gpu.gl);
		}
	}

	private void touch(int action, int x, int y)
	{
		if (action == MotionEvent.ACTION_DOWN)
			downTime = SystemClock.uptimeMillis();
		// Screen pixels for a layout point; the quarter pixel keeps the view's rounding on it
		float px = (x + 0.25f) / game().touchScale + game().xAdjust;
		float py = (y + 0.25f) / game().touchScale;
		MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, px, py, 0);
		activity.mGLView.dispatchTouchEvent(ev);
		ev.recycle();
	}

	void down(int x, int y)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
	}

	void move(int x, int y)
	{
		touch(MotionEvent.ACTION_MOVE, x, y);
	}

	void up(int x, int y)
	{
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void tap(int x, int y)
	{
		down(x, y);
		frames(2);
		up(x, y);
		frames(2);
	}

	void drag(int x1, int y1, int x2, int y2)
	{
		down(x1, y1);
		frames(2);
		for (int i = 1; i <= 4; i++)
		{
			move(x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4);
			frames(1);
		}
		up(x2, y2);
		frames(2);
	}

	void back()
	{
		activity.onBackPressed();
		frames(2);
	}

	void pause()
	{
		controller.pause();
	}

	void resume()
	{
		controller.resume();
		surfaceChanged();
		frames(1);
	}

	void quit()
	{
		controller.pause().stop().destroy();
	}
}
