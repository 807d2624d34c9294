package app.navigation

import android.content.Context

/**
 * Adds only a Context constructor to NavigatorBase.
 */
class ContextNavigator : NavigatorBase {
    constructor(context: Context) : super(context)

}
