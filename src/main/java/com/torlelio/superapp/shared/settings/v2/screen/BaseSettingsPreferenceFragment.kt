/*
 * Base for settings screens built on the AndroidX preference fragment. It keeps a per-instance
 * request key, saved across recreation, registers a PreferenceChangeListener under that key on the
 * parent fragment manager, and passes the same key to the edit-text, list and multi-select
 * dialogs, which it opens as navigation destinations instead of the library's own dialogs. On
 * key-navigated devices the detail pane attaches one key listener to every list row. When launched
 * with a search key, it shares two Flag objects among adapter, attach and lifecycle callbacks and
 * scrollToHighlight, which posts a scroll task only while both flags are false.
 */
package com.torlelio.superapp.shared.settings.v2.screen

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.preference.DialogPreference
import androidx.preference.Preference
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.MultiSelectListPreference
import androidx.preference.PreferenceScreen
import androidx.recyclerview.widget.RecyclerView
import java.util.UUID
import unnamed.ChildAttachListener
import unnamed.DeviceUtils
import unnamed.DragCallback
import androidx.navigation.fragment.NavHostFragment as NavigationController2
import androidx.preference.PreferenceFragmentCompat as PreferenceFragmentBase
import unnamed.Flag
import unnamed.KeyEventListener
import unnamed.LifecycleObserverA
import unnamed.NavIconState
import unnamed.PreferenceAdapter
import unnamed.PreferenceChangeListener
import unnamed.PreferenceScreenSetup
import unnamed.ScrollCallbackA
import unnamed.ScrollCallbackB
import unnamed.ScrollTask

