package com.js.family.platform.util;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

public class VibrateHelper {

	/**
	 * Vibrates once for the given number of milliseconds.
	 */
	public static void vibrate2(Activity atv , long milliseconds) {  
        Vibrator vib = (Vibrator) atv.getSystemService(Service.VIBRATOR_SERVICE);  
        vib.vibrate(milliseconds);  
    }
}
