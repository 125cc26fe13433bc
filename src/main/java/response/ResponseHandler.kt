package response

import android.content.Context
import com.quanoro.application.updater.VersionInfoRequest
import org.json.JSONObject

/** Answers of the browser's start requests; kind 14 is the version info (an update is offered when newer). */
class ResponseHandler(private val kind: Int) {

    fun handle(context: Context, response: JSONObject) {
        if (kind == 14) {
            VersionInfoRequest.handleResponse(VersionInfoRequest(), context, response)
        }
    }
}
