/*
 * Applies stored preferences across the activity lifecycle. On start it installs the splash
 * screen, picks the night mode and the hardware acceleration flag, and registers an accelerometer
 * listener when shake reporting is on. On resume it re-registers that listener and sets Firebase
 * collection. On pause it stores the chosen search engine's URLs and unregisters the listener. The
 * super lifecycle calls live inside initSettings, registerShakeAndAnalytics and
 * unregisterShakeListener, so these helpers are what complete onStart, onResume and onPause for
 * the framework.
 */
package app.settings

import android.content.ComponentCallbacks2
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.preference.PreferenceManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.perf.FirebasePerformance

import prefs.AppPreferences

abstract class BaseActivity : AppCompatActivity(), ComponentCallbacks2 {

    /**
     * Set only in initSettings when shake_report is on, and null otherwise; the ?. calls in the
     * other helpers rely on that.
     */
    var sensorManager: SensorManager? = null
    /**
     * These three are set to 10 and Earth gravity when shake reporting starts, and all stay 0 if
     * it never does.
     */
    @JvmField var shakeThreshold = 0f
    @JvmField var gravity = 0F
    @JvmField var gravityCurrent = 0F

    /**
     * Final, so subclasses cannot bypass initSettings. After initSettings returns, the preferences
     * are loaded again and the acceleration flag is set a second time from the same key.
     */
    final override fun onStart() {
        initSettings()

        AppPreferences.preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        // -1 follows the system theme, 1 forces light, 2 forces dark
        when (AppPreferences.current().getString("app_theme", "system").toString()) {
            "system" -> AppCompatDelegate.setDefaultNightMode(-1)
            "light" -> AppCompatDelegate.setDefaultNightMode(1)
            "dark" -> AppCompatDelegate.setDefaultNightMode(2)
        }
        if (AppPreferences.current().getBoolean("HW_ACCELERATE", false)) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
            )
        }
    }

    override fun onResume() {
        registerShakeAndAnalytics()
    }

    override fun onPause() {
        // Writes the home and search URL prefixes for the chosen engine before
        // unregisterShakeListener runs super.onPause. An engine value not listed here leaves both
        // keys as previously stored, and the default when none is stored is google.
        when (AppPreferences.current().getString("search_engine", "google").toString()) {
            "google" -> {
                AppPreferences.putString("sengine_home", "https://google.com/")
                AppPreferences.putString("sengine_search", "https://google.com/search?q=")
            }
            "duckduckgo" -> {
                AppPreferences.putString("sengine_home", "https://duckduckgo.com/")
                AppPreferences.putString("sengine_search", "https://duckduckgo.com/?q=")
            }
            "bing" -> {
                AppPreferences.putString("sengine_home", "https://bing.com/")
                AppPreferences.putString("sengine_search", "https://bing.com/search?q=")
            }
            "yahoo" -> {
                AppPreferences.putString("sengine_home", "https://search.yahoo.com/")
                AppPreferences.putString("sengine_search", "https://search.yahoo.com/search?p=")
            }
            "yandex" -> {
                AppPreferences.putString("sengine_home", "https://yandex.com/")
                AppPreferences.putString("sengine_search", "https://yandex.com/search?text=")
            }
            "ecosia" -> {
                AppPreferences.putString("sengine_home", "https://ecosia.org/")
                AppPreferences.putString("sengine_search", "https://ecosia.org/search?q=")
            }
            "baidu" -> {
                AppPreferences.putString("sengine_home", "https://baidu.com/")
                AppPreferences.putString("sengine_search", "https://baidu.com/s?wd=")
            }
            "wikipedia" -> {
                AppPreferences.putString("sengine_home", "https://en.wikipedia.org/")
                AppPreferences.putString(
                    "sengine_search",
                    "https://en.wikipedia.org/wiki/Special:Search?search="
                )
            }
        }
        unregisterShakeListener()
    }

    fun initSettings() {
        super.onStart()
        installSplashScreen()
        AppPreferences.preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        if (AppPreferences.current().getBoolean("HW_ACCELERATE", false)) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
            )
        }
        if (AppPreferences.current().getBoolean("shake_report", true)) {
            sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
            val sensor = sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
            // Readings are requested at SENSOR_DELAY_NORMAL, the same rate used when resuming.
            sensorManager!!.registerListener(
                shakeListener,
                sensor,
                SensorManager.SENSOR_DELAY_NORMAL
            )
            shakeThreshold = 10f
            gravity = SensorManager.GRAVITY_EARTH
            gravityCurrent = SensorManager.GRAVITY_EARTH
        }
    }

    /**
     * Built with the activity itself during construction, so it exists before initSettings
     * registers it and is the same object that is later unregistered.
     */
    val shakeListener = ShakeDetector(this)

    fun unregisterShakeListener() {
        // This checks the preference as it is now, not as it was when the listener was registered.
        if (AppPreferences.current().getBoolean("shake_report", true)) {
            sensorManager?.unregisterListener(shakeListener)
        }
        super.onPause()
    }

    fun registerShakeAndAnalytics() {
        if (AppPreferences.current().getBoolean("shake_report", true)) {
            // With ?. the arguments are evaluated only when sensorManager is non-null, so the !!
            // inside never sees null.
            sensorManager?.registerListener(
                shakeListener,
                sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL
            )
        }
        // A true or absent send_data turns collection off in all three services; only a stored
        // false turns it on.
        if (AppPreferences.current().getBoolean("send_data", true)) {
            FirebaseAnalytics.getInstance(applicationContext).setAnalyticsCollectionEnabled(false)
            FirebasePerformance.getInstance().setPerformanceCollectionEnabled(false)
            // A missing Crashlytics component fails the resume with NullPointerException rather
            // than being skipped.
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false)
        } else {
            FirebaseAnalytics.getInstance(applicationContext).setAnalyticsCollectionEnabled(true)
            FirebasePerformance.getInstance().setPerformanceCollectionEnabled(true)
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        }
        // super.onResume runs last, after the listener and collection settings have been applied.
        super.onResume()
    }
}
