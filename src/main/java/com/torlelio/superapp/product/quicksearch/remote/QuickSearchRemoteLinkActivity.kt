/*
 * Handles one VIEW link per fresh launch and then finishes, except when it leaves a pairing dialog
 * open. After a feature flag check, LinkParser sorts the data string into three kinds of link. A
 * rejected link only shows a toast. A pair link is verified against the key it carries and checked
 * against the clock, and then a dialog lets the user save the pairing. A shortcut link is verified
 * against the key stored for its controller, checked for clock skew and replay, rate-limited, and
 * then dispatched either to a fixed activity or through a token held in ShortcutTokenStore. The
 * companion holds process-wide state shared by every instance: the open-dialog flag and both
 * limiters.
 */
package com.torlelio.superapp.product.quicksearch.remote

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.widget.Toast
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.settings.v2.screen.SettingsActivity
import java.security.GeneralSecurityException
import java.security.KeyFactory
import java.security.PublicKey
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.UUID
import unnamed.FlagReader
import unnamed.LazyValue
import unnamed.LinkParser
import unnamed.PairingAccepted
import unnamed.PairingRefused
import unnamed.RateLimiter
import unnamed.RefusalReason
import unnamed.RejectedLink
import unnamed.RemoteFlags
import unnamed.RemoteState
import unnamed.ShortcutAccepted
import unnamed.ShortcutLink
import unnamed.ShortcutPending
import unnamed.ShortcutRefused
import unnamed.ShortcutTarget
import unnamed.ShortcutTokenStore
import unnamed.SignedPairLink
import unnamed.StateFactory

/** An activity that accepts links from the remote control and from other apps. */
class QuickSearchRemoteLinkActivity : Activity() {

