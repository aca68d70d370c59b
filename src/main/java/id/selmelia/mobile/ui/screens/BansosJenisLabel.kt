/*
 * Shows one BansosItem's jenis_bantuan text as a small SemiBold label in greenDark, 11.sp, with
 * 10.dp horizontal and 4.dp vertical padding; the item is captured at construction, so Content
 * takes no parameters.
 */
package id.selmelia.mobile.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import id.selmelia.mobile.data.model.BansosItem
import id.selmelia.mobile.ui.theme.greenDark

class BansosJenisLabel(
    private val item: BansosItem
) {
    @Composable
    fun Content() {
        Text(item.jenis_bantuan, modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp), color = greenDark, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
    }
}
