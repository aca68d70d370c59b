/*
 * Lays out one bansos record as a padded column: the recipient's name beside its status badge,
 * then the masked NIK, the aid-type label from BansosJenisLabel, the receipt date and, only when
 * non-blank, the note.
 */
package id.selmelia.mobile.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import id.selmelia.mobile.data.model.BansosItem
import id.selmelia.mobile.ui.components.StatusBadge

/** The body of one bansos card: recipient, masked NIK, aid type, date, status and note. */
@Composable
fun BansosListCardContent(item: BansosItem) {
    Column(modifier = Modifier.padding(14.dp)) {
        Row(modifier = Modifier.fillMaxWidth()) {
            // weight(1f) gives the name the row's spare width, so a long name wraps instead of
            // pushing the badge off the card.
            Text(item.nama_penerima, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            StatusBadge(item.status)
        }
        Text("NIK: ${item.nik_masked}", fontSize = 13.sp, color = Color(0xFF4B5563))
        BansosJenisLabel(item).Content()
        Text(item.tanggal_penerimaan, fontSize = 12.sp, color = Color(0xFF6B7280))
        if (item.keterangan.isNotBlank()) Text(item.keterangan, fontSize = 13.sp)
    }
}
