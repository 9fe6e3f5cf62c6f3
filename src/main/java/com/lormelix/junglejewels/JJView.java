/*
 * Hosts the OpenGL renderer and turns touch events into game input. It removes the renderer's
 * horizontal centring offset, scales by touchScale, truncates to ints and dispatches by action.
 */
package com.lormelix.junglejewels;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

public class JJView extends GLSurfaceView
{
	
    private JJRenderer mRenderer;
	private game pGame;
	
    public JJView(Context context,game pg) 
    {
        super(context);
        
        pGame = pg;
        
        mRenderer = new JJRenderer(pGame);
        
	    // False asks for a config without a depth buffer, which fits the renderer disabling depth
	    // testing.
	    setEGLConfigChooser(false);
	    setRenderer(mRenderer);
    }
	
	
    @Override public boolean onTouchEvent(MotionEvent event)
    {
        float x= event.getX();
        float y= event.getY();
        
        // Example: with xAdjust 40, touchScale 0.5 and a raw x of 240, the game receives x = 100.
        // The y value has no offset to remove.
        x = x - pGame.xAdjust;
        x = x * pGame.touchScale; 
        y = y * pGame.touchScale; 
        
        int xi= (int)x;
        int yi= (int)y;
        
        switch (event.getAction()) 
        {	
        	case MotionEvent.ACTION_DOWN:
        		pGame.touchPressed(xi, yi);
        		break;
        	case MotionEvent.ACTION_CANCEL:
        	case MotionEvent.ACTION_UP:
        		pGame.clearTouch();
        		break;
            case MotionEvent.ACTION_MOVE:
                pGame.touchDragged(xi, yi);
                break;
        }

   	 // Every event is consumed, so the view keeps receiving the MOVE and UP events of each
   	 // gesture.
   	 return true;
    }

    

}
