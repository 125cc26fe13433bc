package errors

import com.android.volley.Response
import com.android.volley.VolleyError

/** Error side of the browser's start requests: the failure is only logged, browsing goes on. */
class RequestErrorListener(private val kind: Int) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {
        error.printStackTrace()
    }
}
