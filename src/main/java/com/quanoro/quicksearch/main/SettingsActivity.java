package com.quanoro.quicksearch.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.quanoro.tvsearch.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

import listeners.SettingSwitchListener;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Preconditions;

/**
 * Settings activity lets user change application settings like JavaScript with windows etc.
 */
public final class SettingsActivity extends AppCompatActivity {

    /**
     * Static, so one editor slot is shared by every instance; each setPreference call replaces it
     * with a fresh one.
     */
    public static SharedPreferences.Editor editor;
    public SwitchMaterial darkModeSwitch;
    public SwitchMaterial darkenWebsitesSwitch;
    public SwitchMaterial javaScriptSwitch;
    public SwitchMaterial blockImagesSwitch;
    public SwitchMaterial blockCookiesSwitch;
    public SwitchMaterial storageSwitch;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_main);

        CoordinatorLayout main = findViewById(R.id.main);
        darkModeSwitch = findViewById(R.id.darkmodeapply_btn);
        darkenWebsitesSwitch = findViewById(R.id.darkenwebsites_btn);
        javaScriptSwitch = findViewById(R.id.javascriptwindow_btn);
        blockImagesSwitch = findViewById(R.id.blockimages_btn);
        blockCookiesSwitch = findViewById(R.id.cookies_btn);
        storageSwitch = findViewById(R.id.storage_btn);

        Preconditions.checkNotNull(darkModeSwitch);
        // Listener numbers are per class: SettingSwitchListener gets 0 dark mode, 1 storage, 2
        // cookies; WebsiteSettingListener gets 0 darken, 1 images, 2 JavaScript.
        darkModeSwitch.setOnCheckedChangeListener(new SettingSwitchListener(this, 0));

        /*Checks for SDK 29 or higher and if the dark theme setting is on and if so show darkenWebsitesSwitch*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (getPreference("darktheme")) {
                Preconditions.checkNotNull(darkenWebsitesSwitch);
                darkenWebsitesSwitch.setVisibility(View.VISIBLE);
            }
        }

        /*darkenWebsitesSwitch toggles the darken websites setting*/
        Preconditions.checkNotNull(darkenWebsitesSwitch);
        // Attached whether or not the visibility branch above ran.
        darkenWebsitesSwitch.setOnCheckedChangeListener(new listeners.WebsiteSettingListener(this, 0));

        Preconditions.checkNotNull(javaScriptSwitch);
        javaScriptSwitch.setOnCheckedChangeListener(new listeners.WebsiteSettingListener(this, 2));

        Preconditions.checkNotNull(blockImagesSwitch);
        blockImagesSwitch.setOnCheckedChangeListener(new listeners.WebsiteSettingListener(this, 1));

        Preconditions.checkNotNull(blockCookiesSwitch);
        blockCookiesSwitch.setOnCheckedChangeListener(new SettingSwitchListener(this, 2));

        Preconditions.checkNotNull(storageSwitch);
        storageSwitch.setOnCheckedChangeListener(new SettingSwitchListener(this, 1));
    }

    @Override
    public void onResume() {
        Preconditions.checkNotNull(darkModeSwitch);
        // Switches are synced from stored values on every resume; setChecked notifies the
        // listeners set in onCreate whenever the new value differs from the current state.
        darkModeSwitch.setChecked(getPreference("darktheme"));

        Preconditions.checkNotNull(darkenWebsitesSwitch);
        darkenWebsitesSwitch.setChecked(getPreference("darkenwebsites"));

        Preconditions.checkNotNull(javaScriptSwitch);
        javaScriptSwitch.setChecked(getPreference("javascriptwindows"));

        Preconditions.checkNotNull(blockImagesSwitch);
        blockImagesSwitch.setChecked(getPreference("blockimages"));

        Preconditions.checkNotNull(blockCookiesSwitch);
        blockCookiesSwitch.setChecked(getPreference("blockcookies"));

        Preconditions.checkNotNull(storageSwitch);
        storageSwitch.setChecked(getPreference("storagepermission"));
        super.onResume();
    }

    /**
     * Retrieves a boolean preference from the application settings.
     *
     * @param preferenceKey The key of the preference to retrieve.
     * @return The boolean value of the preference. If the preference is not found, returns false.
     */
    @SuppressWarnings("deprecation")
    public final boolean getPreference(final String preferenceKey) {
        SharedPreferences settings;
        settings = getApplicationContext().getSharedPreferences("application_settings", Context.MODE_PRIVATE);
        Preconditions.checkNotNull(settings);
        return settings.getBoolean(preferenceKey, false);
    }

    /**
     * Saves a boolean preference to the application settings.
     *
     * @param key   The key of the boolean preference.
     * @param value The boolean value to be saved.
     */
    @SuppressWarnings("deprecation")
    public final void setPreference(final String key, final boolean value) {
        SharedPreferences settings;
        settings = getApplicationContext().getSharedPreferences("application_settings", Context.MODE_PRIVATE);
        Preconditions.checkNotNull(settings);

        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // getPreference right after already sees the new value.
        editor = settings.edit();
        Preconditions.checkNotNull(editor);
        editor.putBoolean(key, value);
        Preconditions.checkNotNull(editor);
        editor.apply();
    }
}
