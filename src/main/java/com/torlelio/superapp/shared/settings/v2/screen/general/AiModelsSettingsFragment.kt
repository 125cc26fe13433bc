/*
 * Shows the model management screen. On view creation it calls refresh and then load on the
 * ModelStore for the current context, wires the check row and launches a stage task in the view's
 * lifecycle scope. onPreferenceEvent answers kind 0 with another load, and getStatusText turns a
 * ModelStatus into a model's status text.
 */
package com.torlelio.superapp.shared.settings.v2.screen.general

import android.os.Bundle
import android.text.format.Formatter
import android.view.View
import androidx.lifecycle.coroutineScope
import androidx.preference.Preference
import com.quanoro.tvsearch.R
import kotlinx.coroutines.launch
import unnamed.Bundled
import unnamed.Downloading
import unnamed.Idle
import unnamed.Installed
import unnamed.InsufficientStorage
import unnamed.LowStorage
import unnamed.ModelStageTask
import unnamed.ModelStatus
import unnamed.ModelStore
import unnamed.NotDownloaded
import unnamed.PreferenceChangeListener
import unnamed.WaitingForWifi

class AiModelsSettingsFragment : AiSettingsFragment() {
    override val titleRes: Int
        get() = R.string.settings_ai_models_manage

    override val preferencesXml: Int
        get() = R.xml.v2_activity_preferences_ai_models

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getModelStore().refresh()
        getModelStore().load()

        findPreference<Preference>("ai_models_check")?.setOnPreferenceClickListener(PreferenceChangeListener(this, 0))

        viewLifecycleOwner.lifecycle.coroutineScope.launch(block = ModelStageTask(this, null, 2))
    }

    /** The check row reads the catalog and the models on disk again. */
    override fun onPreferenceEvent(kind: Int, preference: Preference?, value: Any?): Boolean {
        if (kind != 0) return super.onPreferenceEvent(kind, preference, value)
        getModelStore().load()
        return true
    }

    fun getModelStore(): ModelStore {
        return ModelStore.getInstance(requireContext())
    }

    fun formatSize(bytes: Long): String {
        // Wording and units come from the platform formatter; requireContext throws if the
        // fragment is detached.
        return Formatter.formatShortFileSize(requireContext(), bytes)
    }

    fun ModelStatus.getStatusText(): String {
        // The when is used as a value, so every status kind needs a branch; object states such as
        // Idle match by equality, the rest by type.
        return when (this) {
            is Installed       -> {
                // Copied into a local so the null check below can smart-cast it.
                val updateVersion = updateVersion

                // With an update pending, the text shows the installed and update versions and the
                // update's size instead of the installed size, with a middle dot between the
                // parts.
                if (updateVersion != null) {
                    getString(R.string.ai_models_status_update, installedVersion, updateVersion)
                        .plus(" \u00b7 ")
                        .plus(formatSize(updateSizeBytes))
                } else {
                    getString(R.string.ai_models_status_installed, installedVersion)
                        .plus(" \u00b7 ")
                        .plus(formatSize(sizeBytes))
                }.let { text ->
                    backgroundError?.let { errorType ->
                        val errorMessage = when (errorType) {
                            InsufficientStorage -> getString(R.string.ai_models_status_low_storage)
                            else                -> getString(R.string.ai_models_status_failed)
                        }

                        "$text\n$errorMessage"
                    } ?: text
                }
            }

            is NotDownloaded   ->
                getString(R.string.ai_models_status_not_downloaded) + " \u00b7 " +
                largestVersion + " \u00b7 " + formatSize(totalBytes)
            Idle               ->
                getString(R.string.ai_models_status_not_downloaded)

            is Bundled         ->
                getString(R.string.ai_models_status_bundled, bundledVersion)
            is Downloading     ->
                getString(R.string.ai_models_status_downloading, progressPercent) +
                " \u00b7 " + formatSize(downloadedBytes)
            WaitingForWifi     ->
                getString(R.string.ai_models_status_waiting_wifi)
            is LowStorage      -> {
                // This is the same error mapping as the installed case, but here the error text is
                // the whole line.
                when (errorType) {
                    InsufficientStorage -> getString(R.string.ai_models_status_low_storage)
                    else                -> getString(R.string.ai_models_status_failed)
                }
            }
        }
    }
}
