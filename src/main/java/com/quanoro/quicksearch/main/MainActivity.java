/*
 * Main search screen: onCreate inflates the layout, finds the search box, the settings and history
 * buttons and the search engine buttons, and attaches listeners that each receive this activity
 * and an integer index. onResume reads the "darktheme" flag from the "application_settings"
 * preferences, empties the search box and applies the app-wide night mode from that flag. The back
 * key clears any typed text first and closes the screen only once the box is empty. onResume and
 * onBackPressed depend on searchBox having been assigned in onCreate.
 */
package com.quanoro.quicksearch.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.quanoro.tvsearch.R;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.util.Preconditions;

import listeners.ButtonClickListener;
import listeners.SearchTextWatcher;


/**
 * MainActivity is the main screen of the app.
 * It contains a search box and the search engine buttons.
 */
public final class MainActivity extends AppCompatActivity {

    /**
     * RelativeLayout for search engines.
     */
    public RelativeLayout searchEnginesLayout;

    public static final int DEFAULT_MODE = 0;
    public final Context context = MainActivity.this;
    public TextInputEditText searchBox;
    public ShapeableImageView settingsButton;
    public ShapeableImageView historyButton;
    public MaterialTextView googleButton;
    public MaterialTextView yandexButton;
    public MaterialTextView duckduckgoButton;
    public MaterialTextView bingButton;
    public MaterialTextView yahooButton;
    public MaterialTextView yaaniButton;
    public MaterialTextView ecosiaButton;
    public MaterialTextView wikiButton;
    public MaterialTextView baiduButton;
    /**
     * Copy of the "darktheme" preference, reloaded on every onResume; it stays false until the
     * first resume.
     */
    public boolean darkTheme = false;

    @SuppressWarnings("UnusedAssignment")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        CoordinatorLayout main;
        RelativeLayout mainLayout;
        ShapeableImageView bingWallpaper;

        /*Find all views*/
        main = findViewById(R.id.main);
        mainLayout = findViewById(R.id.mainlayout);
        bingWallpaper = findViewById(R.id.bing_wallpaper);
        settingsButton = findViewById(R.id.settings_btn);
        historyButton = findViewById(R.id.history_btn);
        searchBox = findViewById(R.id.quick_search_box);
        searchEnginesLayout = findViewById(R.id.search_engines);
        googleButton = findViewById(R.id.google_btn);
        yandexButton = findViewById(R.id.yandex_btn);
        duckduckgoButton = findViewById(R.id.duckduckgo_btn);
        bingButton = findViewById(R.id.bing_btn);
        yahooButton = findViewById(R.id.yahoo_btn);
        yaaniButton = findViewById(R.id.yaani_btn);
        ecosiaButton = findViewById(R.id.ecosia_btn);
        wikiButton = findViewById(R.id.wiki_btn);
        baiduButton = findViewById(R.id.baidu_btn);

        // Both the focus listener and the text watcher receive this activity rather than a single
        // view.
        searchBox.setOnFocusChangeListener(new listeners.SearchBoxFocusListener(this));
        searchBox.addTextChangedListener(new SearchTextWatcher(this));

        settingsButton.setOnClickListener(new listeners.SettingsButtonListener(this, 0));

        // The history button uses the same listener class as several engine buttons; here it gets
        // index 0.
        historyButton.setOnClickListener(new ButtonClickListener(this, 0));

        //Search Engine Buttons
        helpers.SearchEngineButtons.setButtonListener(googleButton, this, 1);
        // Engine buttons alternate between two wiring styles: google, duckduckgo, yahoo, ecosia
        // and baidu go through SearchEngineButtons.setButtonListener with indexes 1 to 5, while
        // yandex, bing, yaani and wiki get a ButtonClickListener with indexes 1 to 4, so an index
        // only identifies an engine together with its listener type.
        yandexButton.setOnClickListener(new ButtonClickListener(this, 1));
        helpers.SearchEngineButtons.setButtonListener(duckduckgoButton, this, 2);
        bingButton.setOnClickListener(new ButtonClickListener(this, 2));
        helpers.SearchEngineButtons.setButtonListener(yahooButton, this, 3);
        yaaniButton.setOnClickListener(new ButtonClickListener(this, 3));
        helpers.SearchEngineButtons.setButtonListener(ecosiaButton, this, 4);
        wikiButton.setOnClickListener(new ButtonClickListener(this, 4));
        helpers.SearchEngineButtons.setButtonListener(baiduButton, this, 5);
    }


    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        SharedPreferences getPrefs;
        // SettingsActivity writes to this same preferences file, so a theme toggled there is
        // applied when this screen resumes.
        getPrefs = getApplicationContext().getSharedPreferences("application_settings", Context.MODE_PRIVATE);
        Preconditions.checkNotNull(getPrefs);
        // A missing key yields false, which selects the light theme.
        darkTheme = getPrefs.getBoolean("darktheme", false);

        Preconditions.checkNotNull(searchBox);
        // A query left over from the last visit is cleared every time the screen comes back.
        searchBox.setText("");
        // 2 = night mode on, 1 = night mode off
        AppCompatDelegate.setDefaultNightMode(darkTheme ? 2 : 1);
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        Preconditions.checkNotNull(searchBox);
        // TextUtils.isEmpty counts both null and zero-length text as empty. With "cats" typed, the
        // first back press clears the box and the second one finishes the activity.
        if (TextUtils.isEmpty(searchBox.getText())) {
            finish();
        } else {
            Preconditions.checkNotNull(searchBox);
            searchBox.setText("");
        }
    }
}
