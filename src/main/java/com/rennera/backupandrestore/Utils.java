/*
 * Wraps one SharedPreferences file, named by PREFS_NAME and opened with mode 0 (private to this
 * app), in typed get and set helpers, and adds a simple message dialog and external storage
 * checks. A value written by a setter is read back by the getter of the same type and key, since
 * every helper opens the same file. Setters use commit, which writes before returning. Most
 * helpers catch every exception and fall back to a default, but the long pair lets exceptions
 * reach the caller.
 */
package com.rennera.backupandrestore;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;

public class Utils {
    /**
     * Twelve digits: two each for year, month, day, hour (0-23), minute and second.
     */
    public static final String DATE_FORMAT = "yyMMddHHmmss";
    public static final String IS_REMEMBER = "is_remember";
    public static final String PREFS_NAME = "MyPrefs";

    /**
     * The boolean that commit returns is ignored, and any exception is swallowed, so a failed
     * write simply does nothing.
     */
    public static void setSharedPreString(Context context, String key, String value) {
        try {
            SharedPreferences.Editor edit = context.getSharedPreferences(PREFS_NAME, 0).edit();
            edit.putString(key, value);
            edit.commit();
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns 0 both for an absent key and on failure, so a stored 0 looks the same as no value;
     * isExistKeyinPref tells them apart.
     */
    public static int getSharedPreInt(Context context, String key) {
        try {
            return context.getSharedPreferences(PREFS_NAME, 0).getInt(key, 0);
        } catch (Exception ignored) {
            return 0;
        }
    }

    public static void setSharedPreInt(Context context, String key, int value) {
        try {
            SharedPreferences.Editor edit = context.getSharedPreferences(PREFS_NAME, 0).edit();
            edit.putInt(key, value);
            edit.commit();
        } catch (Exception ignored) {
        }
    }

    public static boolean getSharedPreBoolean(Context context, String key) {
        try {
            return context.getSharedPreferences(PREFS_NAME, 0).getBoolean(key, false);
        } catch (Exception ignored) {
            return false;
        }
    }

    public static void setSharedPreBoolean(Context context, String key, boolean value) {
        try {
            SharedPreferences.Editor edit = context.getSharedPreferences(PREFS_NAME, 0).edit();
            edit.putBoolean(key, value);
            edit.commit();
        } catch (Exception ignored) {
        }
    }

    /**
     * An absent key gives an empty string, but a failure, such as the key holding a non-string
     * value, gives null, so callers must handle both.
     */
    public static String getSharedPreString(Context context, String key) {
        try {
            return context.getSharedPreferences(PREFS_NAME, 0).getString(key, "");
        } catch (Exception ignored) {
            return null;
        }
    }

    public static boolean isExistKeyinPref(Context context, String key) {
        try {
            return context.getSharedPreferences(PREFS_NAME, 0).contains(key);
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * clear removes every key in this file, IS_REMEMBER included, not only the ones a single
     * caller wrote.
     */
    public static void removeSharedPref(Context context) {
        try {
            SharedPreferences.Editor edit = context.getSharedPreferences(PREFS_NAME, 0).edit();
            edit.clear();
            edit.commit();
        } catch (Exception ignored) {
        }
    }

    /**
     * Unlike the helpers above, neither long helper catches, so a key stored as another type
     * throws to the caller.
     */
    public static void setSharedPreLong(Context context, String key, long value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(PREFS_NAME, 0).edit();
        edit.putLong(key, value);
        edit.commit();
    }

    public static long getSharedPrefLong(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, 0).getLong(key, 0L);
    }

    /**
     * Shows a dialog titled with the app name and one button that only dismisses it; the context
     * must be able to show a window, such as an activity.
     */
    public static void alertDialogShow(Context context, String message) {
        AlertDialog create = new AlertDialog.Builder(context).create();
        create.setMessage(message);
        create.setTitle(context.getString(R.string.app_name));
        create.setButton(context.getString(R.string.cancel), (dialogInterface, i) -> create.dismiss());
        create.show();
    }

    // Free space of the external storage in megabytes
    public static long getFreeSpace() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        // Cast to long before multiplying so the byte count cannot overflow int; 4096-byte blocks
        // times 1,000,000 available blocks gives 4,096,000,000 bytes, divided by 1048576 is 3906 MB.
        return ((long) statFs.getBlockSize() * statFs.getAvailableBlocks()) / 1048576;
    }

    /**
     * Only MEDIA_MOUNTED counts, so storage mounted read-only returns false.
     */
    static boolean isSDcardPresent() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
