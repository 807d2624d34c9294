package app.navigation

import android.content.Context
import androidx.navigation.NavController

/**
 * Adds only a Context constructor to NavController.
 */
class ContextNavigator : NavController {
    constructor(context: Context) : super(context)

}
