/*
 * Asks for runtime permissions through the androidx request-permissions action and maps each
 * permission name to whether it was granted. getSynchronousResult skips the launch when the input
 * is empty or every permission is already held. Otherwise parseResult reads the names and grant
 * codes from the returned intent.
 */
package app.result

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

class RequestPermissionsContract : ResultContract<Array<String>, Map<String?, Boolean>>() {
    override fun createIntent(context: Context, input: Array<String>): Intent {
        return Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
            .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input)
    }

    override fun getSynchronousResult(
        context: Context,
        input: Array<String>
    ): SynchronousResult<Map<String?, Boolean>>? {
        if (input.isEmpty()) {
            return SynchronousResult(mapOf())
        }
        var allGranted = true
        for (p: String in input) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false
                // One missing permission is enough to need the dialog, so the loop stops there.
                break
            }
        }
        // Null tells the launcher to show the request; otherwise every permission maps to true
        // without any launch.
        return if (allGranted) {
            SynchronousResult(
                input.associateWith { true })
        } else null
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Map<String?, Boolean> {
        // A cancelled or empty result gives an empty map rather than a list of denials.
        if (resultCode != Activity.RESULT_OK || intent == null) {   return emptyMap() }
        val permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS")
        val grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")
        if (grantResults == null || permissions == null) {
            return mapOf()
        }
        val granted: List<Boolean> = grantResults.map { it == PackageManager.PERMISSION_GRANTED }
        // zip pairs names with grant codes by position and stops at the shorter array. For
        // example, CAMERA and RECORD_AUDIO with GRANTED and DENIED give CAMERA=true and
        // RECORD_AUDIO=false.
        return permissions.zip(granted).toMap()
    }
}
