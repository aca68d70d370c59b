/*
 * Stores each keterangan edit unchanged; whitespace is trimmed only when the request is sent.
 */
package id.selmelia.mobile.ui.screens

import androidx.compose.runtime.MutableState

class BansosRegisterScreenKeteranganChange(
    private val keterangan: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        keterangan.value = it
    }
}