abstract class BaseSettingsPreferenceFragment :
  PreferenceFragmentBase(),
  PreferenceChangeListener.Owner,
  KeyEventListener.Owner {

  /**
   * Random by default; onCreate replaces it with the saved value, so a recreated fragment listens
   * under the key an already open dialog was given.
   */
  @JvmField
  var dialogRequestKey: String = UUID.randomUUID().toString()

  final override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    dialogRequestKey = savedInstanceState?.getString("settings_preference_dialog_request") ?: dialogRequestKey
    // Tied to this fragment as lifecycle owner, so results are delivered only while it is at least
    // started, and the listener is dropped when it is destroyed.
    parentFragmentManager.setFragmentResultListener(
      dialogRequestKey,
      this,
      PreferenceChangeListener(this, 10),
    )
  }

  final override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // Same bundle key that onCreate reads back.
    outState.putString("settings_preference_dialog_request", dialogRequestKey)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Reset the highlight state and refresh the list
    setDivider(null)
    val context = requireContext()
    // Only the pane tagged "detail" gets key handling, and only when DeviceUtils reports key
    // navigation.
    if (DeviceUtils.usesKeyNavigation(context) && tag == "detail") {
      val keyListener = KeyEventListener(this, 1)
      val childCount = listView.childCount
      // Rows already attached get the listener here; ChildAttachListener covers rows the
      // RecyclerView creates or rebinds later.
      for (i in 0 until childCount) {
        listView.getChildAt(i).setOnKeyListener(keyListener)
      }
      val recyclerView = listView
      recyclerView.addOnChildAttachStateChangeListener(
        ChildAttachListener(
          keyListener,
          0,
        ),
      )
    }
    // A missing or blank search key ends setup here, so no highlighting is wired.
    val searchPreferenceKey = arguments?.getString("settings_search_preference_key")?.takeUnless { it.isBlank() }
      ?: return
    val recyclerView = listView
    // Without an adapter there is nothing to observe, so setup stops.
    val dragCallback = recyclerView.adapter ?: return
    // highlight is passed on as the drawn flag and highlightState as the cancelled flag; every
    // callback below receives these same two objects.
    val highlightState = Flag()
    val highlight = Flag()
    val adapterCallback =
      ScrollCallbackA(0, this, dragCallback, highlight, highlightState, view, recyclerView, searchPreferenceKey)
    val scrollCallback =
      ScrollCallbackB(0, this, dragCallback, highlight, highlightState, view, recyclerView, searchPreferenceKey)
    dragCallback.registerAdapterDataObserver(adapterCallback)
    recyclerView.addOnChildAttachStateChangeListener(scrollCallback)
    viewLifecycleOwner.lifecycle.addObserver(
      LifecycleObserverA(dragCallback, adapterCallback, recyclerView, scrollCallback, 0),
    )
    // First attempt, made right away with the same flags the callbacks share.
    scrollToHighlight(
      drawn = highlight,
      cancelled = highlightState,
      this,
      view = view,
      recyclerView = recyclerView,
      targetKey = searchPreferenceKey,
      adapter = dragCallback,
    )
  }

  override fun onCreateAdapter(preferenceScreen: PreferenceScreen): DragCallback {
    // SettingsFragment overrides this with true and does not call prepare.
    PreferenceScreenSetup.prepare(preferenceScreen)
    return PreferenceAdapter(preferenceScreen, false)
  }

  override fun onDisplayPreferenceDialog(preference: Preference) {
    val supportFragmentManager = parentFragmentManager
    // Example: a ListPreference maps to the list dialog destination, and a plain SwitchPreference
    // falls to the else branch.
    val dialogId =
      when (preference) {
        is EditTextPreference -> com.quanoro.tvsearch.R.id.zz_materialEditTextPreferenceDialog
        is ListPreference -> com.quanoro.tvsearch.R.id.zz_materialListPreferenceDialog
        is MultiSelectListPreference -> com.quanoro.tvsearch.R.id.zz_materialMultiSelectPreferenceDialog
        else -> {
          // Other preference types get the library's default handling and skip the duplicate
          // checks below.
          super.onDisplayPreferenceDialog(preference)
          return
        }
      }
    // An existing fragment tagged nextui_preference_dialog also blocks a new dialog.
    if (supportFragmentManager.findFragmentByTag("nextui_preference_dialog") != null) return
    val navController = NavigationController2.findNavController(this)
    val currentEntry = navController.currentBackStackEntry
    // Null when there is no back stack entry; contains(null) is false, so navigation then goes
    // ahead.
    val integer: Int? = currentEntry?.destination?.id
    // Do not open a second dialog on top of one that is already shown
    if (!preferenceDialogIds.contains(integer)) {
      // The cast holds because all three matched types extend DialogPreference.
      navController.navigate(
        dialogId,
        NavIconState.dialogArguments(
          preference as DialogPreference,
          dialogRequestKey,
        ),
        null,
        null,
      )
    }
  }

  /** A confirmed preference dialog: its value is stored when the preference's listener accepts it. */
  override fun onPreferenceEvent(kind: Int, preference: Preference?, value: Any?): Boolean {
    // kind and preference are not read; the "key" string in the bundle picks the target, and a
    // missing bundle, key or preference returns false.
    val result = value as? Bundle ?: return false
    val target = result.getString("key")?.let { findPreference<Preference>(it) } ?: return false
    val text = result.getString("preference_dialog_text")
    // Null when the bundle has no value list; a multi-select target then stays unchanged, yet the
    // method still returns true.
    val values = result.getStringArrayList("preference_dialog_values")?.toSet()
    when (target) {
      is EditTextPreference -> if (target.callChangeListener(text)) target.text = text
      is ListPreference -> if (target.callChangeListener(text)) target.value = text
      is MultiSelectListPreference -> if (values != null && target.callChangeListener(values)) target.values = values
      else -> return false
    }
    // True for any of the three types, even when the change listener refused the value.
    return true
  }

  /** In the detail pane, left or back hands the focus to the category list. */
  override fun onKeyEvent(kind: Int, view: View, keyCode: Int, event: KeyEvent): Boolean {
    // Only key-down is handled, so the matching key-up does not move focus a second time.
    if (event.action != KeyEvent.ACTION_DOWN) return false
    if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_BACK) return false
    // If the fragment has no activity or the view is not found, false lets the key take its normal
    // path.
    val list = activity?.findViewById<View?>(com.quanoro.tvsearch.R.id.nav_host_main) ?: return false
    return list.requestFocus()
  }

  companion object {
    /**
     * Checked against the current destination before navigating, so a dialog is not stacked on
     * another.
     */
    @JvmField
    val preferenceDialogIds: Set<Int> =
      setOf(
        com.quanoro.tvsearch.R.id.zz_materialEditTextPreferenceDialog,
        com.quanoro.tvsearch.R.id.zz_materialListPreferenceDialog,
        com.quanoro.tvsearch.R.id.zz_materialMultiSelectPreferenceDialog,
      )

    // Posts one scroll to the searched preference while the fragment still shows this view
    @JvmStatic
    fun scrollToHighlight(
      drawn: Flag,
      cancelled: Flag,
      fragment: BaseSettingsPreferenceFragment,
      view: View,
      recyclerView: RecyclerView,
      targetKey: String,
      adapter: DragCallback,
    ) {
      // A view that differs from fragment.view means the view was recreated, so a stale call does
      // nothing.
      if (drawn.value || cancelled.value || fragment.view != view) return
      // Raised before posting, so later calls return early while this task is pending.
      cancelled.value = true
      recyclerView.post(
        ScrollTask(
          0,
          fragment,
          adapter,
          cancelled,
          drawn,
          view,
          recyclerView,
          targetKey,
        ),
      )
    }
  }
}
