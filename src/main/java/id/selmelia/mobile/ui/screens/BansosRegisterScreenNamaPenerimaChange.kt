/*
 * Text field change handler that stores each new input string as namaPenerima, untrimmed.
 */
package id.selmelia.mobile.ui.screens

import androidx.compose.runtime.MutableState

class BansosRegisterScreenNamaPenerimaChange(
    private val namaPenerima: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        namaPenerima.value = it
    }
}
