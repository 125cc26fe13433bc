/*
 * Stores and reads key/value settings in either a plain or an encrypted preferences file, chosen
 * on every call by the SECURE boolean in the app's default preferences. Each save and get method
 * first reloads prefs from the default preferences, then checks that flag and passes the same key
 * and default to the matching SharedPreferences. The plain store is opened once, when the object
 * is first used, while the encrypted one is built anew on each call. A value written under one
 * flag setting lives only in that store, so after the flag changes it is not seen until written
 * again.
 */
package com.quanoro.application.preferences

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.quanoro.application.AppManager

object AppConfig {

    private const val FILE_NAME = "com.quanoro.tvsearch"
    @Suppress("DEPRECATION")
    private const val SECURE_MODE = Context.MODE_MULTI_PROCESS
    /**
     * Created when the object is initialised, so AppManager must already be able to supply an
     * application context the first time AppConfig is touched.
     */
    private val sharedPreferences: SharedPreferences = AppManager.applicationContext().getSharedPreferences(FILE_NAME, SECURE_MODE)

    /**
     * Set by AppActivity.onStart and by every method below; reading it before either has run
     * throws UninitializedPropertyAccessException.
     */
    lateinit var prefs: SharedPreferences

    /**
     * Builds a master key under the library's default alias with an AES-256-GCM scheme, then opens
     * FILE_NAME with keys encrypted by AES-256-SIV and values by AES-256-GCM; this work repeats on
     * every encrypted read or write.
     */
    private fun getEncryptedSharedPreferences(): SharedPreferences {
        val masterKeyAlias = MasterKey.Builder(AppManager.applicationContext(), MasterKey.DEFAULT_MASTER_KEY_ALIAS)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build()
        return EncryptedSharedPreferences.create(
                AppManager.applicationContext(),
                FILE_NAME,
                masterKeyAlias,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM)
    }

    fun initSaveString(key: String, value: String) {
        prefs = PreferenceManager.getDefaultSharedPreferences(AppManager.applicationContext())
        if (prefs.getBoolean("SECURE", false)) {
            // The edit extension is called without commit, so the change is applied asynchronously
            // rather than committed synchronously.
            getEncryptedSharedPreferences().edit { putString(key, value) }
        } else {
            sharedPreferences.edit { putString(key, value) }
        }
    }

    fun initSaveBoolean(key: String, value: Boolean) {
        prefs = PreferenceManager.getDefaultSharedPreferences(AppManager.applicationContext())
        if (prefs.getBoolean("SECURE", false)) {
            getEncryptedSharedPreferences().edit { putBoolean(key, value) }
        } else {
            sharedPreferences.edit { putBoolean(key, value) }
        }
    }

    fun initSaveInt(key: String, value: Int) {
        prefs = PreferenceManager.getDefaultSharedPreferences(AppManager.applicationContext())
        if (prefs.getBoolean("SECURE", false)) {
            getEncryptedSharedPreferences().edit { putInt(key, value) }
        } else {
            sharedPreferences.edit { putInt(key, value) }
        }
    }

    fun initSaveFloat(key: String, value: Float) {
        prefs = PreferenceManager.getDefaultSharedPreferences(AppManager.applicationContext())
        if (prefs.getBoolean("SECURE", false)) {
            getEncryptedSharedPreferences().edit { putFloat(key, value) }
        } else {
            sharedPreferences.edit { putFloat(key, value) }
        }
    }

    fun initSaveLong(key: String, value: Long) {
        prefs = PreferenceManager.getDefaultSharedPreferences(AppManager.applicationContext())
        if (prefs.getBoolean("SECURE", false)) {
            getEncryptedSharedPreferences().edit { putLong(key, value) }
        } else {
            sharedPreferences.edit { putLong(key, value) }
        }
    }

    fun initGetString(key: String, value: String): String {
        prefs = PreferenceManager.getDefaultSharedPreferences(AppManager.applicationContext())
        return if (prefs.getBoolean("SECURE", false)) {
            // With a non-null default the store returns that default when the key is absent, so
            // the result is the stored text or the caller's default.
            getEncryptedSharedPreferences().getString(key, value).toString()
        } else {
            sharedPreferences.getString(key, value).toString()
        }
    }

    fun initGetBoolean(key: String, value: Boolean): Boolean {
        prefs = PreferenceManager.getDefaultSharedPreferences(AppManager.applicationContext())
        return if (prefs.getBoolean("SECURE", false)) {
            // As with the other typed getters, a key stored under a different type makes the
            // SharedPreferences read throw ClassCastException.
            getEncryptedSharedPreferences().getBoolean(key, value)
        } else {
            sharedPreferences.getBoolean(key, value)
        }
    }

    fun initGetInt(key: String, value: Int): Int {
        prefs = PreferenceManager.getDefaultSharedPreferences(AppManager.applicationContext())
        return if (prefs.getBoolean("SECURE", false)) {
            getEncryptedSharedPreferences().getInt(key, value)
        } else {
            sharedPreferences.getInt(key, value)
        }
    }

    fun initGetFloat(key: String, value: Float): Float {
        prefs = PreferenceManager.getDefaultSharedPreferences(AppManager.applicationContext())
        return if (prefs.getBoolean("SECURE", false)) {
            getEncryptedSharedPreferences().getFloat(key, value)
        } else {
            sharedPreferences.getFloat(key, value)
        }
    }

    fun initGetLong(key: String, value: Long): Long {
        prefs = PreferenceManager.getDefaultSharedPreferences(AppManager.applicationContext())
        return if (prefs.getBoolean("SECURE", false)) {
            getEncryptedSharedPreferences().getLong(key, value)
        } else {
            sharedPreferences.getLong(key, value)
        }
    }
}
