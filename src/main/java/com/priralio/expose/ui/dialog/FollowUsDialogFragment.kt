/*
 * Shows a wrap-content dialog on a transparent window that opens a social profile link and, when
 * the user comes back, records an unlock flag. The follow click starts a view intent for a result
 * under REQUEST_CODE. onActivityResult checks only that code and ignores resultCode, so returning
 * from the link by any route writes SOCIAL_UNLOCKED and then dismisses. The cancel view dismisses
 * without writing anything. The two views are lateinit and are bound in onViewCreated, so they are
 * unusable before then.
 */
package com.priralio.expose.ui.dialog

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import com.priralio.expose.R
import com.priralio.expose.VimageZApp
import app.media.AppPrefs

class FollowUsDialogFragment : DialogFragment() {

    companion object
    {
        const val REQUEST_CODE = 1001

        private val TAG = RateUsDialogFragment::class.simpleName
    }

    lateinit var viewFollowUs: View
    lateinit var viewCancel: View

    private val preferenceStore = AppPrefs.getInstance(VimageZApp.appContext)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_follow_us, container, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == REQUEST_CODE) {
            // If sharedPreferences is null, the safe calls skip the write but the dialog is still
            // dismissed.
            val prefsEditor = preferenceStore.sharedPreferences?.edit()
            prefsEditor?.putBoolean("SOCIAL_UNLOCKED", true)
            // apply commits to memory at once and writes to disk in the background, so the dismiss
            // does not wait on I/O.
            prefsEditor?.apply()
            this.dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Sizing happens in onStart because the dialog window exists by then. Without it the
        // dialog takes the window's default width.
        dialog?.window?.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewFollowUs = view.findViewById<View>(R.id.view_rate_us)
        viewCancel = view.findViewById<View>(R.id.text_view_cancel)

        viewFollowUs.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://www.instagram.com/example/")
            startActivityForResult(intent, REQUEST_CODE)
        }
        viewCancel.setOnClickListener{
            this.dismiss()
        }
    }

}
