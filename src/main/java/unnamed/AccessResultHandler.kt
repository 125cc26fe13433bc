package unnamed

import androidx.fragment.app.Fragment

/** What a screen does when storage access is still missing: [retry] asks for it again. */
class AccessResultHandler(@Suppress("UNUSED_PARAMETER") fragment: Fragment, val retry: () -> Unit)
