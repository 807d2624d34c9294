/*
 * Dialog that offers three actions: open this app's store listing, open a web link, or close. It
 * uses the same wrap-content, transparent-window setup as the follow dialog. The rate action
 * records the interaction only when startActivity returns without ActivityNotFoundException. If no
 * app handles the market scheme, a toast is shown and nothing is recorded. Only the cancel view
 * dismisses the dialog; the other two actions leave it open behind the launched app.
 */
package com.priralio.expose.ui.dialog

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.priralio.expose.R
import com.priralio.expose.VimageZApp
import app.media.AppPrefs

class RateUsDialogFragment : DialogFragment() {

    companion object
    {
        private val TAG = RateUsDialogFragment::class.simpleName
    }

    lateinit var viewRateUs: View
    lateinit var viewSendUs: View
    lateinit var viewCancel: View

    /**
     * Shared preferences wrapper, taken from the application context so it does not depend on this
     * fragment's lifecycle.
     */
    val preferenceStore = AppPrefs.getInstance(VimageZApp.appContext)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_rate_us, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewRateUs = view.findViewById<View>(R.id.view_rate_us)
        viewSendUs = view.findViewById<View>(R.id.view_send_feedback)
        viewCancel = view.findViewById<View>(R.id.text_view_cancel)

        viewRateUs.setOnClickListener {
           try
           {
                val intent = Intent(Intent.ACTION_VIEW)
                // The market scheme is resolved by an installed store app. The listing id is the
                // running package name.
                intent.data = Uri.parse("market://details?id=${context?.packageName}")
                startActivity(intent)
                // This is placed after startActivity so that a failed launch jumps to the catch
                // block and the popup is not marked as handled.
                preferenceStore.setInteractedWithRateUsPopup()
           }
           catch (exp: ActivityNotFoundException)
           {
               Toast.makeText(requireContext(), getString(R.string.error_open_play_store), Toast.LENGTH_SHORT).show()
           }
        }
        viewSendUs.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://www.instagram.com/example/")
            startActivity(intent)
        }
        viewCancel.setOnClickListener {
            this.dismiss()
        }

    }


}
