/*
 * Shows a single-line NIK text field with a numeric keyboard, and only while isCheck2Checked
 * returns true for check2State. The field displays nikValue(nikState) and sends each edit to a
 * BansosRegisterScreenNikChange that is built once around nikState.
 */
package id.selmelia.mobile.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import id.selmelia.mobile.R

@Composable
fun BansosNikInputSection(
    check2State: MutableState<Boolean>,
    nikState: MutableState<String>
) {
    // When the check is false, neither the spacer nor the field is emitted, but nikState is owned
    // by the caller and is not cleared here.
    if (isCheck2Checked(check2State)) {
        Spacer(modifier = Modifier.height(10.dp))
        // The remember call has no key, so the handler stays tied to the nikState from the first
        // composition. KeyboardType.Number only picks the keyboard and does not filter what is
        // typed.
        OutlinedTextField(
            value = nikValue(nikState),
            onValueChange = remember { BansosRegisterScreenNikChange(nikState) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(id = R.string.bansos_nik_label)) },
            placeholder = { Text(stringResource(id = R.string.bansos_nik_placeholder)) },
            singleLine = true,
            shape = RoundedCornerShape(10.dp),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
        )
    }
}
