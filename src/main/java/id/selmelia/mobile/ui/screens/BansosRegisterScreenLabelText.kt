/*
 * Draws a tab label as bold 13sp text padded 16dp horizontally and 10dp vertically, white when
 * active and slate grey otherwise.
 */
package id.selmelia.mobile.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class BansosRegisterScreenLabelText(
    private val active: Boolean,
    private val shortLabel: String
) {
    @Composable
    fun invoke() {
        Text(
            text = shortLabel,
            color = if (active) Color.White else Color(0xFF475569),
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(
                horizontal = 16.dp,
                vertical = 10.dp
            )
        )
    }
}
