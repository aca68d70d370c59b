/*
 * The list screens: bansos recipients, the user's history, notifications with their detail, and
 * the informasi pages (berita, pengumuman, demografi). Each loads its data once on entry and shows
 * a spinner while loading, then the list or a message when it failed or is empty.
 */
package id.selmelia.mobile

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.HourglassTop
import androidx.compose.material.icons.filled.People
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import id.selmelia.mobile.data.local.SessionManager
import id.selmelia.mobile.data.model.BansosItem
import id.selmelia.mobile.data.model.BansosListResponse
import id.selmelia.mobile.data.model.RiwayatResponse
import id.selmelia.mobile.data.network.ApiClient
import id.selmelia.mobile.ui.components.StatusBadge
import id.selmelia.mobile.ui.screens.BansosListContentType
import id.selmelia.mobile.ui.screens.BansosListDefaultKey
import id.selmelia.mobile.ui.screens.BansosListItemCard
import id.selmelia.mobile.ui.screens.BansosListItemKey
import id.selmelia.mobile.ui.screens.DemografiItemContent
import id.selmelia.mobile.ui.screens.DemografiTabData
import id.selmelia.mobile.ui.screens.InfoDialogData
import id.selmelia.mobile.ui.screens.KpiCard
import id.selmelia.mobile.ui.screens.TabSelectedAction
import id.selmelia.mobile.ui.theme.greenDark
import id.selmelia.mobile.ui.theme.greenPrimary

/** Green header with a back arrow that pops the back stack. */
@Composable
private fun ListHeader(title: String, navController: NavHostController) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Brush.verticalGradient(listOf(greenDark, greenPrimary)))
            .padding(start = 8.dp, top = 36.dp, end = 16.dp, bottom = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = { navController.popBackStack() }) {
            Icon(Icons.Default.ArrowBack, "Kembali", tint = Color.White)
        }
        Text(title, color = Color.White, fontWeight = FontWeight.Bold, fontSize = 18.sp)
    }
}

/** Header, then a spinner while [loading], else [message] when set, else the list built by [content]. */
@Composable
private fun ListScreen(
    title: String,
    navController: NavHostController,
    loading: Boolean,
    message: String?,
    content: LazyListScope.() -> Unit
) {
    Column(modifier = Modifier.fillMaxSize().background(Color(0xFFF8FAFC))) {
        ListHeader(title, navController)
        when {
            loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = greenPrimary)
            }
            message != null -> Text(
                message, modifier = Modifier.fillMaxWidth().padding(24.dp),
                color = Color(0xFF6B7280), textAlign = TextAlign.Center
            )
            else -> LazyColumn(
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                content = content
            )
        }
    }
}

/** A white card: bold [title] with an optional [status] badge, then the non-blank [lines]. */
@Composable
private fun ItemCard(title: String, lines: List<String>, status: String? = null, onClick: (() -> Unit)? = null) {
    Card(
        modifier = Modifier.fillMaxWidth().let { if (onClick != null) it.clickable(onClick = onClick) else it },
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(title, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                if (!status.isNullOrBlank()) StatusBadge(status)
            }
            lines.filter { it.isNotBlank() }.forEach { Text(it, fontSize = 13.sp, color = Color(0xFF4B5563)) }
        }
    }
}

@Composable
fun NotificationDetailRoute(
    navController: NavHostController,
    title: String = "",
    message: String = "",
    status: String = "",
    date: String = ""
) = ListScreen("Detail Notifikasi", navController, loading = false, message = null) {
    // navigation-compose already decodes the path arguments, so the values arrive as the original text
    item { ItemCard(title, listOf(date, message), status) }
}

@Composable
fun BansosListRoute(apiClient: ApiClient, navController: NavHostController) {
    val res by produceState<BansosListResponse?>(null) { value = apiClient.getBansosList() }
    val list = res?.data.orEmpty()
    val message = when {
        res?.success == false -> "Gagal memuat data bansos. Coba lagi nanti."
        list.isEmpty() -> "Belum ada data penerima bansos."
        else -> null
    }
    ListScreen("Daftar Penerima Bansos", navController, res == null, message) {
        val summary = res?.summary ?: return@ListScreen
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                KpiCard("Total Penerima", summary.total_penerima.toString(), Icons.Default.People, greenPrimary, Color(0xFFF0FDF4), Modifier.weight(1f))
                KpiCard("Diterima", summary.total_diterima.toString(), Icons.Default.CheckCircle, Color(0xFF2563EB), Color(0xFFEFF6FF), Modifier.weight(1f))
                KpiCard("Diproses", summary.total_proses.toString(), Icons.Default.HourglassTop, Color(0xFFD97706), Color(0xFFFEF3C7), Modifier.weight(1f))
            }
        }
        val card = BansosListItemCard(list)
        items(
            count = list.size,
            key = BansosListItemKey({ (it as BansosItem).id }, list),
            contentType = BansosListContentType(BansosListDefaultKey, list)
        ) { index -> with(card) { Content(index) } }
    }
}

@Composable
fun RiwayatRoute(apiClient: ApiClient, navController: NavHostController) {
    val res by produceState<RiwayatResponse?>(null) { value = apiClient.getRiwayat() }
    val sections = listOf("Layanan" to res?.layanan.orEmpty(), "Bansos" to res?.bansos.orEmpty()).filter { it.second.isNotEmpty() }
    val message = when {
        res?.success == false -> "Gagal memuat riwayat. Coba lagi nanti."
        sections.isEmpty() -> "Belum ada riwayat pengajuan."
        else -> null
    }
    ListScreen("Riwayat Pengajuan", navController, res == null, message) {
        sections.forEach { (label, rows) ->
            item { Text(label, fontWeight = FontWeight.Bold, color = greenDark) }
            items(rows, key = { "$label-${it.id}" }) {
                ItemCard(it.jenis, listOf("Atas nama ${it.nama}", it.tanggal, it.keterangan), it.status)
            }
        }
    }
}