    /**
     * Kept so onDestroy can dismiss the pairing dialog and not leave its window behind.
     */
    var dialog: AlertDialog? = null
    /**
     * Main-looper handler for the pairing timeout; onDestroy clears every message posted to it.
     */
    val handler = Handler(Looper.getMainLooper())
    val lazyState = LazyValue(StateFactory(this, 0))
    val remoteState = LazyValue(StateFactory(this, 1))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null saved state means the activity is being recreated, so the link was already
        // handled and is not processed a second time.
        if (savedInstanceState == null && getIntent()?.action == Intent.ACTION_VIEW) {
            val flag = RemoteFlags.remoteLinks
            // With the flag off, no link is parsed and control falls through to finish().
            if (!(FlagReader.read(flag) as Boolean)) {
                Log.w(TAG, "Ignored remote link: blocked by " + flag.key)
            } else when (val link = LinkParser.parse(getIntent().getDataString())) {
                is RejectedLink -> {
                    Log.w(TAG, "Rejected remote link: ${link.reason}")
                    Toast.makeText(applicationContext, R.string.quick_search_remote_refused,
                        Toast.LENGTH_LONG).show()
                }
                is SignedPairLink -> {
                    // Only one dialog at a time, and only a few requests in a short time.
                    if (!pairingShown && pairLimiter.tryAcquire()) {
                        // The key, signature and data all come from the link, so this check proves
                        // only that the sender holds the private key for the key it sent. The user
                        // confirms the key by its fingerprint in the dialog.
                        val state = remoteState.value as RemoteState
                        val publicKey = link.publicKey
                        var verified = false
                        try {
                            // The key must be an X.509-encoded EC public key. Any other encoding
                            // raises a GeneralSecurityException and the link is treated as
                            // unverified.
                            val key: PublicKey = KeyFactory.getInstance("EC")
                                .generatePublic(X509EncodedKeySpec(publicKey))
                            val instance = Signature.getInstance("SHA256withECDSA")
                            instance.initVerify(key)
                            instance.update(link.signedData)
                            verified = instance.verify(link.signature)
                        } catch (e: GeneralSecurityException) {
                            // A key or signature that cannot be checked counts as unverified.
                        }
                        // The clock test passes when the timestamp is within 60_000 of
                        // state.clock() in either direction. For example, with a clock of
                        // 1_000_000, a timestamp of 940_000 is accepted and 939_999 gets
                        // CLOCK_SKEW.
                        val r = if (!verified) {
                            PairingRefused(RefusalReason.BAD_SIGNATURE)
                        } else if (Math.abs(state.clock() - link.timestamp) <= 60_000L) {
                            PairingAccepted(publicKey, link.controllerName, LinkParser.fingerprint(publicKey))
                        } else {
                            PairingRefused(RefusalReason.CLOCK_SKEW)
                        }
                        when (r) {
                            is PairingAccepted -> {
                                // Set before the dialog opens, so later pair links are ignored
                                // until onDestroy of a finishing instance clears the flag.
                                pairingShown = true
                                // The fingerprint is split into groups of three characters, with a
                                // shorter last group, so "abcdefgh" is shown as "abc def gh".
                                dialog = AlertDialog.Builder(this)
                                    .setTitle(R.string.quick_search_remote_pair_title)
                                    .setMessage(getString(R.string.quick_search_remote_pair_message,
                                        r.controllerName, r.fingerprint.windowed(3, 3, true).joinToString(" ")))
                                    // The user approves pairing here.
                                    .setPositiveButton(R.string.quick_search_remote_pair_allow) { _, _ ->
                                        (remoteState.value as RemoteState).savePairing(r.publicKey, r.controllerName)
                                        Toast.makeText(applicationContext, R.string.quick_search_remote_paired,
                                            Toast.LENGTH_SHORT).show()
                                        finish()
                                    }
                                    .setNegativeButton(R.string.quick_search_remote_pair_deny) { _, _ -> finish() }
                                    .setOnCancelListener { finish() }
                                    .show()
                                // Closes the activity after 60 seconds if the user has not
                                // answered, and onDestroy removes this callback if the activity
                                // closes first.
                                handler.postDelayed({ finish() }, 60_000)
                                // Returning skips the finish() at the end so the dialog stays
                                // open. Each of the dialog's buttons, a cancel, or the timeout
                                // finishes the activity later.
                                return
                            }
                            is PairingRefused -> {
                                Log.w(TAG, "Refused pairing request: ${r.reason}")
                                Toast.makeText(applicationContext, R.string.quick_search_remote_refused,
                                    Toast.LENGTH_LONG).show()
                            }
                        }
                    } else {
                        Log.w(TAG, "Ignored pairing request: another is open or too many were sent")
                    }
                }
                is ShortcutLink -> {
                    val state = remoteState.value as RemoteState
                    // Key lookup, verification, replay check and the update of the newest
                    // timestamp all run under one lock on state, so two links for the same
                    // controller are checked one after the other against that state.
                    val r = synchronized(state) {
                        // A controller id with no stored key is refused without checking the
                        // signature.
                        val knownKey = state.pairings.publicKey(link.controllerId)
                        if (knownKey == null) {
                            ShortcutRefused(RefusalReason.UNKNOWN_CONTROLLER)
                        } else {
                            var verified = false
                            try {
                                val key: PublicKey = KeyFactory.getInstance("EC")
                                    .generatePublic(X509EncodedKeySpec(knownKey))
                                val instance = Signature.getInstance("SHA256withECDSA")
                                instance.initVerify(key)
                                instance.update(link.signedData)
                                verified = instance.verify(link.signature)
                            } catch (e: GeneralSecurityException) {
                                // A key or signature that cannot be checked counts as unverified.
                            }
                            if (!verified) {
                                ShortcutRefused(RefusalReason.BAD_SIGNATURE)
                            } else if (Math.abs(state.clock() - link.timestamp) > 60_000L) {
                                ShortcutRefused(RefusalReason.CLOCK_SKEW)
                            } else {
                                val pairings = state.pairings
                                // Reads the newest timestamp accepted from this controller, or 0
                                // if none was stored.
                                val newest = synchronized(pairings) {
                                    pairings.prefs.getLong("newest_" + link.controllerId, 0L)
                                }
                                // A timestamp must be strictly greater than the stored one. With
                                // 500 stored, a link stamped 500 gets REPLAYED and one stamped 501
                                // passes and becomes the new newest.
                                if (link.timestamp <= newest) {
                                    ShortcutRefused(RefusalReason.REPLAYED)
                                } else {
                                    synchronized(pairings) {
                                        val editor = pairings.prefs.edit()
                                        editor.putLong("newest_" + link.controllerId, link.timestamp)
                                        // apply() updates the in-memory preferences at once and
                                        // writes to disk in the background.
                                        editor.apply()
                                    }
                                    ShortcutAccepted(link.target, link.argument)
                                }
                            }
                        }
                    }
                    // The limiter is only consulted for accepted shortcuts, so refused links use
                    // up none of its permits.
                    when (r) {
                        is ShortcutRefused -> {
                            Log.w(TAG, "Refused remote shortcut: ${r.reason}")
                            // UNKNOWN_CONTROLLER and CLOCK_SKEW have their own messages, while
                            // BAD_SIGNATURE and REPLAYED share the generic refusal text.
                            Toast.makeText(applicationContext, when (r.reason) {
                                RefusalReason.UNKNOWN_CONTROLLER ->
                                    R.string.quick_search_remote_unpaired
                                RefusalReason.CLOCK_SKEW ->
                                    R.string.quick_search_remote_clock
                                RefusalReason.BAD_SIGNATURE, RefusalReason.REPLAYED ->
                                    R.string.quick_search_remote_refused
                            }, Toast.LENGTH_LONG).show()
                        }
                        is ShortcutAccepted -> if (shortcutLimiter.tryAcquire()) {
                            when (r.target) {
                                // SINGLE_TOP delivers the intent to an existing
                                // QuickSearchActivity on top of its task instead of stacking a new
                                // copy.
                                ShortcutTarget.OPEN_APP ->
                                    startActivity(Intent()
                                        .setClassName(this, "com.torlelio.superapp.product.quicksearch.QuickSearchActivity")
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                                ShortcutTarget.OPEN_BOOKMARKS ->
                                    launch("com.torlelio.superapp.product.quicksearch.activity.BookmarksActivity")
                                ShortcutTarget.OPEN_HISTORY ->
                                    launch("com.torlelio.superapp.product.quicksearch.activity.HistoryActivity")
                                ShortcutTarget.OPEN_DOWNLOADS ->
                                    launch("com.torlelio.superapp.product.quicksearch.activity.DownloadsActivity")
                                ShortcutTarget.OPEN_SETTINGS ->
                                    startActivity(Intent(this, SettingsActivity::class.java)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                                else -> {
                                    // The remaining targets reach QuickSearchActivity through a token
                                    // that points at the pending shortcut.
                                    val elapsedRealtime = SystemClock.elapsedRealtime()
                                    // Token, pending shortcut and issue time are written together
                                    // under one lock on the store. A later shortcut overwrites all
                                    // three, so only the newest one is held.
                                    val token = synchronized(ShortcutTokenStore) {
                                        val token = UUID.randomUUID().toString()
                                        ShortcutTokenStore.token = token
                                        ShortcutTokenStore.pending = ShortcutPending(r.target, r.argument)
                                        // elapsedRealtime is a monotonic clock that keeps running
                                        // through sleep and is not changed by wall-clock changes.
                                        ShortcutTokenStore.issuedAt.set(elapsedRealtime)
                                        token
                                    }
                                    // Only the random token goes in the intent, while the target
                                    // and argument stay in ShortcutTokenStore.
                                    startActivity(Intent()
                                        .setClassName(this, "com.torlelio.superapp.product.quicksearch.QuickSearchActivity")
                                        .putExtra("torlelio.remote.token", token)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                                }
                            }
                        } else Log.w(TAG, "Dropped remote shortcut: too many in a short time")
                    }
                }
            }
        }
        // Reached on every path except an opened pairing dialog, so this activity never stays on
        // screen for other links.
        finish()
    }

    /**
     * Starts an activity of this package by class name in a new task, for shortcut targets that
     * need no extra data.
     */
    fun launch(activity: String) {
        startActivity(Intent().setClassName(this, activity)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    override fun onDestroy() {
        // Drops the pending timeout and dismisses the dialog, so neither acts on an activity that
        // is being destroyed.
        handler.removeCallbacksAndMessages(null)
        dialog?.dismiss()
        dialog = null
        // Cleared only when finishing, not when the activity is destroyed for recreation.
        if (isFinishing) pairingShown = false
        super.onDestroy()
    }

    companion object {
        private const val TAG = "QsRemoteLink"

        /**
         * Volatile so that an instance started on the main thread sees the latest value of the
         * flag set by an earlier instance.
         */
        @Volatile
        @JvmField
        var pairingShown = false

        /**
         * Shared by all instances, so the limit covers every shortcut in the process and not just
         * one activity.
         */
        @JvmField
        val shortcutLimiter = RateLimiter(7)

        @JvmField
        val pairLimiter = RateLimiter(4)
    }
}
