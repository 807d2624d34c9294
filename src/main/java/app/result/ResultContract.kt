/*
 * Gives every contract here one shared ActivityResultContract supertype.
 */
package app.result

import androidx.activity.result.contract.ActivityResultContract

abstract class ResultContract<I, O> : ActivityResultContract<I, O>()
