/*
 * Renders a status string as a rounded pill whose colours depend on the text, and previews four
 * sample statuses. StatusBadge picks a background and text colour pair by exact string match, then
 * draws the text unchanged inside a Surface.
 */
package id.selmelia.mobile.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun StatusBadge(status: String) {
    // Matching is exact and case-sensitive, so any status not listed here, including different
    // spelling or case, falls to the else branch and gets the fallback pair.
    val (bg, fg) = when (status) {
        "Proses", "Menunggu Verifikasi", "Diproses" ->
            Pair(Color(0xFFFEF3C7), Color(0xFF92400E))
        "Selesai", "Diterima" ->
            Pair(Color(0xFFDCFCE7), Color(0xFF166534))
        "Publik", "Pengumuman", "Baru", "Info", "Agenda", "Berita" ->
            Pair(Color(0xFFE0F2FE), Color(0xFF0369A1))
        else ->
            Pair(Color(0xFFFEE2E2), Color(0xFF991B1B))
    }

    // RoundedCornerShape(50) means 50 percent of the shape's size, so the ends stay fully rounded
    // at any text length.
    Surface(
        shape = RoundedCornerShape(50),
        color = bg
    ) {
        Text(
            text = status,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
            color = fg,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

@Preview
@Composable
fun StatusBadgePreview() {
    Column(modifier = Modifier.padding(16.dp)) {
        StatusBadge("Selesai")
        Spacer(modifier = Modifier.height(8.dp))
        StatusBadge("Proses")
        Spacer(modifier = Modifier.height(8.dp))
        StatusBadge("Baru")
        Spacer(modifier = Modifier.height(8.dp))
        // Ditolak is not listed in the when, so this sample shows the fallback colours.
        StatusBadge("Ditolak")
    }
}
