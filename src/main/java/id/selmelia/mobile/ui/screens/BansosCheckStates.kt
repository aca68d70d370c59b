/*
 * Reads and writes the BLT checklist and NIK states that BansosRegisterScreen owns, for the
 * sections and setters that take those states.
 */
package id.selmelia.mobile.ui.screens

import androidx.compose.runtime.MutableState

fun isCheck2Checked(check2State: MutableState<Boolean>): Boolean = check2State.value

fun isCheck3Checked(check3State: MutableState<Boolean>): Boolean = check3State.value

fun setCheck3Checked(check3State: MutableState<Boolean>, value: Boolean) {
    check3State.value = value
}

fun setCheck4Checked(check4State: MutableState<Boolean>, value: Boolean) {
    check4State.value = value
}

fun nikValue(nikState: MutableState<String>): String = nikState.value
