/*
 * Launches one activity under Robolectric from command-line system properties and reports what it
 * shows. It adds the requested qualifiers, fakes a television when asked, installs system packages
 * and shared storage, and creates the process-start providers. It then builds an ACTION_MAIN
 * intent, either for the named activity or for the manifest's first launcher activity, and adds
 * typed extras. After launch it follows up to three immediate hand-offs. Finally it prints the
 * visible texts and writes them, with a screenshot, through Screenshots.
 */
package com.quanoro.tvsearch;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Not a test: the start command (tools/start.sh). Starts an activity under Robolectric the way Android does,
 * by intent: -Dactivity=fully.qualified.Name (none: the manifest's launcher), -Dextras=key=value pairs
 * separated by \u001f (true/false become booleans, whole numbers ints, the rest strings), -Dqualifiers=
 * (e.g. "television" for a TV configuration). Prints the visible texts and writes target/screenshots/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherRunner {
    @Test
    public void run() throws Exception {
        String qualifiers = System.getProperty("qualifiers", "");
        // The + prefix adds to the class's w360dp-h640dp-xhdpi configuration instead of replacing
        // it.
        if (!qualifiers.isEmpty()) RuntimeEnvironment.setQualifiers("+" + qualifiers);
        Context context = ApplicationProvider.getApplicationContext();
        // The resource qualifier alone does not make the app see a TV, so the leanback feature and
        // the UI mode type are set as well.
        if (qualifiers.contains("television")) {  // what a television reports of itself
            Shadows.shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
            Shadows.shadowOf(context.getSystemService(UiModeManager.class)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        }
        // The system WebView and Play services packages that Android TV devices carry
        for (String system : new String[] {"com.google.android.webview", "com.google.android.gms"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = system;
            info.versionName = "131.0.6778.200";
            Shadows.shadowOf(context.getPackageManager()).installPackage(info);
        }
        ShadowEnvironment.addExternalDir("emulated/0");  // the device's shared storage
        // Created before launch, so the activity finds the providers in place.
        ProcessStart.createProviders(context);
        Intent intent;
        String name = System.getProperty("activity", "");
        if (!name.isEmpty()) {
            // An explicit component in this app's package, so the name has to be the full class
            // name.
            intent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(context, name));
        } else {
            Intent query = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
            // Of several launcher activities, the first one returned is used.
            List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(query, 0);
            if (found.isEmpty()) throw new IllegalStateException("no LAUNCHER activity in the manifest");
            intent = query.setComponent(new ComponentName(context, found.get(0).activityInfo.name));
        }
        // Splits on the unit separator, and an empty property gives one empty entry, which is
        // skipped below. For example, flag=true becomes a boolean and count=-12 an int.
        // n=1234567890 stays a string, since its ten digits exceed the nine the pattern allows,
        // which keeps parseInt from overflowing.
        for (String extra : System.getProperty("extras", "").split("\u001f")) {
            int eq = extra.indexOf('=');
            // An entry with no '=' or an empty key is skipped. Only the first '=' splits, so a
            // value may contain more.
            if (eq <= 0) continue;
            String key = extra.substring(0, eq), value = extra.substring(eq + 1);
            if (value.equals("true") || value.equals("false")) intent.putExtra(key, Boolean.parseBoolean(value));
            else if (value.matches("-?\\d{1,9}")) intent.putExtra(key, Integer.parseInt(value));
            else intent.putExtra(key, value);
        }
        ActivityScenario<Activity> scenario = ActivityScenario.launch(intent);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // A screen that hands off at once (e.g. the first-run gate) is followed to the one it started.
        for (int hop = 0; hop < 3 && scenario.getState() == androidx.lifecycle.Lifecycle.State.DESTROYED; hop++) {
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // If nothing was started, the finished screen is the one reported.
            if (next == null) break;
            // Closes the finished scenario before the next launch.
            scenario.close();
            scenario = ActivityScenario.launch(next);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // try-with-resources closes the final scenario after the report.
        try (ActivityScenario<Activity> shown = scenario) {
            shown.onActivity(activity -> {
                try {
                    List<String> texts = Screenshots.visibleTexts(activity.getWindow().getDecorView());
                    File png = Screenshots.save(activity, "launcher");
                    StringBuilder sb = new StringBuilder("=== " + activity.getClass().getName() + " ===\n");
                    for (String t : texts) sb.append("  ").append(t).append('\n');
                    sb.append("screenshot: ").append(png.getAbsolutePath()).append('\n');
                    System.out.print(sb);
                    // The same report lands beside the screenshot as launcher.txt in UTF-8.
                    Files.write(new File(png.getParentFile(), "launcher.txt").toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
                } catch (Exception e) {
                    // onActivity takes a lambda that cannot throw checked exceptions, so they are
                    // rethrown unchecked and fail the run.
                    throw new RuntimeException(e);
                }
            });
        }
    }
}
