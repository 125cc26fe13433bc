/*
 * Static helpers that parse the emoji metadata table out of a memory-mapped font, give a view an
 * elevation state animator, copy collections into arrays under the Collection.toArray contracts,
 * decode zigzag integers, build dynamic proxies, find a system emoji font provider and start a
 * request pipeline. The class body declares callbacks for subclasses to supply. Every open
 * callback defaults to false, 0, null or doing nothing, so a subclass only needs to override the
 * ones it handles.
 */
package app.compat

import android.animation.ObjectAnimator
import android.animation.StateListAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.KeyEvent
import android.view.View

import androidx.appcompat.widget.s_2
import androidx.emoji2.text.k_2

import com.quanoro.tvsearch.R
import com.google.android.gms.internal.measurement.l3_2

import base.ActionSessionCallback
import base.NetworkClient

import checks.Checks

import java.io.IOException
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.util.Collections

import reader.ByteReader

import shape.PathBuilder

import metadata.MetadataTable

import requests.CacheWorker
import requests.NetworkWorker
import requests.RequestPipeline

import http.DiskCache
import http.UrlStack

import session.ActionSession

/**
 * Shared static helpers together with a set of callbacks that subclasses override.
 */
abstract class CompatUtils {

    companion object {
        /**
         * Shared zero-length result that toObjectArray returns for empty collections; it has no
         * slots, so no caller can change its contents.
         */
        @JvmField
        val EMPTY_ARRAY = emptyArray<Any?>()

        @JvmField
        val reservedUserPropertyNames: Array<String?> = arrayOf<String?>(
            "firebase_last_notification",
            "first_open_time",
            "first_visit_time",
            "last_deep_link_referrer",
            "user_id",
            "last_advertising_id_reset",
            "first_open_after_install",
            "lifetime_user_engagement",
            "session_user_engagement",
            "non_personalized_ads",
            "ga_session_number",
            "ga_session_id",
            "last_gclid",
            "session_number",
            "session_id"
        )

        @JvmField
        val reservedParamAliases: Array<String?> = arrayOf<String?>(
            "_ln",
            "_fot",
            "_fvt",
            "_ldl",
            "_id",
            "_lair",
            "_fi",
            "_lte",
            "_se",
            "_npa",
            "_sno",
            "_sid",
            "_lgclid",
            "_sno",
            "_sid")

        @JvmField
        val stateListAnimatorAttr = intArrayOf(
            android.R.attr.stateListAnimator
        )

        /**
         * Walks the font's table directory to the table whose tag matches, then through that
         * table's entries to the first one with either accepted tag, and returns a MetadataTable
         * aimed at the root table found there. It throws IOException when the directory lists more
         * than 100 tables, when no table matches, or when no entry is accepted.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun readFontMetadata(mappedByteBuffer: MappedByteBuffer): MetadataTable {
            // A duplicate has its own position, limit and byte order, so these reads and the later
            // little-endian switch leave the caller's buffer as it was.
            val buffer = mappedByteBuffer.duplicate()
            val reader = ByteReader(buffer)
            reader.skip(4)
            // The count is read as unsigned, so a stored short of -1 becomes 65535 and the limit
            // rejects it.
            val numEntries = buffer.short.toInt() and 0xffff
            if (numEntries > 100) {
                throw IOException("Cannot read metadata.")
            }
            // This leaves the position at the first 16-byte directory record, 12 bytes into the
            // buffer.
            reader.skip(6)
            var entryIndex = 0
            var tableIndex = 0
            var metadataOffset = -1L
            // look up the offset of the "meta" table
            while (tableIndex < numEntries) {
                // Each record is a tag, four skipped bytes, an offset and four more skipped bytes.
                // Reads go through reader, reader.buffer and buffer alike, so all three must share
                // one position.
                val tag = (reader.buffer as ByteBuffer).int
                reader.skip(4)
                val offset = reader.readUnsignedInt()
                reader.skip(4)
                if (1835365473 == tag) {
                    metadataOffset = offset
                    break
                }
                tableIndex++
            }
            if (metadataOffset != -1L) {
                // Turns the absolute offset into a forward skip. For example, a table at 400 found
                // in the third record, with the position at 60, skips 340 bytes.
                reader.skip((metadataOffset - buffer.position()).toInt())
                reader.skip(12)
                val metadataEntries = reader.readUnsignedInt()
                // Each entry is three unsigned ints: the tag, the data offset from the start of
                // the table, and a value that is read and dropped.
                while (entryIndex < metadataEntries) {
                    val tag = (reader.buffer as ByteBuffer).int
                    val dataOffset = reader.readUnsignedInt()
                    reader.readUnsignedInt()
                    // only the "Emji" and "emji" entries hold the emoji metadata
                    if (1164798569 != tag && 1701669481 != tag) {
                        entryIndex++
                        continue
                    }
                    buffer.position((dataOffset + metadataOffset).toInt())
                    val table = MetadataTable()
                    // The directory was read big-endian. From here on reads are little-endian, and
                    // that order stays set on the buffer handed to the table.
                    buffer.order(ByteOrder.LITTLE_ENDIAN)
                    // The int at the data is the offset from there to the root table. The int
                    // stored at the root is subtracted from the root's position to reach its
                    // vtable, whose first short is kept as the size. E.g. data at 1000 holding 12
                    // puts the root at 1012; if 1012 holds 8, the vtable starts at 1004.
                    val rootOffset = buffer.getInt(buffer.position())
                    val tablePosition = buffer.position() + rootOffset
                    table.buffer = buffer
                    table.tablePosition = tablePosition
                    val vtableStart = tablePosition - buffer.getInt(tablePosition)
                    table.vtableStart = vtableStart
                    table.vtableSize = table.buffer.getShort(vtableStart).toInt()
                    return table
                }
            }
            throw IOException("Cannot read metadata.")
        }

        /**
         * Installs three states, tried in the order they were added so the first match wins.
         * Enabled, liftable and not lifted animates elevation to 0. Any other enabled state
         * animates to the given elevation. The empty set catches everything else and drops
         * elevation to 0 at once. Adding the second state first would hide the first one.
         */
        @JvmStatic
        fun applyAppBarElevation(child: View, elevation: Float) {
            val dur: Int = child.resources.getInteger(R.integer.app_bar_elevation_anim_duration)
            val sla = StateListAnimator()
            sla.addState(
                intArrayOf(
                    android.R.attr.state_enabled,
                    R.attr.state_liftable,
                    -R.attr.state_lifted
                ),
                ObjectAnimator.ofFloat(child, "elevation", 0f).setDuration(dur.toLong())
            )
            sla.addState(
                intArrayOf(android.R.attr.state_enabled),
                ObjectAnimator.ofFloat(child, "elevation", elevation).setDuration(dur.toLong())
            )
            sla.addState(IntArray(0), ObjectAnimator.ofFloat(child, "elevation", 0f).setDuration(0.toLong()))
            child.stateListAnimator = sla
        }

        /**
         * The array is sized from size(), but filling follows the iterator: extra elements grow
         * the array and an early end trims it to the count read. An empty collection, or an
         * iterator that yields nothing, returns the shared EMPTY_ARRAY.
         */
        @JvmStatic
        fun toObjectArray(collection: Collection<*>): Array<Any?> {
            val length = collection.size
            var array: Array<Any?> = EMPTY_ARRAY
            if (length != 0) {
                val itr = collection.iterator()
                if (itr.hasNext()) {
                    array = arrayOfNulls(length)
                    var i = 0
                    while (true) {
                        val next = i + 1
                        array[i] = itr.next()
                        if (next >= array.size) {
                            if (!itr.hasNext()) {
                                return array
                            }
                            // grow array
                            var newLen = (next * 3 + 1) ushr 1
                            // newLen is about 1.5 times next, e.g. next = 4 gives 13 ushr 1 = 6.
                            // ushr reads the sum as unsigned, so this holds until next * 3 + 1
                            // passes 2^32. Past that point the length is capped at Int.MAX_VALUE -
                            // 2, and an array already at that cap throws.
                            if (newLen <= next) {
                                newLen = Int.MAX_VALUE - 2
                                if (next >= Int.MAX_VALUE - 2) {
                                    throw OutOfMemoryError()
                                }
                            }
                            array = array.copyOf(newLen)
                        } else if (!itr.hasNext()) {
                            // trim array
                            return array.copyOf(next)
                        }
                        i = next
                    }
                }
            }
            return array
        }

        /**
         * Fills dst when the collection fits; otherwise it fills a new array of dst's component
         * type. When dst has room left over, the slot after the last element is set to null, as
         * Collection.toArray(T[]) does. Like toObjectArray, it follows the iterator and grows or
         * trims when size() was wrong.
         */
        @JvmStatic
        fun toTypedArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
            val dst = array
            val length = collection.size
            if (length == 0) {
                // For an empty collection only the first slot of dst is nulled, which marks zero
                // elements.
                if (dst.size > 0) {
                    dst[0] = null
                }
            } else {
                val itr = collection.iterator()
                if (itr.hasNext()) {
                    var result: Array<Any?> = if (length <= dst.size) {
                        dst
                    } else {
                        // Reflection keeps dst's runtime component type, so passing a String[]
                        // gives back a String[].
                        @Suppress("UNCHECKED_CAST")
                        java.lang.reflect.Array.newInstance(dst.javaClass.componentType, length) as Array<Any?>
                    }
                    var i = 0
                    while (true) {
                        val next = i + 1
                        result[i] = itr.next()
                        if (next >= result.size) {
                            if (!itr.hasNext()) {
                                return result
                            }
                            // grow array
                            var newLen = (next * 3 + 1) ushr 1
                            if (newLen <= next) {
                                newLen = Int.MAX_VALUE - 2
                                if (next >= Int.MAX_VALUE - 2) {
                                    throw OutOfMemoryError()
                                }
                            }
                            result = result.copyOf(newLen)
                        } else if (!itr.hasNext()) {
                            // trim array
                            if (result === dst) {
                                // Spare room in dst is marked with a null after the last element
                                // instead of copying. next is below dst.size here because the
                                // branch above already handled next >= size.
                                dst[next] = null
                                return dst
                            }
                            return result.copyOf(next)
                        }
                        i = next
                    }
                }
                if (dst.size > 0) {
                    dst[0] = null
                }
            }
            return dst
        }

