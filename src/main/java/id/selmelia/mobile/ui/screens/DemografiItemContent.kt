/*
 * Renders a two-by-two grid of KPI cards for the demografi tab, each showing one count. Every
 * count is taken from the summary map, then from a labelled entry in the tab data, then zero, and
 * is passed to KpiCard as a string. Each card gets weight(1f), so the two cards in a row split its
 * width equally.
 */
package id.selmelia.mobile.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apartment
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.People
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import id.selmelia.mobile.ui.theme.greenPrimary

// KPI cards: summary values first, falling back to the tab data, then 0
@Composable
internal fun LazyItemScope.DemografiItemContent(
    summary: Map<String, Int>,
    data: DemografiTabData
) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
            // Summary keys and fallback labels differ here: with no "Total Jiwa" key and a
            // distribusiJiwa entry labelled "Jumlah Jiwa" with value 120, the card shows "120". A
            // summary value of 0 still wins over the list.
            val totalJiwa = summary["Total Jiwa"] ?: data.distribusiJiwa.firstOrNull { it.label == "Jumlah Jiwa" }?.value ?: 0
            KpiCard("Jumlah Jiwa", totalJiwa.toString(), Icons.Default.People, Color(0xFF2563EB), Color(0xFFEFF6FF), Modifier.weight(1f))
            
            val totalKk = summary["Kepala Keluarga (KK)"] ?: data.distribusiJiwa.firstOrNull { it.label == "Kepala Keluarga" }?.value ?: 0
            KpiCard("Kepala Keluarga", totalKk.toString(), Icons.Default.Home, greenPrimary, Color(0xFFF0FDF4), Modifier.weight(1f))
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
            // RW and RT fall back to totalData, not distribusiJiwa, and the label matches the
            // summary key. If labels repeat, firstOrNull takes the first matching entry.
            val totalRw = summary["Total RW"] ?: data.totalData.firstOrNull { it.label == "Total RW" }?.value ?: 0
            KpiCard("Total Sektor / RW", totalRw.toString(), Icons.Default.Apartment, Color(0xFFD97706), Color(0xFFFEF3C7), Modifier.weight(1f))
            
            val totalRt = summary["Total RT"] ?: data.totalData.firstOrNull { it.label == "Total RT" }?.value ?: 0
            KpiCard("Total Unit / RT", totalRt.toString(), Icons.Default.LocationOn, Color(0xFF9333EA), Color(0xFFF3E8FF), Modifier.weight(1f))
        }
    }
}
