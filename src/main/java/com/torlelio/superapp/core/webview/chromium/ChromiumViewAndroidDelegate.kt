/*
 * Forwards the engine's bottom controls offset to a callback and connects the page's autofill form
 * to the Android autofill framework through autofillProvider. onProvideAutofillVirtualStructure
 * turns each form field into a virtual child whose id packs the form id and the field index.
 * autofill() unpacks those ids, writes the returned values into the same field list, and then
 * notifies the native provider. While autofillProvider is null, providesAutofillStructure returns
 * false and both autofill methods return at once. release() clears both properties and detaches
 * the native side.
 */
package com.torlelio.superapp.core.webview.chromium

import android.util.Log
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.view.ViewStructure
import android.view.autofill.AutofillValue
import org.chromium.components.autofill.AutofillProvider
import org.chromium.components.autofill.FormData
import org.chromium.components.autofill.FormFieldData
import org.chromium.ui.base.ViewAndroidDelegate
import org.jni_zero.GEN_JNI
import unnamed.AutofillEventReporter
import unnamed.AutofillHintsBinder
import unnamed.AutofillLifecycle
import unnamed.AutofillStateFlags
import unnamed.FocusedFieldInfo
import unnamed.tr

// Forwards bottom controls offsets to a listener and exposes the page's autofill form to the
// Android autofill framework as a virtual view structure.
class ChromiumViewAndroidDelegate(containerView: ViewGroup) : ViewAndroidDelegate(containerView) {

    /**
     * Receives only bottomControlsOffsetY; the top offsets passed to onControlsChanged are
     * dropped.
     */
    internal var onBottomControlsOffset: ((Int) -> Unit)? = null

    /**
     * Both autofill callbacks return immediately while this is null.
     */
    internal var autofillProvider: AutofillProvider? = null

    override fun onControlsChanged(
        topControlsOffsetY: Int, topContentOffsetY: Int, topControlsMinHeightOffsetY: Int,
        bottomControlsOffsetY: Int, bottomControlsMinHeightOffsetY: Int,
    ) {
        onBottomControlsOffset?.invoke(bottomControlsOffsetY)
    }