        /**
         * Zigzag decoding maps 0, 1, 2, 3 to 0, -1, 1, -2. The unsigned half is XORed with 0 for
         * even input and with all ones for odd input. E.g. 4 gives 2 xor 0 = 2, and 3 gives 1 xor
         * -1 = -2.
         */
        @JvmStatic
        fun decodeZigZagInt(n: Int): Int {
            return n ushr 1 xor -(n and 1)
        }

        /**
         * Same decoding on 64 bits: 5L gives 2 xor -1 = -3.
         */
        @JvmStatic
        fun decodeZigZagLong(n: Long): Long {
            return n ushr 1 xor -(n and 1L)
        }

        /**
         * A missing handler gives null instead of a proxy. The proxy is defined in CompatUtils's
         * class loader, so interfaceClazz must be visible from it, or newProxyInstance throws
         * IllegalArgumentException.
         */
        @JvmStatic
        fun <T : Any> createProxy(interfaceClazz: Class<T>, invocationHandler: InvocationHandler?): T? {
            return if (invocationHandler == null) {
                null
            } else {
                interfaceClazz.cast(
                    Proxy.newProxyInstance(
                        CompatUtils::class.java.classLoader,
                        arrayOf<Class<*>>(interfaceClazz),
                        invocationHandler
                    )
                )
            }
        }

