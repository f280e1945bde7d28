/*
 * Checks the Utils helpers under Robolectric: stored preferences of each type, the alert dialog,
 * free-space arithmetic from StatFs, and the external-storage state test.
 */
package com.rennera.backupandrestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void preferencesReadBackWhatWasStoredAndClearTogether() {
        Utils.setSharedPreString(context, "name", "backup");
        Utils.setSharedPreInt(context, "count", 7);
        Utils.setSharedPreBoolean(context, Utils.IS_REMEMBER, true);
        // 5000000000 is larger than the int maximum of 2147483647, so a value truncated to int
        // would fail this check.
        Utils.setSharedPreLong(context, "time", 5000000000L);
        assertEquals("backup", Utils.getSharedPreString(context, "name"));
        assertEquals(7, Utils.getSharedPreInt(context, "count"));
        assertTrue(Utils.getSharedPreBoolean(context, Utils.IS_REMEMBER));
        assertEquals(5000000000L, Utils.getSharedPrefLong(context, "time"));
        assertTrue(Utils.isExistKeyinPref(context, "name"));

        // After removal, each getter falls back to its type's default: an empty string, 0, false
        // and 0L.
        Utils.removeSharedPref(context);
        assertFalse(Utils.isExistKeyinPref(context, "name"));
        assertEquals("", Utils.getSharedPreString(context, "name"));
        assertEquals(0, Utils.getSharedPreInt(context, "count"));
        assertFalse(Utils.getSharedPreBoolean(context, Utils.IS_REMEMBER));
        assertEquals(0L, Utils.getSharedPrefLong(context, "time"));
    }

    @Test
    public void alertShowsTheMessageUnderTheAppNameAndCancelClosesIt() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Utils.alertDialogShow(activity, "No apps selected");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("No apps selected", shadowOf(dialog).getMessage().toString());
        assertEquals(activity.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
        // The click dismisses the dialog through a message on the main looper, so the looper is
        // idled before isShowing is checked.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void freeSpaceCountsTheAvailableBlocksInMegabytes() {
        // 4096-byte blocks: 25600 available of 100000 are 100 MB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 30000, 25600);
        // Working from the 30000 free blocks would give 117 MB instead, so a result of 100 shows
        // that the available count was used.
        assertEquals(100, Utils.getFreeSpace());
    }

    @Test
    public void sdCardIsPresentOnlyWhenMountedWritable() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(Utils.isSDcardPresent());
        // A read-only mount counts as absent. Only MEDIA_MOUNTED reports a card present.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        assertFalse(Utils.isSDcardPresent());
    }
}
