package request

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.quanoro.application.AppManager
import com.quanoro.tvsearch.R
import org.json.JSONObject
import prefs.AppPreferences

/** The version info the browser asks for on start; the `version_info_url` setting points it elsewhere. */
class StartupRequest(listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) :
    JsonObjectRequest(
        AppPreferences.getString(
            "version_info_url",
            AppManager.applicationContext().getString(R.string.classic_version_info_url)
        ),
        listener,
        errorListener
    )