    // Builds one virtual child per form field, carrying its hints, bounds, HTML attributes and
    // current value.
    override fun onProvideAutofillVirtualStructure(
        structure: ViewStructure, flags: Int,
    ) {
        val provider = autofillProvider ?: return
        // The structure is filled from provider.d when it is set and from provider.n otherwise, so
        // with neither there is nothing to describe.
        val hasContent = provider.d != null ||
            provider.n != null
        if (!hasContent) return

        // extras can be null, in which case the provider name, version and hints binder are left
        // out.
        structure.extras?.apply {
            putCharSequence("VIRTUAL_STRUCTURE_PROVIDER_NAME", "Acme Browser")
            putCharSequence("VIRTUAL_STRUCTURE_PROVIDER_VERSION", "155.0.8059.88")

            (provider.d?.A as tr?)?.let { hintsReq ->
                putBinder("AUTOFILL_HINTS_SERVICE",
                    hintsReq.y as AutofillHintsBinder?)
            }
        }

        val req = provider.d
        val formData: FormData
        val focusedFieldIndex: Short
        if (req != null) {
            formData = req.y as FormData
            // A missing focus record gives -1, which matches no field index, so no child is marked
            // focused.
            focusedFieldIndex = (req.z as FocusedFieldInfo?)?.fieldIndex ?: -1
            (provider.f.eventReporter as AutofillEventReporter?)?.report(EVENT_STRUCTURE_REQUESTED)
        } else {
            val manual = provider.n
            // n is non-null here because hasContent passed while d was null.
            formData = manual.a
            focusedFieldIndex = -1
            provider.o = true
        }

        // Form-level: web domain and element info.
        structure.setWebDomain(formData.c)
        structure.setHtmlInfo(
            structure.newHtmlInfoBuilder("form")
                .addAttribute("name", formData.b)
                .build(),
        )

        @Suppress("UNCHECKED_CAST")
        val fields = formData.d as List<FormFieldData>
        // addChildCount returns the index of the first slot it added, so the children are appended
        // after any existing children.
        var nextChildIndex = structure.addChildCount(fields.size)
        for (i in fields.indices) {
            val fieldData = fields[i]
            val child = structure.newChild(nextChildIndex++)
            if (i.toShort() == focusedFieldIndex) {
                child.setFocused(true)
            }
            // For example, form id 3 and field 5 give (3 shl 16) or 5 = 0x00030005; autofill()
            // splits this id back into 3 and 5.
            val fieldId = (formData.a shl 16) or i
            child.setAutofillId(structure.autofillId, fieldId)

            // Stores the child's autofill id on the field data.
            fieldData.x = child.autofillId

            val fieldType = fieldData.i.toInt()
            val existingHints = fieldData.c
            // Hints are separated by one or more spaces.
            if (!existingHints.isNullOrEmpty()) {
                // For example, "name  email " splits to ["name", "email", ""], and dropLastWhile
                // removes the trailing empty entry.
                child.setAutofillHints(
                    existingHints.split(" +".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray(),
                )
            }

            child.setHint(fieldData.d)
            child.setWebDomain(fieldData.m)

            // The bounds are truncated to ints and the scroll offsets are fixed at 0.
            child.setDimens(
                fieldData.o.left.toInt(), fieldData.o.top.toInt(), 0, 0,
                fieldData.o.width().toInt(), fieldData.o.height().toInt(),
            )
            child.setVisibility(if (fieldData.q) View.VISIBLE else View.INVISIBLE)

            val builder = child.newHtmlInfoBuilder("input")
                .addAttribute("name", fieldData.b ?: "")
                .addAttribute("type", fieldData.e ?: "")
                .addAttribute("label", fieldData.a ?: "")
                .addAttribute("ua-autofill-hints", fieldData.k ?: "")
                .addAttribute("id", fieldData.f ?: "")
                .addAttribute("crowdsourcing-autofill-hints", fieldData.u ?: "")
                .addAttribute("computed-autofill-hints", fieldData.v ?: "")
            if (GEN_JNI.org_chromium_base_Features_isEnabled(
                    GEN_JNI.org_chromium_components_autofill_AndroidAutofillFeatures_getFeature(1))
            ) {
                // This extra attribute is added only when the feature check above is true; the
                // view's own visibility comes from q, not r.
                builder.addAttribute("visibility", if (fieldData.r) "visible" else "invisible")
            }
            val preds = fieldData.w
            if (!preds.isNullOrEmpty()) {
                builder.addAttribute("crowdsourcing-predictions-autofill-hints", preds.joinToString(","))
            }

            if (fieldType == AUTOFILL_SELECT) {
                child.setAutofillType(View.AUTOFILL_TYPE_LIST)
                child.setAutofillOptions(fieldData.h)
                // The list value is the position of the current value p in g; for example, g =
                // ["US", "CA"] and p = "CA" give forList(1). If p is absent or not in g, no value
                // is set.
                val val_ = fieldData.p?.let { p -> fieldData.g?.indexOfFirst { o -> p == o } }
                if (val_ != null && val_ != -1) {
                    child.setAutofillValue(AutofillValue.forList(val_))
                }
            } else if (fieldType == AUTOFILL_TEXT || fieldType == AUTOFILL_UNSPECIFIED) {
                child.setAutofillType(View.AUTOFILL_TYPE_TEXT)
                child.setAutofillValue(AutofillValue.forText(fieldData.p))
                // A maxlength of 0 is treated as no limit and is omitted.
                if (fieldData.j != 0)
                    builder.addAttribute("maxlength", fieldData.j.toString())
                if (fieldType == AUTOFILL_UNSPECIFIED)
                    child.setAutofillOptions(fieldData.l)
            }

            child.setHtmlInfo(builder.build())
        }

        if (AutofillLifecycle.verbose) structure.childCount
    }

    /**
     * This is true whenever a provider is set, even when onProvideAutofillVirtualStructure later
     * finds no content and adds nothing.
     */
    override fun providesAutofillStructure() = autofillProvider != null

    internal fun release() {
        onBottomControlsOffset = null
        autofillProvider?.run {
            f?.close()
            val nativeProvider = e
            // e is zeroed before the detach call, so a later autofill() fails its e != 0 check and
            // returns.
            if (nativeProvider != 0L) {
                e = 0L
                GEN_JNI.org_chromium_components_autofill_AutofillProvider_detachFromJavaAutofillProvider(nativeProvider)
            }
            a?.stop()
        }
        autofillProvider = null
    }

    // Writes values from the autofill service into the matching form fields. A virtual id holds
    // the form id in its upper 16 bits and the field index in its lower 16 bits.
    override fun autofill(values: SparseArray<AutofillValue>) {
        // Values are applied only while the native side is attached (e != 0) and a request is
        // present (d != null).
        val provider = autofillProvider?.takeIf {
            it.e != 0L }?.takeIf { it.d != null } ?: return
        val formData = provider.d.y as FormData
        val fields = formData.d
        var count = 0
        for (i in 0 until values.size()) {
            val virtualId = values.keyAt(i)
            // Skips values whose upper 16 bits name a different form.
            if (formData.a != ((virtualId and 0xffff0000.toInt()) shr 16)) continue
            val value = values[virtualId] ?: continue
            val index = (virtualId and 0x0000ffff).toShort()
            // An index outside the field list ends the whole call, so values not yet processed are
            // not applied and the native side is not notified.
            if (index < 0 || index >= fields.size) return
            val field = fields[index.toInt()] as FormFieldData? ?: return
            try {
                when (field.i.toInt()) {
                    AUTOFILL_SELECT -> {
                        // getListValue and getTextValue throw IllegalStateException when the value
                        // has another type, which the catch below turns into an abort of the whole
                        // call.
                        val listIndex = value.listValue
                        // An out-of-range list position skips only this value.
                        if (listIndex < 0 || listIndex >= field.g.size) continue
                        field.p = field.g[listIndex]
                        field.s = true
                    }
                    AUTOFILL_TEXT, AUTOFILL_UNSPECIFIED -> {
                        field.p = value.textValue as String?
                        field.s = true
                    }
                }
                count++
            } catch (e: IllegalStateException) {
                Log.e("cr_AutofillRequest", "The given AutofillValue wasn't expected, abort autofill.", e)
                return
            }
        }
        // If nothing was applied, neither the native notification nor the completion event
        // happens.
        if (count == 0) return
        val nativeProvider = provider.e
        if (nativeProvider != 0L) {
            GEN_JNI.org_chromium_components_autofill_AutofillProvider_onAutofillAvailable(nativeProvider)
        }
        if (AutofillLifecycle.verbose) values.size()
        // Reports completion and flags a pending update only after the native provider has been
        // told that autofill data is available.
        val session = provider.f
        (session.eventReporter as AutofillEventReporter?)?.report(EVENT_AUTOFILL_COMPLETED)
        (session.stateFlags as AutofillStateFlags?)?.pendingUpdate = true
    }

    /**
     * The field type constants are compared with FormFieldData.i, and the event constants are
     * passed to report().
     */
    private companion object {
        const val AUTOFILL_TEXT = 0
        const val AUTOFILL_SELECT = 2
        const val AUTOFILL_UNSPECIFIED = 3
        const val EVENT_STRUCTURE_REQUESTED = 1
        const val EVENT_AUTOFILL_COMPLETED = 4
    }
}
