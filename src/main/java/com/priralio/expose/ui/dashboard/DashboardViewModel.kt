/*
 * Exposes a fixed placeholder string through read-only LiveData, backed by a private mutable
 * holder set at construction.
 */
package com.priralio.expose.ui.dashboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class DashboardViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is notifications Fragment"
    }
    val text: LiveData<String> = _text
}
