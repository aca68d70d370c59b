/*
 * Checkbox change handler that copies the new checked state into the check6 state holder.
 */
package id.selmelia.mobile.ui.screens

import androidx.compose.runtime.MutableState

class BansosRegisterScreenCheck6Toggle(
    private val check6: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        check6.value = it
    }
}
