/*
 * Vibrates the device for the given number of milliseconds through the Vibrator system service of
 * an Activity.
 */
package com.js.family.platform.util;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

public class VibrateHelper {

	public static void vibrate(Activity activity , long milliseconds) {  
        Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);  
        vib.vibrate(milliseconds);  
    }
}
