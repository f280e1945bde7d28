/*
 * Exercises the main app list on a device with two launchable sample apps and one app without a
 * launcher activity. Each test restarts the activity and finishes its loading work first.
 * ApplicationAdapter.checkList is static and outlives a test, so it is cleared before any install
 * or start. The helpers find rows by the package text they show and map them to adapter positions,
 * which index checkList. The tests cover listing, ticking, select-all, the APK backup copy and its
 * failure message, ticks surviving row recycling, and launching an app by tapping its row.
 */
package com.rennera.backupandrestore.activities;

import static com.rennera.backupandrestore.Launch.finishWork;
import static com.rennera.backupandrestore.Launch.installApp;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rennera.backupandrestore.Launch;
import com.rennera.backupandrestore.R;
import com.rennera.backupandrestore.adapters.ApplicationAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppMainActivityTest {
    /**
     * A new test instance is created for each test, so each test gets its own paused executor that
     * Launch.start hooks into AsyncTask.
     */
    private final PausedExecutorService executor = new PausedExecutorService();
    private File notesApk;
    private AppMainActivity activity;

    @Before
    public void startWithSampleApps() throws Exception {
        ApplicationAdapter.checkList.clear();
        notesApk = installApp("Notes", "com.example.notes", 1572864, true);
        installApp("Camera", "com.example.camera", 3000, true);
        installApp("Sync Service", "com.example.sync", 2000, false);
        activity = (AppMainActivity) Launch.start(executor);
        finishWork(executor);
    }

    /**
     * Only laid-out children are returned, so a row scrolled out of view is missing from this
     * list.
     */
    private List<View> rows() {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < activity.recyclerView.getChildCount(); i++) {
            rows.add(activity.recyclerView.getChildAt(i));
        }
        return rows;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when no visible row shows the package, for example for an app without a
     * launcher activity.
     */
    private View row(String packageName) {
        for (View row : rows()) {
            if (text(row, R.id.app_paackage).equals(packageName)) {
                return row;
            }
        }
        return null;
    }

    /**
     * The adapter position is the index the adapter uses in checkList, and it can differ from the
     * child index once the list has scrolled.
     */
    private int position(String packageName) {
        return activity.recyclerView.getChildAdapterPosition(row(packageName));
    }

    private File backup(String label) {
        return new File(Environment.getExternalStorageDirectory(), "MyBackups/Apps/" + label + ".apk");
    }

    @Test
    public void listsLaunchableAppsWithLabelPackageAndSize() {
        // Three rows are shown, and none of them is the sync service, which has no launcher
        // activity.
        assertEquals(3, rows().size());
        View notes = row("com.example.notes");
        assertEquals("Notes", text(notes, R.id.app_name));
        // 1572864 / 1048576 = 1.5, shown with two decimals.
        assertEquals("1.50MB", text(notes, R.id.appSize));
        assertEquals("Camera", text(row("com.example.camera"), R.id.app_name));
        assertNull(row("com.example.sync"));
    }

    @Test
    public void tickingARowSelectsThatApp() {
        row("com.example.notes").findViewById(R.id.cb_app).performClick();
        assertTrue(ApplicationAdapter.checkList.get(position("com.example.notes")));
        assertFalse(ApplicationAdapter.checkList.get(position("com.example.camera")));
    }

    @Test
    public void selectAllTicksEveryRowAndNoneClearsThem() {
        // The first click ticks every row and the second clears them. Idling runs whatever the
        // click posted before the rows are inspected.
        for (boolean ticked : new boolean[] {true, false}) {
            activity.chkAll.performClick();
            shadowOf(activity.getMainLooper()).idle();
            for (View row : rows()) {
                assertEquals(ticked, ((CheckBox) row.findViewById(R.id.cb_app)).isChecked());
                assertEquals(ticked, ApplicationAdapter.checkList.get(activity.recyclerView.getChildAdapterPosition(row)));
            }
        }
    }

    @Test
    public void backupCopiesOnlyTheTickedApksAndClearsTheTicks() throws Exception {
        // With nothing ticked, backup must not write any file.
        activity.btnAppBackup.performClick();
        finishWork(executor);
        assertFalse(backup("Notes").exists());

        row("com.example.notes").findViewById(R.id.cb_app).performClick();
        activity.btnAppBackup.performClick();
        finishWork(executor);
        // The backup must hold exactly the source APK's bytes, under the app's label.
        assertArrayEquals(Files.readAllBytes(notesApk.toPath()), Files.readAllBytes(backup("Notes").toPath()));
        assertFalse(backup("Camera").exists());
        assertFalse(ApplicationAdapter.checkList.get(position("com.example.notes")));
        assertFalse(((CheckBox) row("com.example.notes").findViewById(R.id.cb_app)).isChecked());
        assertEquals(activity.getString(R.string.app_copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedCopyIsNotReportedAsSuccess() {
        row("com.example.notes").findViewById(R.id.cb_app).performClick();
        // Deleting the source APK makes the copy fail, and the message shown must be the failure
        // string, not the success one.
        assertTrue(notesApk.delete());
        activity.btnAppBackup.performClick();
        finishWork(executor);
        assertEquals(activity.getString(R.string.app_copy_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTickSurvivesScrollingTheRowOffScreenAndBack() throws Exception {
        // Twenty more apps make the list longer than the screen, so rows get recycled while
        // scrolling.
        for (int i = 0; i < 20; i++) {
            installApp("App " + i, "com.example.app" + i, 1000, true);
        }
        // A restart is needed because the first activity loaded its list before these apps were
        // installed.
        activity = (AppMainActivity) Launch.start(executor);
        finishWork(executor);
        row("com.example.notes").findViewById(R.id.cb_app).performClick();
        // Scrolling 10000 px down and back up pushes the Notes row off screen, so its view is
        // rebound when it returns.
        activity.recyclerView.scrollBy(0, 10000);
        activity.recyclerView.scrollBy(0, -10000);
        assertTrue(((CheckBox) row("com.example.notes").findViewById(R.id.cb_app)).isChecked());
    }

    @Test
    public void tappingARowStartsThatAppsLaunchIntent() {
        // The started intent must point at the Main activity that installApp registered for the
        // camera package.
        row("com.example.camera").performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.camera.Main", started.getComponent().getClassName());
    }
}
