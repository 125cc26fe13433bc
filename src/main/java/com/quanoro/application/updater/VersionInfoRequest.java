package com.quanoro.application.updater;

import H0.m_2;
import H0.o_2;

import I0.d_2;
import I0.g_2;

import K1.b_2;

import N3.f_2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.quanoro.application.R;

import f.i_2;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import v3.r_2;

public final class VersionInfoRequest {

    /**
     * Expects channel.release.version_code; if a level or the key is missing, JSONException is
     * only logged and no dialog appears.
     */
    private static void handleResponse(final VersionInfoRequest versionInfoRequest, final Context context, final JSONObject jSONObject) {
        r_2.m("this$0", versionInfoRequest);
        r_2.m("$context", context);
        try {
            final String string = jSONObject.getJSONObject("channel").getJSONObject("release").getString("version_code");
            r_2.i(string);
            versionInfoRequest.versionControl(context, string);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    private static void printError(final o_2 volleyError) {
        volleyError.printStackTrace();
    }

    private void versionControl(final Context context, final String string) {
        final Integer intOrNull = f_2.i0(string);
        r_2.i(intOrNull);
        // Offer the update only when the published version code is higher than this one
        if (intOrNull.intValue() > 330000120) {
            final b_2 alertDialogBuilder = new b_2(context);
            final int app_update_dialog_title = R.string.app_update_dialog_title;
            final i_2 alertParams = (i_2) alertDialogBuilder.i;
            alertParams.e = alertParams.a.getText(app_update_dialog_title);
            final int app_update_dialog_msg = R.string.app_update_dialog_msg;
            final i_2 alertParams2 = (i_2) alertDialogBuilder.i;
            alertParams2.g = alertParams2.a.getText(app_update_dialog_msg);
            alertDialogBuilder.h(false);
            // With an Activity context both buttons finish it, so choosing either one leaves the
            // current screen.
            alertDialogBuilder.l(R.string.app_update_dialog_cancel, (dialogInterface, which) -> onExitClick(context, dialogInterface, which));
            alertDialogBuilder.n(R.string.app_update_dialog_ok, (dialogInterface, which) -> onOpenStoreClick(context, dialogInterface, which));
            alertDialogBuilder.g();
        }
    }

    public final void fetchVersionCode(final Context context, final String string) {
        r_2.m("context", context);
        r_2.m("url", string);
        final g_2 jsonObjectRequest = new g_2(string, response -> handleResponse(this, context, response), error -> printError(error));
        final m_2 requestQueue = l1.g_2.B(context);
        // Add the request to the queue
        jsonObjectRequest.q = requestQueue;
        synchronized (requestQueue.b) {
            requestQueue.b.add(jsonObjectRequest);
        }
        // Numbers the request from the queue's shared counter after it has been added to b.
        jsonObjectRequest.p = requestQueue.a.incrementAndGet();
        jsonObjectRequest.a("add-to-queue");
        requestQueue.a();
        if (!jsonObjectRequest.r) {
            requestQueue.d.add(jsonObjectRequest);
        } else {
            requestQueue.c.add(jsonObjectRequest);
        }
        // Clear the queue's disk cache
        final d_2 cache = requestQueue.e;
        // The lock spans deleting files, clearing a and zeroing b, so no other block synchronized
        // on this cache sees them half cleared.
        synchronized (cache) {
            final File[] listFiles = cache.c.e().listFiles();
            // listFiles returns null when the directory is missing or unreadable; then only the
            // in-memory state is reset.
            if (listFiles != null) {
                final int length = listFiles.length;
                int i = 0;
                while (i < length) {
                    // The delete result is ignored; a file that cannot be deleted stays on disk.
                    listFiles[i].delete();
                    ++i;
                }
            }
            cache.a.clear();
            cache.b = 0L;
            H0.r_2.b("Cache cleared.");
        }
    }

    private static final void onExitClick(final Context context, final DialogInterface dialogInterface, final int n) {
        r_2.m("$context", context);
        dialogInterface.dismiss();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Without an Activity context, this button only dismisses the dialog and opens nothing.
     */
    private static final void onOpenStoreClick(final Context context, final DialogInterface dialogInterface, final int n) {
        r_2.m("$context", context);
        dialogInterface.dismiss();
        if (context instanceof Activity) {
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.quanoro.tvsearch")).addFlags(268435456));
            ((Activity) context).finish();
        }
    }
}
