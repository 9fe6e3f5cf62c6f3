// Stand-in for the Tapjoy ad SDK (not available here): it keeps the one session the activity
// opens and ends it on finalize(), with no network and no ads.
package com.tapjoy;

import android.content.Context;

public class TapjoyConnect
{
	private static TapjoyConnect instance;

	public static synchronized TapjoyConnect getTapjoyConnectInstance(Context context)
	{
		if (instance == null)
			instance = new TapjoyConnect();
		return instance;
	}

	/** Ends the session; the next getTapjoyConnectInstance opens a new one. */
	@Override
	public void finalize()
	{
		synchronized (TapjoyConnect.class)
		{
			if (instance == this)
				instance = null;
		}
	}
}
