package unnamed

import android.content.Context
import android.view.View

/** Makes a browser engine's view for a tab, and its profile data. */
interface EngineViewFactory {
    suspend fun createView(context: Context, privateSession: Boolean): View?

    suspend fun profileData(context: Context): ProfileDataBridge?
}
