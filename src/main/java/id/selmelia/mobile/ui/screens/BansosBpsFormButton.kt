/*
 * Shows a blue button that opens the BPS form, and only while isCheck3Checked returns true for
 * check3State. Each recomposition that shows it builds a new BansosOpenBpsFormAction from the
 * given context.
 */
package id.selmelia.mobile.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import id.selmelia.mobile.R

@Composable
fun BansosBpsFormButton(
    check3State: MutableState<Boolean>,
    context: Context
) {
    // When unchecked, the spacer is left out as well, so no empty gap remains in the layout.
    if (isCheck3Checked(check3State)) {
        Spacer(modifier = Modifier.height(10.dp))
        // The label comes from a string resource, so its text follows the device locale.
        Button(
            onClick = BansosOpenBpsFormAction(context),
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFF2563EB)
            )
        ) { Text(stringResource(id = R.string.bansos_go_to_bps)) }
    }
}
