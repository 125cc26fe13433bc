/*
 * Adapts a Kotlin function to a Play services OnSuccessListener that passes each UpdateResult
 * straight through.
 */
package unnamed

import com.google.android.gms.tasks.OnSuccessListener

class SuccessAdapter(private val handler: (UpdateResult) -> Unit, private val kind: Int) : OnSuccessListener<UpdateResult> {
    override fun onSuccess(result: UpdateResult) = handler(result)
}
