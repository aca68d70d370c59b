/*
 * Checkbox change handler that copies the new checked state into the check5 state holder.
 */
package id.selmelia.mobile.ui.screens

import androidx.compose.runtime.MutableState

class BansosRegisterScreenCheck5Toggle(
    private val check5: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        check5.value = it
    }
}
