/*
 * Lists installed apps that have a launch intent and copies the APK files of the ones the user
 * checked into a backup folder on external storage. onCreate inflates its layout into the base
 * activity's container, wires the select-all checkbox and the backup button, and then starts
 * LoadApplications, which builds appList and its adapter in the background and attaches the
 * adapter when done. BackupApplications runs backupCheckedApps in the background, then clears
 * every check and rebuilds the adapter. appList, the static ApplicationAdapter.checkList and
 * copyFailed are shared by the tasks and listeners, and checkList is read by the same index as
 * appList.
 */
package com.rennera.backupandrestore.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennera.backupandrestore.R;
import com.rennera.backupandrestore.adapters.ApplicationAdapter;

import info.hoang8f.widget.FButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AppMainActivity extends BaseActivity {
    FButton btnAppBackup;
    RecyclerView recyclerView;
    /**
     * Null until LoadApplications has run; the select-all listener and the backup task index into
     * it, so they rely on loading having finished first.
     */
    private List<ApplicationInfo> appList = null;
    private ApplicationAdapter listAdaptor = null;
    private PackageManager packageManager = null;
    /**
     * Set when copying any checked app throws an IOException and read by the toast after a backup;
     * cleared at the start of each run.
     */
    private boolean copyFailed = false;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LayoutInflater.from(this).inflate(R.layout.activity_app, this.llContainer);
        this.recyclerView = findViewById(R.id.recyclerViewApp);
        this.recyclerView.setHasFixedSize(true);
        this.chkAll.setVisibility(View.VISIBLE);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.btnAppBackup = findViewById(R.id.btnAppBackup);
        this.txtTitle.setText(getString(R.string.application_backup));
        this.imgIcon.setImageDrawable(getResources().getDrawable(R.drawable.app));
        // Each click builds a new task, since one AsyncTask instance can be executed only once.
        this.btnAppBackup.setOnClickListener(view -> {
            new BackupApplications().execute();
        });
        this.packageManager = getPackageManager();
        // Sets every entry of checkList to the new state, then installs a fresh adapter built with
        // the same flag so every row redraws; checkList needs at least appList.size() entries, or
        // set throws.
        this.chkAll.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            int i = 0;
            if (isChecked) {
                while (i < this.appList.size()) {
                    ApplicationAdapter.checkList.set(i, true);
                    i++;
                }
                this.listAdaptor = new ApplicationAdapter(AppMainActivity.this, this.appList, true);
            } else {
                int i2 = 0;
                while (i2 < this.appList.size()) {
                    ApplicationAdapter.checkList.set(i2, false);
                    i2++;
                }
                this.listAdaptor = new ApplicationAdapter(AppMainActivity.this, this.appList, false);
            }
            this.recyclerView.setAdapter(this.listAdaptor);
        });
        // Started last because doInBackground reads packageManager, which is assigned above.
        new LoadApplications().execute();
    }

    /**
     * Loads the app list off the main thread; the dialog shown in onPreExecute is dismissed in
     * onPostExecute, which runs on the main thread.
     */
    private class LoadApplications extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progress;

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        private LoadApplications() {
            this.progress = null;
        }

        @Override
        protected Void doInBackground(Void... voidArr) {
            // Each app comes with its metadata; only launchable apps are kept.
            AppMainActivity.this.appList = AppMainActivity.this.checkForLaunchIntent(AppMainActivity.this.packageManager.getInstalledApplications(PackageManager.GET_META_DATA));
            // The adapter is built here in the background but attached to the RecyclerView only in
            // onPostExecute.
            AppMainActivity.this.listAdaptor = new ApplicationAdapter(AppMainActivity.this, AppMainActivity.this.appList, false);
            return null;
        }

        @Override
        protected void onPreExecute() {
            this.progress = ProgressDialog.show(AppMainActivity.this, null, AppMainActivity.this.getString(R.string.app_info_loading));
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            AppMainActivity.this.recyclerView.setAdapter(AppMainActivity.this.listAdaptor);
            this.progress.dismiss();
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Void... voidArr) {
            super.onProgressUpdate(voidArr);
        }
    }

    /**
     * Copies the checked apps in the background under a progress dialog, then resets the selection
     * and reports the result.
     */
    private class BackupApplications extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progress = null;

        private BackupApplications() {
        }

        @Override
        protected Void doInBackground(Void... voidArr) {
            AppMainActivity.this.backupCheckedApps();
            return null;
        }

        @Override
        protected void onPreExecute() {
            this.progress = ProgressDialog.show(AppMainActivity.this, null, AppMainActivity.this.getString(R.string.generate));
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            // Unchecking select-all fires its listener only if it was checked; the loop below
            // clears checkList either way, so the reset holds when it was already unchecked.
            AppMainActivity.this.chkAll.setChecked(false);
            int i = 0;
            while (i < AppMainActivity.this.appList.size()) {
                ApplicationAdapter.checkList.set(i, false);
                i++;
            }
            AppMainActivity.this.listAdaptor = new ApplicationAdapter(AppMainActivity.this, AppMainActivity.this.appList, false);
            AppMainActivity.this.recyclerView.setAdapter(AppMainActivity.this.listAdaptor);
            this.progress.dismiss();
            super.onPostExecute(result);
            // A short toast; the error toasts below are long ones.
            Toast.makeText(AppMainActivity.this, AppMainActivity.this.getString(AppMainActivity.this.copyFailed ? R.string.app_copy_failed : R.string.app_copied), Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onProgressUpdate(Void... voidArr) {
            super.onProgressUpdate(voidArr);
        }
    }

    /**
     * Keeps an app only when getLaunchIntentForPackage returns an intent for it, so apps without a
     * launcher entry are dropped; an exception for one package is printed and that package is
     * skipped while the rest are still checked.
     */
    private List<ApplicationInfo> checkForLaunchIntent(List<ApplicationInfo> list) {
        ArrayList<ApplicationInfo> arrayList = new ArrayList<>();
        for (ApplicationInfo applicationInfo : list) {
            try {
                if (this.packageManager.getLaunchIntentForPackage(applicationInfo.packageName) != null) {
                    arrayList.add(applicationInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }

    // Copies the APK of every checked launchable app into the backup folder
    public void backupCheckedApps() {
        // Reset first so a failure from an earlier run does not carry into this one's toast.
        this.copyFailed = false;
        // The apps the list shows, so index i matches index i in checkList.
        List<ApplicationInfo> list = this.appList;
        for (int i = 0; i < list.size(); i++) {
            if (ApplicationAdapter.checkList.get(i)) {
                ApplicationInfo applicationInfo = list.get(i);
                // publicSourceDir is the path of the installed APK that other apps may read.
                File apkFile = new File(applicationInfo.publicSourceDir);
                try {
                    // A separator in the label would put the file outside the backup folder.
                    String label = applicationInfo.loadLabel(getApplicationContext().getPackageManager()).toString().replace(File.separator, "_");
                    // The path is the external storage root, then the my_backups and folder_app
                    // strings; mkdirs returns false when the folder exists, and that result is
                    // ignored.
                    File backupFolder = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.my_backups) + File.separator + getString(R.string.folder_app));
                    backupFolder.mkdirs();
                    File backupFile = new File(backupFolder.getPath() + getString(R.string.slash) + label + getString(R.string.apk));
                    // createNewFile returns false if the file is already there; the stream below
                    // truncates it either way.
                    backupFile.createNewFile();
                    // try-with-resources closes both streams even when a read or write throws.
                    try (FileInputStream fileInputStream = new FileInputStream(apkFile);
                         FileOutputStream fileOutputStream = new FileOutputStream(backupFile)) {
                        // Copies in 1024-byte chunks: a 2,500-byte APK is read as 1024, 1024 and
                        // 452 bytes, and the next read returns -1, which ends the loop.
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int read = fileInputStream.read(buffer);
                            if (read <= 0) {
                                break;
                            }
                            fileOutputStream.write(buffer, 0, read);
                        }
                    }
                } catch (IOException e) {
                    // A failure on one app marks the whole run failed but does not stop the loop,
                    // so later checked apps are still copied.
                    this.copyFailed = true;
                }
            }
        }
    }

    /**
     * Opens the app at position i of appList through its launch intent; a null intent is ignored,
     * and any exception is shown as a long toast with its message.
     */
    public void listClick(int i) {
        ApplicationInfo applicationInfo = this.appList.get(i);
        try {
            Intent launchIntentForPackage = this.packageManager.getLaunchIntentForPackage(applicationInfo.packageName);
            if (launchIntentForPackage != null) {
                startActivity(launchIntentForPackage);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        } catch (Exception e2) {
            Toast.makeText(this, e2.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
