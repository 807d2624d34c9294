/*
 * Carries a navigation action id with an empty argument Bundle. Equality, hash and text use only
 * actionId, and equality also requires exactly this class.
 */
package app.navigation

import android.os.Bundle
import androidx.navigation.NavDirections

class ActionOnlyNavDirections(
    override val actionId: Int
) : NavDirections {
    override val arguments: Bundle = Bundle()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || ActionOnlyNavDirections::class.java != other.javaClass)
            return false
        val that = other as ActionOnlyNavDirections
        return actionId == that.actionId
    }

    override fun hashCode(): Int {
        // For example, actionId 5 hashes to 36.
        return 31 + actionId
    }

    override fun toString(): String {
        return "ActionOnlyNavDirections(actionId=${actionId})"
    }
}
