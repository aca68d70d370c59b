/*
 * Wraps check3State as a (Boolean) -> Unit callback that passes each new value to
 * setCheck3Checked.
 */
package id.selmelia.mobile.ui.screens

import androidx.compose.runtime.MutableState

class BansosCheck3Setter(
    private val check3State: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        setCheck3Checked(check3State, value)
    }
}
