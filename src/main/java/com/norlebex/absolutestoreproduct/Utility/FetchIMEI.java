/*
 * Returns the device's Settings.Secure ANDROID_ID as its identifier, or an empty string when the
 * lookup throws.
 */
package com.norlebex.absolutestoreproduct.Utility;

import android.content.Context;
import android.provider.Settings;

public class FetchIMEI {
    public static String getUniqueIMEIId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
