/*
 * Static settings shared by the app's activities; SettingActivity fills them from preferences and
 * stores the user's changes back.
 */
package com.rennezo.mk32.fullpre;

import android.net.Uri;

public class globalValue {
    static boolean bRunSecand = false;
    static int JPEGQuality = 0;
    static int previewLevel = 0;
    static boolean bRotate = false;
    static boolean bLock270 = false;
    static boolean bLandScapeTablet = false;
    static String savePass = "";
    static Uri DataUri = null;

    static String rootPath;

}