        /**
         * Takes the first content provider answering the emoji font action whose application has
         * FLAG_SYSTEM set, and builds the result from its authority, package name and signing
         * certificates. Returns null when there is no such provider or its package cannot be
         * found.
         */
        @JvmStatic
        fun createEmojiConfig(context: Context): k_2? {
            val pm = context.packageManager
            Checks.checkNotNull(pm, "Package manager required to locate emoji font provider")
            val query = Intent("androidx.content.action.LOAD_EMOJI_FONT")
            val resolveInfos = pm.queryIntentContentProviders(query, 0)
            // only a provider from a system app is used
            val providerInfo = resolveInfos
                .map { it.providerInfo }
                .firstOrNull { info ->
                    info != null &&
                            info.applicationInfo != null &&
                            info.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM == ApplicationInfo.FLAG_SYSTEM
                }
            val query1: s_2?
            if (providerInfo == null) {
                query1 = null
            } else {
                query1 = try {
                    val providerAuthority = providerInfo.authority
                    val packageName = providerInfo.packageName
                    val signatures = pm.getPackageInfo(packageName,
                        PackageManager.GET_SIGNATURES).signatures
                    // Every signature of the package is added as bytes, and all of them go in
                    // together as the single set inside a one-element list.
                    val certificates = ArrayList<ByteArray>()
                    for (signature in signatures) {
                        certificates.add(signature.toByteArray())
                    }
                    s_2(
                        providerAuthority,
                        packageName,
                        "emojicompat-emoji-font",
                        Collections.singletonList(certificates)
                    )
                } catch (e: PackageManager.NameNotFoundException) {
                    // A package that the query listed but the lookup cannot find is logged and
                    // yields null instead of throwing.
                    Log.wtf(
                        "emoji2.text.DefaultEmojiConfig",
                        e
                    )
                    null
                }
            }
            return if (query1 != null) k_2(context, query1) else null
        }

