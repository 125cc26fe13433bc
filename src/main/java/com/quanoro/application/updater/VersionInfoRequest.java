/*
 * Checks a remote JSON document for a newer app version and, if there is one, shows a dialog that
 * cannot be dismissed. Its buttons either close the Activity or open the store listing and then
 * close it. fetchVersionCode queues a Volley request on one shared queue. handleResponse reads
 * channel.release.version_code and passes it to versionControl, which compares it with the
 * built-in code. Network and JSON errors are only printed, so a failed check shows nothing.
 */
package com.quanoro.application.updater;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanoro.application.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class VersionInfoRequest {

    public static void handleResponse(final VersionInfoRequest versionInfoRequest, final Context context, final JSONObject jSONObject) {
        Intrinsics.checkNotNullParameter(versionInfoRequest, "this$0");
        Intrinsics.checkNotNullParameter(context, "$context");
        try {
            // A missing channel, release or version_code key throws JSONException, which is caught
            // below, so no dialog appears.
            final String string = jSONObject.getJSONObject("channel").getJSONObject("release").getString("version_code");
            Intrinsics.checkNotNull(string);
            versionInfoRequest.versionControl(context, string);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    private static void printError(final VolleyError volleyError) {
        volleyError.printStackTrace();
    }

    private void versionControl(final Context context, final String string) {
        // A value that is not a decimal integer, such as "abc", gives null, and checkNotNull then
        // throws NullPointerException instead of skipping the dialog.
        final Integer intOrNull = StringsKt.toIntOrNull(string);
        Intrinsics.checkNotNull(intOrNull);
        // Offer the update only when the published version code is higher than this one
        if (intOrNull.intValue() > 330000120) {
            // For example, "330000121" shows the dialog, while "330000120" or any lower code
            // returns without showing anything.
            final MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(context);
            alertDialogBuilder.setTitle(R.string.app_update_dialog_title);
            alertDialogBuilder.setMessage(R.string.app_update_dialog_msg);
            // Back presses and outside touches cannot close it, so the user has to pick one of the
            // two buttons.
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setNegativeButton(R.string.app_update_dialog_cancel, (dialogInterface, which) -> onExitClick(context, dialogInterface, which));
            alertDialogBuilder.setPositiveButton(R.string.app_update_dialog_ok, (dialogInterface, which) -> onOpenStoreClick(context, dialogInterface, which));
            alertDialogBuilder.show();
        }
    }

    public final void fetchVersionCode(final Context context, final String string) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(string, "url");
        // Volley runs these listeners on the main thread, which is where handleResponse goes on to
        // build the dialog.
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(string, response -> handleResponse(this, context, response), error -> printError(error));
        final RequestQueue requestQueue = getRequestQueue(context);
        // Add the request to the queue
        requestQueue.add(jsonObjectRequest);
        // Clear the queue's disk cache
        requestQueue.getCache().clear();
    }

    /**
     * All instances share this queue; it is created on first use and guarded by the synchronized
     * getter.
     */
    private static RequestQueue sharedRequestQueue;

    private static synchronized RequestQueue getRequestQueue(final Context context) {
        if (sharedRequestQueue == null) {
            // The application context is used so the queue does not keep a reference to the
            // Activity that first asked for it.
            sharedRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sharedRequestQueue;
    }

    private static final void onExitClick(final Context context, final DialogInterface dialogInterface, final int n) {
        Intrinsics.checkNotNullParameter(context, "$context");
        dialogInterface.dismiss();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    private static final void onOpenStoreClick(final Context context, final DialogInterface dialogInterface, final int n) {
        Intrinsics.checkNotNullParameter(context, "$context");
        dialogInterface.dismiss();
        if (context instanceof Activity) {
            // The store listing opens before finish, and only when context is an Activity; in any
            // other case both buttons just dismiss the dialog.
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.quanoro.tvsearch")).addFlags(268435456));
            ((Activity) context).finish();
        }
    }
}
