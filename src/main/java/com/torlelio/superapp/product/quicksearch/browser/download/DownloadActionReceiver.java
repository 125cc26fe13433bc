/*
 * Turns download notification broadcasts into actions on the download service or, for the
 * all-downloads actions, into an analytics event. Per-item pause, cancel, resume and retry each
 * become an ItemCommand carrying the "download_id" extra, which is then dispatched to the matching
 * DownloadService method. Pause-all and resume-all become a BatchCommand holding the action
 * string, which is only reported. Resume, retry and resume-all are gated by the downloadResume
 * feature flag. A disabled flag, an unknown action or a missing or blank id leaves the
 * DownloadCommand.NONE fallback, and the receiver returns without acting.
 */
package com.torlelio.superapp.product.quicksearch.browser.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppHolder;
import unnamed.Analytics;
import unnamed.AnalyticsEvent;
import unnamed.BatchActionPayload;
import unnamed.BatchCommand;
import unnamed.BlankChecks;
import unnamed.CollectionUtils;
import unnamed.CommandType;
import unnamed.DownloadCommand;
import unnamed.DownloadService;
import unnamed.Errors;
import unnamed.FeatureFlag;
import unnamed.FeatureFlagDefinitions;
import unnamed.FlagReader;
import unnamed.ItemCommand;
import unnamed.IterableUtils;
import unnamed.JsonSerializers;
import unnamed.Severity;
import unnamed.Unreachable;

public final class DownloadActionReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        // Only the three resume-type actions read the flag. Every other action gets true, and only
        // the resume-type cases consult the value anyway.
        boolean resumeAllowed;
        if (IterableUtils.contains(CollectionUtils.setOf(new String[]{"com.torlelio.superapp.RESUME_DOWNLOAD", "com.torlelio.superapp.RETRY_DOWNLOAD", "com.torlelio.superapp.RESUME_ALL_DOWNLOADS"}), intent.getAction())) {
            FlagReader.Flag<Boolean> featureFlag = FeatureFlagDefinitions.downloadResume;
            resumeAllowed = ((Boolean) FlagReader.read(featureFlag)).booleanValue();
        } else {
            resumeAllowed = true;
        }
        String action = intent.getAction();
        Object command = null;
        String stringExtra = intent.getStringExtra("download_id");
        DownloadCommand downloadCommand = DownloadCommand.NONE;
        if (action != null) {
            // The switch goes by the string's hash code, and each case then checks the exact
            // action with equals, so a colliding string falls out with no command. Any action not
            // listed leaves command null.
            switch (action.hashCode()) {
                case 1939450600:
                    if (!action.equals("com.torlelio.superapp.RETRY_DOWNLOAD")) {
                        break;
                    }
                    // With the flag off or no id extra, the retry produces no command and ends as
                    // NONE.
                    if (!resumeAllowed || stringExtra == null) {
                        break;
                    }
                    // A blank id counts as missing: an id of "  " becomes null, and no command is
                    // built.
                    if (BlankChecks.isBlank(stringExtra)) {
                        stringExtra = null;
                    }
                    // A retry is carried out as a resume of the download
                    if (stringExtra != null) {
                        command = new ItemCommand(CommandType.RESUME, stringExtra);
                        break;
                    }
                    break;
                case 457844420:
                    if (!action.equals("com.torlelio.superapp.RESUME_ALL_DOWNLOADS")) {
                        break;
                    }
                    // Resume-all is dropped entirely when the flag is off.
                    if (resumeAllowed) {
                        // The batch command keeps the full action string, and that string later
                        // forms both the payload and the event key.
                        command = new BatchCommand("com.torlelio.superapp.RESUME_ALL_DOWNLOADS");
                        break;
                    }
                    break;
                case 2091614042:
                    if (!action.equals("com.torlelio.superapp.PAUSE_DOWNLOAD")) {
                        break;
                    }
                    if (stringExtra == null) {
                        break;
                    }
                    if (BlankChecks.isBlank(stringExtra)) {
                        stringExtra = null;
                    }
                    if (stringExtra != null) {
                        command = new ItemCommand(CommandType.PAUSE, stringExtra);
                        break;
                    }
                    break;
                case -221294863:
                    if (!action.equals("com.torlelio.superapp.RESUME_DOWNLOAD")) {
                        break;
                    }
                    if (!resumeAllowed || stringExtra == null) {
                        break;
                    }
                    if (BlankChecks.isBlank(stringExtra)) {
                        stringExtra = null;
                    }
                    if (stringExtra != null) {
                        command = new ItemCommand(CommandType.RESUME, stringExtra);
                        break;
                    }
                    break;
                case -78860476:
                    if (!action.equals("com.torlelio.superapp.CANCEL_DOWNLOAD")) {
                        break;
                    }
                    if (stringExtra == null) {
                        break;
                    }
                    if (BlankChecks.isBlank(stringExtra)) {
                        stringExtra = null;
                    }
                    if (stringExtra != null) {
                        command = new ItemCommand(CommandType.CANCEL, stringExtra);
                        break;
                    }
                    break;
                case -155660293:
                    if (!action.equals("com.torlelio.superapp.PAUSE_ALL_DOWNLOADS")) {
                        break;
                    }
                    // Pause-all is not gated by the resume flag and needs no id.
                    command = new BatchCommand("com.torlelio.superapp.PAUSE_ALL_DOWNLOADS");
                    break;
            }
        }
        if (command == null) {
            command = downloadCommand;
        }
        if (command instanceof ItemCommand) {
            DownloadService downloadService = DownloadService.Companion.get(context);
            ItemCommand itemCommand = (ItemCommand) command;
            String downloadId = itemCommand.downloadId;
            // The branch depends on CommandType's declaration order: ordinal 0 pauses, 1 cancels
            // and 2 resumes, so reordering the enum changes which service method runs. Any other
            // ordinal goes to Unreachable.fail.
            int ordinal = itemCommand.type.ordinal();
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        Unreachable.fail();
                        return;
                    } else {
                        downloadService.resume(downloadId);
                        return;
                    }
                }
                downloadService.cancel(downloadId);
                return;
            }
            downloadService.pause(downloadId);
            return;
        }
        // Anything that is neither an item nor a batch command must be the NONE fallback, which
        // ends quietly. Any other object goes to Unreachable.fail.
        if (!(command instanceof BatchCommand)) {
            if (command.equals(downloadCommand)) {
                return;
            }
            Unreachable.fail();
            return;
        }
        // Batch actions are only reported here as a critical analytics event, with a key such as
        // "quicksearch.download.batch_action:com.torlelio.superapp.PAUSE_ALL_DOWNLOADS". The app
        // runtime must already be initialized, or the receiver fails.
        if (AppHolder.getRuntime() != null) {
            String actionName = ((BatchCommand) command).actionName;
            // The payload is the action name encoded as JSON through the default serializer. The
            // event key, built on the next line, appends the same name to the event name.
            String payload = JsonSerializers.DEFAULT.encode(new BatchActionPayload(actionName));
            String eventKey = "quicksearch.download.batch_action:".concat(actionName);
            Analytics.send(new AnalyticsEvent("quicksearch.download.batch_action", Severity.CRITICAL, payload, eventKey, 0L, 1, 208), null);
            return;
        } else {
            Errors.fail("Application runtime is not initialized yet.");
            return;
        }
    }
}
