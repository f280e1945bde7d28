/*
 * Runs the app's launcher screen under Robolectric against apps registered with the shadow package
 * manager, and also serves as a helper library for other tests. installApp writes an APK file and
 * registers it, and it adds a MAIN/LAUNCHER activity only when the app is launchable. start routes
 * AsyncTask work into a paused executor before the activity is built, so no background work runs
 * on its own. finishWork must follow to run that work and deliver its results. The test method
 * chains these calls, prints each laid-out row, and renders the window to a PNG.
 */
package com.rennera.backupandrestore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;

/**
 * Starts the app under Robolectric the way Android's launcher does, on a device with sample apps
 * installed, prints the rows the screen shows and saves a picture of it: mvn test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    /** Installs an app whose APK is a file of the given size; only a launchable one has a launcher activity. */
    public static File installApp(String label, String packageName, int apkSize, boolean launchable) throws IOException {
        File apk = File.createTempFile(packageName, ".apk");
        // Each test run creates a fresh temp file, so the file is deleted when the JVM exits
        // instead of piling up.
        apk.deleteOnExit();
        byte[] bytes = new byte[apkSize];
        // The generator is seeded with the size, so an APK of a given size always holds the same
        // bytes, and a copy can be compared against it.
        new Random(apkSize).nextBytes(bytes);
        Files.write(apk.toPath(), bytes);
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        // Both source paths point at the temp file, so the installed app's APK is exactly apkSize
        // bytes long.
        packageInfo.applicationInfo.sourceDir = apk.getPath();
        packageInfo.applicationInfo.publicSourceDir = apk.getPath();
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.installPackage(packageInfo);
        if (launchable) {
            // The activity class name is the package plus ".Main", for example
            // com.example.camera.Main, which is what a tap on that app's row is expected to start.
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            packageManager.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packageManager.addIntentFilterForActivity(main, filter);
        }
        return apk;
    }

    /** Starts the launcher activity of this app with AsyncTask work held in the returned executor. */
    public static Activity start(PausedExecutorService executor) throws ClassNotFoundException {
        // This must run before the activity is created, or AsyncTasks started during setup would
        // bypass the paused executor.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // getLaunchIntentForPackage returns null when the package has no launcher activity, which
        // would throw here; asSubclass throws if the class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume, so its views exist and have
        // been laid out.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Runs the queued background work and then what it posted to the main thread. */
    public static void finishWork(PausedExecutorService executor) {
        // The order matters: background work runs first so that its results get posted, then
        // idling the main looper delivers them, for example onPostExecute.
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void start() throws Exception {
        // 1572864 bytes is 1.5 × 1048576, 3145728 is 3 MB and 524288 is 0.5 MB. The sync service
        // has no launcher activity.
        installApp("Notes", "com.example.notes", 1572864, true);
        installApp("Camera", "com.example.camera", 3145728, true);
        installApp("Sync Service", "com.example.sync", 524288, false);
        PausedExecutorService executor = new PausedExecutorService();
        Activity activity = start(executor);
        finishWork(executor);

        RecyclerView list = activity.findViewById(R.id.recyclerViewApp);
        // Only rows that are laid out count as children, so rows scrolled out of view are not
        // printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println(((TextView) row.findViewById(R.id.app_name)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.app_paackage)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.appSize)).getText());
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        File picture = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + picture.getPath());
    }
}
