package app.result

import android.content.Context
import android.content.Intent

/**
 * Base for a launch contract: builds the launch Intent, may answer without launching, and maps the
 * returned code and data to an output.
 */
abstract class ResultContract<I, O> {
    abstract fun createIntent(context: Context, input: I): Intent
    /**
     * A null return means no immediate answer, so the Intent must be launched.
     */
    open fun getSynchronousResult(
        context: Context,
        input: I
    ): SynchronousResult<O>? = null

    abstract fun parseResult(resultCode: Int, intent: Intent?): O

    class SynchronousResult<T>(val value: T)
}
