/*
 * Stores each raw NIK input into state; trimming happens only at submission.
 */
package id.selmelia.mobile.ui.screens

import androidx.compose.runtime.MutableState

class BansosRegisterScreenNikChange(
    private val nik: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        nik.value = it
    }
}