        /**
         * Builds a pipeline over a disk cache and a network client, then starts one cache worker
         * and one network worker per slot of networkWorkers. All workers share the pipeline's
         * queues, cache and delivery, so the returned pipeline is already running.
         */
        @JvmStatic
        fun createThreadPool(context: Context): RequestPipeline {
            val network = NetworkClient(UrlStack())
            val cache = DiskCache(l3_2(context.applicationContext, 16))
            val requestManagerConstructed = RequestPipeline(cache, network)
            // stop any workers that are still running before starting new ones
            requestManagerConstructed.cacheWorker?.quit()
            for (worker in requestManagerConstructed.networkWorkers) {
                if (worker != null) {
                    worker.stopped = true
                    worker.interrupt()
                }
            }
            val dispatcherThread = CacheWorker(
                requestManagerConstructed.cacheQueue,
                requestManagerConstructed.networkQueue,
                requestManagerConstructed.cache,
                requestManagerConstructed.delivery
            )
            requestManagerConstructed.cacheWorker = dispatcherThread
            dispatcherThread.start()
            for (i in requestManagerConstructed.networkWorkers.indices) {
                val networkDispatcher = NetworkWorker(
                    requestManagerConstructed.networkQueue,
                    requestManagerConstructed.network,
                    requestManagerConstructed.cache,
                    requestManagerConstructed.delivery
                )
                // Each slot gets a fresh worker, so the worker count is the array size fixed when
                // RequestPipeline was built.
                requestManagerConstructed.networkWorkers[i] = networkDispatcher
                networkDispatcher.start()
            }
            return requestManagerConstructed
        }
    }

    abstract fun onViewMoved(view: View, x: Int, y: Int)

    abstract fun onViewFling(view: View, xVelocity: Float, yVelocity: Float)

    open fun closeMenu(): Boolean {
        return false
    }

    abstract fun setBackEnabled(enabled: Boolean)

    abstract fun setShowTitle(show: Boolean)

    abstract fun hide()

    abstract fun setIndicator(drawable: Drawable?)

    abstract fun setAnimated(animated: Boolean)

    abstract fun setTitle(title: CharSequence?)

    abstract fun setSubtitle(subtitle: CharSequence?)

    open fun startSession(callback: ActionSessionCallback): ActionSession? {
        return null
    }

    abstract fun tryCapture(view: View, pointerId: Int): Boolean

    abstract fun clampX(view: View, x: Int): Int

    abstract fun clampY(view: View, y: Int): Int

    open fun collapse(): Boolean {
        return false
    }

    abstract fun isShowing(): Boolean

    abstract fun onMenuVisibilityChanged(visible: Boolean)

    abstract fun buildPath(angle: Float, fraction: Float, path: PathBuilder)

    abstract fun optionFlags(): Int

    abstract fun themedContext(): Context

    open fun horizontalRange(view: View): Int {
        return 0
    }

    open fun verticalRange(): Int {
        return 0
    }

    open fun refreshMenu(): Boolean {
        return false
    }

    open fun onConfigurationChanged(configuration: Configuration) {}

    open fun release() {}

    abstract fun findView(id: Int): View?

    abstract fun openMenu(): Boolean

    abstract fun onShortcut(keyCode: Int, event: KeyEvent): Boolean

    /**
     * Like the other open hooks, this returns false until a subclass overrides it.
     */
    open fun onMenuKey(event: KeyEvent): Boolean {
        return false
    }

    open fun onCapture(view: View, pointerId: Int) {}

    abstract fun onStateChanged(state: Int)
}
