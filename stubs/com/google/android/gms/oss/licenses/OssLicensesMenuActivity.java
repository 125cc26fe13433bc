// Stand-in: Play services open-source licences screen (no registry serves it); only the members this app calls.
package com.google.android.gms.oss.licenses;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/** Shows the licence screen under the title the caller set; the licence texts are not packaged here. */
public class OssLicensesMenuActivity extends AppCompatActivity {
    private static String activityTitle;

    public static void setActivityTitle(String title) {
        activityTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activityTitle != null) {
            setTitle(activityTitle);
        }
        TextView text = new TextView(this);
        text.setPadding(48, 48, 48, 48);
        text.setText(activityTitle);
        setContentView(text);
    }
}
