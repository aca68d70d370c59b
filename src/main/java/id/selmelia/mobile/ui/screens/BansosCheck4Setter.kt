/*
 * Wraps check4State as a (Boolean) -> Unit callback that passes each new value to
 * setCheck4Checked.
 */
package id.selmelia.mobile.ui.screens

import androidx.compose.runtime.MutableState

class BansosCheck4Setter(
    private val check4State: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        setCheck4Checked(check4State, value)
    }
}
