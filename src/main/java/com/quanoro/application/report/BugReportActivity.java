/*
 * Screen where the user types a crash description and sends it by email with app and device
 * details appended. onCreate sets up several things: an edge-to-edge window, a length counter that
 * gates the send button at 100 characters, a send listener carrying a looked-up package version,
 * and back handling chosen by device mode and API level. Sending first dumps logcat to a file in
 * the public Downloads directory. It then passes a mailto intent to whatever email app resolves
 * it. The binding, set in onCreate, is the state that the text watcher and sendReport read.
 */
package com.quanoro.application.report;

import a.BackInvokedHandler;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.window.OnBackInvokedDispatcher;

import com.quanoro.application.R;
import com.quanoro.application.activity.SendReportClickListener;
import com.quanoro.application.databinding.ActivityReportBinding;
import com.quanoro.application.ui.DeviceType;
import com.quanoro.application.ui.RotationMode;
import com.google.android.material.appbar.AppBarLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class BugReportActivity extends AppCompatActivity {

    /**
     * Alias of this activity, used for the package lookup in onCreate.
     */
    private final Context context = this;
    private ActivityReportBinding binding;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Window mode and edge-to-edge are applied before super.onCreate and setContentView, so
        // they are in effect when the inflated layout is attached.
        RotationMode.INSTANCE.setFullMode(this);
        EdgeToEdge.enable(this);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        super.onCreate(savedInstanceState);
        binding = ActivityReportBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(...)");
        setContentView(binding.getRoot());
        final AppBarLayout appBarLayout = findViewById(R.id.appbar);
        setSupportActionBar(findViewById(R.id.toolbar));
        setTitle(R.string.crash_report_title);
        if (DeviceType.INSTANCE.isCarMode(this)) {
            appBarLayout.setExpanded(false);
        }
        // The button starts dimmed, unclickable and unfocusable when the box holds 100 characters
        // or fewer.
        if (binding.msgBox.length() <= 100) {
            binding.sendReport.setAlpha(0.5f);
            binding.sendReport.setClickable(false);
            binding.sendReport.setFocusable(false);
        }
        // The counter reads as the label, a space, the current length and /100. For example, 42
        // characters shows the label followed by 42/100. Nothing here caps the input, so the count
        // can pass 100.
        binding.counter.setText(
            getString(R.string.crash_report_counter) + " "
                + binding.msgBox.length() + "/100"
        );
        binding.msgBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(
                final CharSequence s, final int start, final int before, final int count
            ) {
                // ignore
            }

            @Override
            public void beforeTextChanged(
                final CharSequence s, final int start, final int count, final int after
            ) {
                // ignore
            }

            @Override
            public void afterTextChanged(final Editable s) {
                binding.counter.setText(
                    getString(R.string.crash_report_counter) + " "
                        + binding.msgBox.length() + "/100"
                );
                // Runs after every edit. At 100 characters or more the button is opaque and
                // active; below 100 it is dimmed and inert. For example, 99 characters leaves it
                // off.
                if (binding.msgBox.length() >= 100) {
                    binding.sendReport.setAlpha(1.0f);
                    binding.sendReport.setClickable(true);
                    binding.sendReport.setFocusable(true);
                } else {
                    binding.sendReport.setAlpha(0.5f);
                    binding.sendReport.setClickable(false);
                    binding.sendReport.setFocusable(false);
                }
            }
        });
        final String gmsVersion;
        // The version name of a fixed package is read once and baked into the click listener. If
        // the package is absent, the checked NameNotFoundException is rethrown unchecked, so
        // onCreate fails.
        try {
            gmsVersion = context.getPackageManager()
                .getPackageInfo("com.google.android.gms", 0).versionName;
        } catch (final PackageManager.NameNotFoundException ex) {
            throw sneakyThrow(ex);
        }
        Intrinsics.checkNotNullExpressionValue(gmsVersion, "versionName");
        binding.sendReport.setOnClickListener(new SendReportClickListener(this, 1, gmsVersion));
        // setOnClickListener makes a view clickable, so clickability has to be turned off again
        // after the listener is attached. The alpha and focusability set earlier are untouched.
        if (binding.msgBox.length() <= 100) {
            binding.sendReport.setClickable(false);
        }
        // On back, TV mode and releases below API 33 finish the activity through the AndroidX back
        // dispatcher. API 33 and up register a platform back-invoked callback at default priority
        // instead.
        if (DeviceType.INSTANCE.isTelevisionMode(this)) {
            getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    finish();
                }
            });
        } else {
            if (Build.VERSION.SDK_INT >= 33) {
                getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                    new BackInvokedHandler(
                        4,
                        this
                    )
                );
            } else {
                getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        finish();
                    }
                });
            }
        }
    }

    // Entry points used by the send-report and back listeners
    public static void onSendReportClick(
        final BugReportActivity activity, final String gmsVersion, final View view
    ) {
        sendReport(activity, gmsVersion, view);
    }

    public static void onBackInvoked(final BugReportActivity activity) {
        finishOnBack(activity);
    }

    /**
     * Saves the log first, then builds the email. The subject is the app name plus " Crash
     * Report". The body is the user's text, then fixed application details, then Build fields and
     * the version captured in onCreate.
     */
    private static void sendReport(
        final BugReportActivity activity, final String gmsVersion, final View view
    ) {
        activity.saveLogcatToFile();
        final String[] addresses = {"support@report.example"};
        final String subject =
            Intrinsics.stringPlus(activity.getString(R.string.app_name), " Crash Report");
        final Editable message = activity.binding.msgBox.getText();
        activity.composeEmail(addresses, subject,
            message + "\n\n\n\n*Application Info\nApplication Name: "
                + activity.getString(R.string.app_name)
                + "\nApplication Version: PurpleWaterfall-24.05.13 (330000120)\nApplication ID: com.example.tvsearch\n\n*Device Info\nDevice Manufacturer: "
                + Build.BRAND + "\nDevice Model: " + Build.MODEL
                + "\nAndroid Version: " + Build.VERSION.RELEASE
                + "\nSDK Version: " + Build.VERSION.SDK_INT
                + "\nSecurity Patch Version: " + Build.VERSION.SECURITY_PATCH
                + "\nFingerprint: " + Build.FINGERPRINT
                + "\nGoogle Play Services Version: " + gmsVersion
                + "\n\nPlease do not remove the auto-filled information here.\n\n");
    }

    private static void finishOnBack(final BugReportActivity activity) {
        activity.finish();
    }

    /**
     * ACTION_SENDTO with a bare mailto URI resolves only to apps that handle mailto. If none
     * resolves, the method returns without any feedback and nothing is sent.
     */
    private void composeEmail(
        final String[] addresses, final String subject, final String body
    ) {
        final Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * The timestamp has second resolution, so two saves within the same second produce the same
     * name, and the later one overwrites the earlier file. An IOException is printed, and
     * sendReport still goes on to compose the email.
     */
    private void saveLogcatToFile() {
        final String timeStamp =
            new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        final String fileName = "QuickSearchTV_logcat_" + timeStamp + ".txt";
        try (
            final var outputStream = new FileOutputStream(
                new File(
                    Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS), fileName
                )
            );
            final var writer = new OutputStreamWriter(outputStream);
            final var logcatStream = Runtime.getRuntime().exec("logcat -d").getInputStream();
            final var reader =
                new BufferedReader(new InputStreamReader(logcatStream, Charsets.UTF_8))
        ) {
            // logcat -d dumps the buffer and exits, so lines() reaches the end of the stream. The
            // resources then close in reverse order, reader first and file stream last.
            reader.lines().forEach(line -> {
                try {
                    writer.write(line);
                    writer.write("\n");
                } catch (final IOException e) {
                    // A lambda cannot throw a checked exception. sneakyThrow lets the IOException
                    // leave forEach, and because its runtime type is still IOException, the outer
                    // catch handles it.
                    throw sneakyThrow(e);
                }
            });
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // At each call site T is inferred as RuntimeException, so the caller needs no throws
        // clause. The erased cast does nothing at runtime, so the original exception propagates
        // unchanged. The return type exists only so callers can write throw; the method never
        // returns.
        throw (T) thrown;
    }

}
