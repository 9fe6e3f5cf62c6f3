/*
 * Draws the game with OpenGL ES on the GLSurfaceView's render thread and shares screen-fitting
 * values with the game object. When the surface changes it sets up an orthographic projection and
 * picks one scale factor that fits the ORIGINAL_WIDTH by ORIGINAL_HEIGHT layout. It then centres
 * the layout horizontally and either sets up the game or restores the front end's GL resources.
 * Each frame advances the game, then draws the front end or the board depending on gameState. The
 * scale, touchScale and xAdjust written here are what the touch handler uses to map screen points
 * back into layout coordinates.
 */
package com.lormelix.junglejewels;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class JJRenderer implements GLSurfaceView.Renderer, constants 
{
	private game pGame;
	
	public JJRenderer(game pg)
	{
		pGame= pg;
	}
	

    public void onSurfaceCreated(GL10 gl, EGLConfig config) 
    {
    	
    }

    public void onSurfaceChanged(GL10 gl, int w, int h) 
    {
        gl.glViewport(0, 0, w, h);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        
        gl.glDisable(GL10.GL_DITHER);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        /*
         * By default, OpenGL enables features that improve quality but reduce
         * performance. One might want to tweak that especially on software
         * renderer.
         */
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        

        gl.glLoadIdentity();              
        gl.glOrthof(0,w,0,h,-1.0f,1.0f); 
        
        // The smaller ratio wins so the whole layout fits. For example, ratios of 2.0 wide and 1.5
        // high give scale 1.5 and touchScale 1/1.5.
        float xS= (float) w / ORIGINAL_WIDTH;
        float yS= (float) h / ORIGINAL_HEIGHT;
        if (xS > yS)
        {
        	pGame.scale = yS;
        	pGame.touchScale=(float) ORIGINAL_HEIGHT / h;
        	
        }
        else
        {
        	pGame.scale = xS;
        	pGame.touchScale=(float) ORIGINAL_WIDTH / w;
        }
        // Splits the unused width evenly on both sides, so the layout is centred.
        pGame.xAdjust = (w - (ORIGINAL_WIDTH * pGame.scale)) / 2;
               
        gl.glTranslatef(pGame.xAdjust, (ORIGINAL_HEIGHT - h) * pGame.scale, 0);
        gl.glScalef(pGame.scale, pGame.scale, 1);
        // The first surface builds the app. Later surface changes, such as after onPause destroyed
        // the front end's GL objects, only rebuild those objects.
        if (pGame.initialised == false)
        {
        	pGame.setUpApp(gl,w,h);
        }
        else
        {
        	pGame.pFE.restoreOGL(gl);
        }
        // The front end keeps its own copies, so they must be refreshed on every surface change.
        pGame.pFE.screenScale = pGame.scale;
        pGame.pFE.screenXAdjust = pGame.xAdjust;
        
    }

    public void onDrawFrame(GL10 gl) 
    {
 		// Taken before the update, so the check below measures update plus drawing.
 		long mLastTime = SystemClock.uptimeMillis();

        // Nothing is updated or drawn until setUpApp has marked the game initialised.
        if (pGame.initialised == true)
        {
        
	        pGame.processGame();
	        
	        gl.glColor4f(1.0f,1.0f,1.0f,1.0f);
	        gl.glEnable(GL10.GL_BLEND);
	        
	        // state 1: front end
	        if ( pGame.gameState == GAME_STATE_FRONTEND)
	        {
	        	pGame.pFE.draw(gl);
	        }
	        else
	        {
	        	pGame.draw(gl);
	        }
	        
	        // If this frame took longer than 16 ms, which is roughly one 60 Hz frame, the game
	        // runs a second update to keep pace.
	        if ((SystemClock.uptimeMillis() - mLastTime) > 16)
	        {
	        	pGame.processGame();
	        }
	        
        }
        
        
    }

    

}
