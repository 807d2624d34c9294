/*
 * A shared click listener whose onClick ignores every tap.
 */
package homescreen

import android.view.View

object DoNothingClickListener : View.OnClickListener {
    override fun onClick(v: View?) {}
}
