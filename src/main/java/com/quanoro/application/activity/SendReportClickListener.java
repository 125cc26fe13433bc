package com.quanoro.application.activity;

import android.view.View;

import com.quanoro.application.report.BugReportActivity;

/** Send button of the report screen (kind 1): mails the report with the Play services version read on start. */
public final class SendReportClickListener implements View.OnClickListener {
    public final BugReportActivity activity;
    public final int kind;
    public final String gmsVersion;

    public SendReportClickListener(BugReportActivity activity, int kind, String gmsVersion) {
        this.activity = activity;
        this.kind = kind;
        this.gmsVersion = gmsVersion;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 1) {
            BugReportActivity.onSendReportClick(activity, gmsVersion, view);
        }
    }
}