@Composable
fun NotificationsRoute(apiClient: ApiClient, navController: NavHostController) {
    val res by produceState<RiwayatResponse?>(null) { value = apiClient.getRiwayat() }
    val list = res?.notifications.orEmpty()
    val message = when {
        res?.success == false -> "Gagal memuat notifikasi. Coba lagi nanti."
        list.isEmpty() -> "Belum ada notifikasi."
        else -> null
    }
    ListScreen("Notifikasi", navController, res == null, message) {
        items(list, key = { it.id }) { n ->
            ItemCard(n.title, listOf(n.message, n.tanggal), n.status) {
                // Each value fills one path segment: Uri.encode escapes "/", spaces and "+", and a
                // blank value becomes "-" so that no segment is empty.
                val path = listOf(n.title, n.message, n.status, n.tanggal).joinToString("/") { Uri.encode(it.ifBlank { "-" }) }
                navController.navigate("notification_detail/$path")
            }
        }
    }
}

private fun JsonObject.text(key: String): String = get(key)?.takeIf { !it.isJsonNull }?.asString ?: ""

@Composable
fun InformasiRoute(apiClient: ApiClient, sessionManager: SessionManager, navController: NavHostController, kategori: String = "") {
    val raw by produceState<String?>(null, kategori) { value = apiClient.getInformasi(kategori) }
    val root = remember(raw) { raw?.let { runCatching { JsonParser.parseString(it).asJsonObject }.getOrNull() } }
    val loading = raw == null
    when (kategori) {
        "demografi" -> DemografiList(navController, loading, root)
        else -> InformasiList(if (kategori == "pengumuman") "Pengumuman" else "Berita Desa", navController, loading, root)
    }
}

/** The demografi KPIs from the reply's summary, then the tabs of its [DemografiTabData]. */
@Composable
private fun DemografiList(navController: NavHostController, loading: Boolean, root: JsonObject?) {
    val summary = remember(root) {
        runCatching { root?.getAsJsonObject("summary")?.entrySet()?.associate { it.key to it.value.asInt } }.getOrNull().orEmpty()
    }
    val data = remember(root) { runCatching { Gson().fromJson(root?.get("data"), DemografiTabData::class.java) }.getOrNull() }
    var tab by remember { mutableIntStateOf(0) }
    val message = if (data == null) "Gagal memuat data demografi. Coba lagi nanti." else null
    ListScreen("Demografi Penduduk", navController, loading, message) {
        val d = data ?: return@ListScreen
        val tabs = listOf(
            "Total Data" to d.totalData, "Distribusi Jiwa" to d.distribusiJiwa,
            "Status Sosial" to d.statusSosial, "Pekerjaan Pokok" to d.pekerjaanPokok
        )
        item { DemografiItemContent(summary, d) }
        item {
            ScrollableTabRow(selectedTabIndex = tab, containerColor = Color.White, contentColor = greenPrimary, edgePadding = 0.dp) {
                tabs.forEachIndexed { i, (label, _) ->
                    Tab(selected = tab == i, onClick = { TabSelectedAction({ tab = it }, i) }, text = { Text(label) })
                }
            }
        }
        items(tabs[tab].second) { row ->
            Row(
                modifier = Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(12.dp)).padding(14.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(row.label, modifier = Modifier.weight(1f))
                Text(row.value.toString(), fontWeight = FontWeight.Bold, color = greenDark)
            }
        }
    }
}

/** Berita or pengumuman: the reply's "data" array of {judul, isi, tanggal, ...}; a tap opens the item in a dialog. */
@Composable
private fun InformasiList(title: String, navController: NavHostController, loading: Boolean, root: JsonObject?) {
    val entries = root?.get("data")?.takeIf { it.isJsonArray }?.asJsonArray
        ?.filter { it.isJsonObject }?.map { it.asJsonObject }
    var dialog by remember { mutableStateOf<InfoDialogData?>(null) }
    dialog?.let { d ->
        AlertDialog(
            onDismissRequest = { dialog = null },
            confirmButton = { TextButton(onClick = { dialog = null }) { Text("Tutup", color = greenPrimary) } },
            title = { Text(d.title) },
            text = {
                Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                    d.items.forEach { row -> row.forEach { (k, v) -> Text("$k: $v", fontSize = 12.sp, color = Color(0xFF6B7280)) } }
                    Text(d.content)
                }
            }
        )
    }
    val message = when {
        entries == null -> "Gagal memuat informasi. Coba lagi nanti."
        entries.isEmpty() -> "Belum ada informasi."
        else -> null
    }
    ListScreen(title, navController, loading, message) {
        items(entries.orEmpty()) { o ->
            val summary = o.text("ringkasan").ifBlank { o.text("isi").take(160) }
            ItemCard(o.text("judul"), listOf(o.text("kategori"), summary, o.text("tanggal"))) {
                dialog = InfoDialogData(
                    title = o.text("judul"),
                    content = o.text("isi").ifBlank { summary },
                    items = listOf(mapOf("Tanggal" to o.text("tanggal"), "Kategori" to o.text("kategori")).filterValues { it.isNotBlank() })
                )
            }
        }
    }
}
