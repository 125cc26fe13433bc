package androidx.fragment.app

import android.content.Context
import com.android.volley.Response
import org.json.JSONObject
import response.ResponseHandler

/** Response listener of the browser's start request (kind 1): hands the answer to its handler. */
class StartupResponseListener(private val handler: ResponseHandler, private val kind: Int, private val context: Context) :
    Response.Listener<JSONObject> {

    override fun onResponse(response: JSONObject) {
        if (kind == 1) handler.handle(context, response)
    }
}
