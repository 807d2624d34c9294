/*
 * Opens a system picker for openable content of the MIME type given as input. It returns the
 * chosen Uri, or null if the picker was cancelled.
 */
package app.result

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

class GetContentContract : ResultContract<String, Uri?>() {
    override fun createIntent(context: Context, input: String): Intent {
        return Intent(Intent.ACTION_GET_CONTENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType(input)
    }

    /**
     * Returning null means there is never a shortcut result, so the picker always launches.
     */
    override fun getSynchronousResult(
        context: Context,
        input: String
    ): SynchronousResult<Uri?>? = null

    override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
        if (resultCode != Activity.RESULT_OK) return null
        return intent?.data
    }
}
