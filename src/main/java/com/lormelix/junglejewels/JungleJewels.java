/*
 * Serves as the app's entry activity. It sets up a full-screen landscape window, initialises
 * Tapjoy, creates the game and its GL view, and forwards lifecycle events to them. Sound, pausing
 * and GL resources are only touched once the game reports itself initialised.
 */
package com.lormelix.junglejewels;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.content.pm.ActivityInfo;

import com.tapjoy.TapjoyConnect;

public class JungleJewels extends Activity implements constants 
{
	JJView mGLView;
	game pGame;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
            WindowManager.LayoutParams.FLAG_FULLSCREEN);

            //TapJoy Init
            TapjoyConnect.getTapjoyConnectInstance(this.getApplicationContext());
            pGame = new game(this,this.getApplicationContext() );
            mGLView = new JJView(getApplication(),pGame );
        
        setContentView(mGLView);
        
    }

    @Override
	protected void onPause() 
    {
		super.onPause();
		
		 // The GL context may be lost while paused, so the front end's GL objects are freed here.
		 // The renderer's onSurfaceChanged restores them through restoreOGL.
		 mGLView.onPause();
		 if (pGame != null)
		 {
			 if (pGame.initialised == true)
			 {
				 pGame.pSound.stopAllSound();
				 pGame.pauseGame(true);
				 pGame.pFE.destroyOGL();
			 }
		 }
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		 mGLView.onResume();
		 if (pGame != null)
		 {
			 if (pGame.initialised == true)
			 {
				 // Clearing touch drops any press still held when the activity was paused.
				 pGame.pSound.restartTune();
				 pGame.clearTouch();
			 }
		 }
			 
	}


	@Override
	public void onBackPressed() 
	{
		// super is not called, so Back never closes the activity; it only pauses an initialised
		// game.
		if (pGame != null)
		 {
		 if (pGame.initialised == true)
		 {
			 pGame.pauseGame(false);
		 }
		 }
    }

	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Tapjoy is finalised only when the activity is really finishing, not when it is destroyed
		// for a configuration change.
		if(isFinishing())
		{	    
			
			//Call TapJoy
			TapjoyConnect.getTapjoyConnectInstance(this.getApplicationContext()).finalize();
						
		}
	}

}
