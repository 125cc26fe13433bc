/*
 * Base activity that, on each start, applies the saved theme and a window rendering flag, and on
 * pause copies the chosen search engine's home and search URLs into AppConfig's store. onStart
 * also assigns AppConfig.prefs from the default preferences before reading it, so onPause can rely
 * on it already being set. The theme, rendering and engine settings are read from the default
 * preferences. The URLs are written through AppConfig, which picks the plain or encrypted store on
 * each write.
 */
package com.quanoro.application

import android.view.WindowManager
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager
import com.quanoro.application.preferences.AppConfig

open class AppActivity : BaseActivity() {

    override fun onStart() {
        super.onStart()
        // Determine Theme
        AppConfig.prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        // Any value other than the three listed leaves the current night mode unchanged; toString
        // turns a null result into the text "null", which matches no branch.
        when (AppConfig.prefs.getString("app_theme", "system").toString()) {
            "system" -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            "light" -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            "dark" -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        }

        // Hardware Rendering.
        if (AppConfig.prefs.getBoolean("HW_ACCELERATE", false)) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        }
    }

    override fun onPause() {
        when (AppConfig.prefs.getString("search_engine", "google").toString()) {
            "google" -> {
                AppConfig.initSaveString("sengine_home", "https://google.com/")
                AppConfig.initSaveString("sengine_search", "https://google.com/search?q=")
            }
            "yahoo" -> {
                AppConfig.initSaveString("sengine_home", "https://search.yahoo.com/")
                AppConfig.initSaveString("sengine_search", "https://search.yahoo.com/search?p=")
            }
            "bing" -> {
                AppConfig.initSaveString("sengine_home", "https://bing.com/")
                AppConfig.initSaveString("sengine_search", "https://bing.com/search?q=")
            }
            "baidu" -> {
                AppConfig.initSaveString("sengine_home", "https://baidu.com/")
                AppConfig.initSaveString("sengine_search", "https://baidu.com/s?wd=")
            }
            "ecosia" -> {
                AppConfig.initSaveString("sengine_home", "https://ecosia.org/")
                AppConfig.initSaveString("sengine_search", "https://ecosia.org/search?q=")
            }
            "duckduckgo" -> {
                AppConfig.initSaveString("sengine_home", "https://duckduckgo.com/")
                AppConfig.initSaveString("sengine_search", "https://duckduckgo.com/?q=")
            }
            "yandex" -> {
                AppConfig.initSaveString("sengine_home", "https://yandex.com/")
                AppConfig.initSaveString("sengine_search", "https://yandex.com/search?text=")
            }
            "wikipedia" -> {
                AppConfig.initSaveString("sengine_home", "https://en.wikipedia.org/")
                AppConfig.initSaveString("sengine_search", "https://en.wikipedia.org/wiki/Special:Search?search=")
            }
        }
        super.onPause()
    }
}
