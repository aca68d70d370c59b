/*
 * Builds a form for applying for social aid and sends it to the backend. A row of category chips
 * sets selectedTab. When BLT is chosen, the form becomes six BltChecklistCard items: their ticks
 * gate the submit button and reveal the name and NIK fields. Any other category shows those two
 * fields directly. Name, NIK and notes live in one set of remembered states shared by both
 * layouts, so switching category keeps what was typed. On submit the button validates locally,
 * then BansosRegisterScreenSubmitClick sends it in a coroutine; the result flows back through isSubmitting,
 * errorMsg and successMsg, and a non-null successMsg opens a dialog that routes to
 * onOpenBansosList or onBack.
 */
package id.selmelia.mobile.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.VolunteerActivism
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import id.selmelia.mobile.BuildConfig
import id.selmelia.mobile.data.local.SessionManager
import id.selmelia.mobile.data.network.ApiClient
import id.selmelia.mobile.ui.theme.SelmeLiaTheme
import id.selmelia.mobile.ui.theme.greenDark
import id.selmelia.mobile.ui.theme.greenPrimary
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * All form state lives in remember blocks here, so it survives recomposition but is reset once the
 * screen leaves the composition. apiClient performs the only network call and sessionManager only
 * supplies the prefilled name. The two lambdas are the only ways out of the screen, used by the
 * header back arrow, the header list link and the success dialog buttons.
 */
@Composable
fun BansosRegisterScreen(
    apiClient: ApiClient,
    sessionManager: SessionManager,
    onOpenBansosList: () -> Unit,
    onBack: () -> Unit
) {
    val context      = LocalContext.current
    // Scope tied to this composable; the submit coroutine launched on it is cancelled if the
    // screen leaves the composition before the request finishes.
    val scope        = rememberCoroutineScope()
    // Read on every recomposition, but only its first value reaches the name field, because the
    // remember below captures the initial value once; a null user starts the name empty.
    val user         = sessionManager.getUser()

    // Kategori bansos: label singkat to nilai lengkap yang dikirim
    val tabLabels    = listOf("BLT" to "BLT (Bantuan Langsung Tunai)", "PKH" to "PKH (Program Keluarga Harapan)", "Sembako" to "Bantuan Sembako", "Bedah Rumah" to "Bantuan Bedah Rumah", "Lainnya" to "Lainnya")
    // Holds the full category text rather than the short chip label, because that full text is
    // what goes into the payload's kategori field. This default, the first pair in tabLabels and
    // the isBLT comparison must use exactly the same string, or the checklist layout and the
    // submit gating would never activate.
    val selectedTab  = remember { mutableStateOf("BLT (Bantuan Langsung Tunai)") }

    // Status centang 6 syarat BLT
    var c1 by remember { mutableStateOf(false) }
    // These six flags are remembered independently of selectedTab, so ticks survive switching to
    // another category and back.
    val c2 = remember { mutableStateOf(false) }
    val c3 = remember { mutableStateOf(false) }
    val c4 = remember { mutableStateOf(false) }
    val c5 = remember { mutableStateOf(false) }
    val c6 = remember { mutableStateOf(false) }

    // Nama diisi otomatis dari profil pengguna yang login
    val namaPenerima = remember { mutableStateOf(user?.name ?: "") }
    // Free text; the Number keyboard type on its fields only chooses the soft keyboard, so the
    // blank and length checks at submit are the only rules applied to it.
    val nik          = remember { mutableStateOf("") }
    val keterangan   = remember { mutableStateOf("") }

    // True from the moment a valid submit starts until the request succeeds or fails; while true
    // it disables the button and swaps its label for a spinner.
    val isSubmitting = remember { mutableStateOf(false) }
    // Shown in the red box above the form; cleared when a chip is tapped and at the start of every
    // submit attempt.
    val errorMsg     = remember { mutableStateOf<String?>(null) }
    // Non-null only after a successful post; its presence alone opens the success dialog.
    val successMsg   = remember { mutableStateOf<String?>(null) }

    // Example: with selectedTab "PKH (Program Keluarga Harapan)" this is false, so the generic
    // form shows and the checkboxes no longer affect the button.
    val isBLT = selectedTab.value == "BLT (Bantuan Langsung Tunai)"
    // Example: five boxes ticked and c6 false gives false, which keeps the button disabled and
    // shows the red reminder under the notes field.
    val isAllBLTChecked = c1 && c2.value && c3.value && c4.value && c5.value && c6.value

    // Dialog sukses setelah pendaftaran terkirim
    if (successMsg.value != null) {
        // Every exit path clears successMsg first so the dialog does not reappear on the next
        // recomposition. Tapping outside the dialog or pressing Kembali calls onBack, while Oke
        // calls onOpenBansosList. Inside this branch successMsg is non-null, which the !! in the
        // text slot relies on.
        AlertDialog(
            onDismissRequest = BansosRegisterScreenOnBack(onBack, successMsg),
            confirmButton = {
                Button(
                    onClick = BansosRegisterScreenOnOpenBansosList(onOpenBansosList, successMsg),
                    colors = ButtonDefaults.buttonColors(containerColor = greenPrimary)
                ) { Text("Oke") }
            },
            dismissButton = {
                TextButton(onClick = BansosRegisterScreenOnBack(onBack, successMsg)) { Text("Kembali") }
            },
            icon = { Icon(Icons.Default.CheckCircle, contentDescription = null, tint = greenPrimary) },
            title = { Text("Berhasil") },
            text = { Text(successMsg.value!!) }
        )
    }

    // The whole screen scrolls vertically, so the long BLT checklist and the submit button stay
    // reachable on short displays.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF8FAFC))
            .verticalScroll(rememberScrollState())
    ) {
        // ── Header ──
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Brush.verticalGradient(colors = listOf(greenDark, greenPrimary)))
                .padding(start = 16.dp, top = 42.dp, end = 16.dp, bottom = 28.dp)
        ) {
            Column {
                // SpaceBetween keeps the back button and badge on the left and pushes the list
                // link to the right edge.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Leaves directly; unsent values held in this screen's remembered state
                        // are dropped with it.
                        IconButton(onClick = onBack) {
                            Icon(Icons.Default.ArrowBack, "Kembali", tint = Color.White)
                        }
                        // Translucent pill that groups the badge icon and its title.
                        Surface(
                            shape = RoundedCornerShape(50),
                            color = Color.White.copy(alpha = 0.15f)
                        ) {
                            Row(
                                modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Icon(Icons.Default.VolunteerActivism, null, tint = Color.White, modifier = Modifier.size(18.dp))
                                Spacer(Modifier.width(8.dp))
                                Text(
                                    "SAPA BANSOS APIK",
                                    fontSize = 12.sp, fontWeight = FontWeight.Bold, color = Color.White
                                )
                            }
                        }
                    }
                    // Second route to the list screen, available before any submission.
                    TextButton(onClick = onOpenBansosList) {
                        Text("Daftar Bansos \u2192", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    }
                }
                Spacer(Modifier.height(6.dp))
                Text(
                    "Pendaftaran Bansos",
                    modifier = Modifier.padding(horizontal = 12.dp),
                    color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.ExtraBold
                )
                Text(
                    "Silakan isi formulir di bawah ini dengan data yang benar dan valid untuk keperluan pendataan Bantuan Sosial (Bansos) desa.",
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
                    color = Color(0xFFDCFCE7), fontSize = 13.sp
                )
            }
        }

        // Inset wrapper so the form card sits away from the edges below the gradient header.
        Column(modifier = Modifier.padding(16.dp)) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(20.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(4.dp)
            ) {
                Column(modifier = Modifier.padding(18.dp)) {
                    // ── Category Tabs Selector ──
                    Row(
                        modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // The chip row scrolls horizontally because five chips can be wider than a
                        // narrow screen. Each chip compares its own full value with selectedTab,
                        // so exactly one is highlighted as long as the full values stay distinct.
                        tabLabels.forEach { (shortLabel, fullValue) ->
                            val active = selectedTab.value == fullValue
                            Surface(
                                // Switching category only changes selectedTab and clears the
                                // error; name, NIK, notes and all checkbox states are kept.
                                modifier = Modifier.clickable(onClick = BansosRegisterScreenSelectTab(fullValue, selectedTab, errorMsg)),
                                shape = RoundedCornerShape(10.dp),
                                color = if (active) greenPrimary else Color(0xFFF1F5F9)
                            ) {
                                BansosRegisterScreenLabelText(active, shortLabel).invoke()
                            }
                        }
                    }

                    Spacer(Modifier.height(16.dp))

                    // ── Pesan Error ──
                    if (errorMsg.value != null) {
                        Surface(
                            modifier = Modifier.fillMaxWidth().padding(bottom = 14.dp),
                            shape = RoundedCornerShape(12.dp),
                            color = Color(0xFFFEF2F2)
                        ) {
                            // The enclosing null check is what lets !! hold here.
                            Text(
                                errorMsg.value!!,
                                modifier = Modifier.padding(12.dp),
                                color = Color(0xFFDC2626),
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Medium
                            )
                        }
                    }

                    // ── LOGIKA BLT CUSTOM vs CATEGORY GENERIC ──
                    if (isBLT) {
                        // The notice only appears for BLT; the real enforcement is the isEnabled
                        // condition on the submit button.
                        Surface(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(10.dp),
                            color = Color(0xFFF0FDF4)
                        ) {
                            Text(
                                "PENTING: Calon penerima wajib menuruti dan memenuhi seluruh syarat ini sebelum mengklik tombol Ajukan Pendaftaran BLT.",
                                modifier = Modifier.padding(11.dp),
                                color = Color(0xFF9A3412),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }

                        Spacer(Modifier.height(12.dp))

                        // 1. Warga Negara Indonesia (WNI) - Identity check
                        BltChecklistCard(
                            checked = c1,
                            onCheckedChange = { c1 = it },
                            title = "1. Warga Negara Indonesia (WNI)",
                            desc = "Calon penerima BLT harus berstatus sebagai Warga Negara Indonesia (WNI) dan memiliki identitas kependudukan yang sah."
                        ) {
                            // The name field appears only after item 1 is ticked. It is bound to
                            // the shared namaPenerima, so unticking hides the field without
                            // clearing what was typed.
                            if (c1) {
                                OutlinedTextField(
                                    value = namaPenerima.value,
                                    onValueChange = BansosRegisterScreenNamaPenerimaChange(namaPenerima),
                                    label = { Text("Nama Penerima Bantuan") },
                                    placeholder = { Text("Masukkan nama lengkap penerima bantuan") },
                                    modifier = Modifier.fillMaxWidth(),
                                    shape = RoundedCornerShape(12.dp),
                                    singleLine = true
                                )
                            }
                        }

                        // 2. Memiliki NIK dan Dokumen Kependudukan Aktif
                        BltChecklistCard(
                            checked = c2.value,
                            onCheckedChange = { c2.value = it },
                            title = "2. Memiliki NIK dan Dokumen Kependudukan Aktif",
                            desc = "Penerima wajib memiliki Nomor Induk Kependudukan (NIK) yang valid serta KTP dan KK yang masih aktif."
                        ) {
                            // Same pattern for NIK: ticking item 2 reveals a field bound to the
                            // shared nik state.
                            BansosNikInputSection(check2State = c2, nikState = nik)
                        }

                        // 3. Terdaftar dalam DTSEN atau DTKS
                        BltChecklistCard(
                            checked = c3.value,
                            onCheckedChange = BansosCheck3Setter(c3),
                            title = "3. Terdaftar dalam DTSEN atau DTKS",
                            desc = "Calon penerima harus terdaftar dalam Data Tunggal Sosial Ekonomi Nasional (DTSEN) atau Data Terpadu Kesejahteraan Sosial (DTKS)."
                        ) {
                            // Item 3 only adds an information panel when ticked; it collects no
                            // data.
                            if (c3.value) {
                                Surface(
                                    modifier = Modifier.fillMaxWidth(),
                                    shape = RoundedCornerShape(10.dp),
                                    color = Color(0xFFE0F2FE)
                                ) {
                                    Column(modifier = Modifier.padding(11.dp)) {
                                        Text(
                                            "Checker DTSEN (Mensos) Online",
                                            color = Color(0xFF0369A1),
                                            fontSize = 13.sp,
                                            fontWeight = FontWeight.ExtraBold
                                        )
                                        Spacer(Modifier.height(6.dp))
                                        Text(
                                            "Dapatkan pendamping pengecekan mandiri pengusulan BLT online oleh SPPD desa warnet dekat RT warga.",
                                            color = Color(0xFF0369A1),
                                            fontSize = 11.sp,
                                            lineHeight = 15.sp
                                        )
                                        BansosBpsFormButton(check3State = c3, context = context)
                                    }
                                }
                            }
                        }

                        // 4. Termasuk Keluarga Miskin atau Rentan Miskin
                        BltChecklistCard(
                            checked = c4.value,
                            onCheckedChange = BansosCheck4Setter(c4),
                            title = "4. Termasuk Keluarga Miskin atau Rentan Miskin",
                            desc = "BLT diprioritaskan bagi masyarakat yang berada dalam kategori keluarga miskin atau rentan miskin kelompok desil ekonomi rendah."
                        ) {
                            // Items 4 to 6 always show their information panels whatever the tick
                            // state, because their extra content has no checked condition around
                            // it.
                            Surface(
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(10.dp),
                                color = Color(0xFFF0FDF4)
                            ) {
                                Text(
                                    "Desa Sirisori Islam memprioritaskan pendaftaran masyarakat desil 1 dan 2 (warga kurang mampu) yang aktif berkegiatan di sekitar RT, PNPM, UPPKD desa ataupun responden Dasa Wisma tercatat di lingkungan rumah.",
                                    modifier = Modifier.padding(10.dp),
                                    color = Color(0xFF166534),
                                    fontSize = 11.sp,
                                    lineHeight = 15.sp
                                )
                            }
                        }

                        // 5. Bukan ASN, TNI, atau Polri
                        BltChecklistCard(
                            checked = c5.value,
                            onCheckedChange = BansosRegisterScreenCheck5Toggle(c5),
                            title = "5. Bukan ASN, TNI, atau Polri",
                            desc = "Penerima bantuan tidak boleh berstatus sebagai Aparatur Sipil Negara (ASN), anggota TNI, maupun anggota Polri."
                        ) {
                            Surface(
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(10.dp),
                                color = Color(0xFFFEF2F2)
                            ) {
                                Text(
                                    "Berdasar kebijakan Kemensos, calon penerima terpantau sebagai ASN, TNI, Polri atau pensiunan canggih akan secara otomatis dihapus oleh sistem borlok.",
                                    modifier = Modifier.padding(10.dp),
                                    color = Color(0xFF991B1B),
                                    fontSize = 11.sp,
                                    lineHeight = 15.sp
                                )
                            }
                        }

                        // 6. Bukan Pensiunan Penerima Gaji Negara
                        BltChecklistCard(
                            checked = c6.value,
                            onCheckedChange = BansosRegisterScreenCheck6Toggle(c6),
                            title = "6. Bukan Pensiunan Penerima Gaji Negara",
                            desc = "Masyarakat yang masih menerima penghasilan tetap berupa pensiun dari negara umumnya tidak termasuk dalam kategori penerima BLT."
                        ) {
                            Surface(
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(10.dp),
                                color = Color(0xFFEFF6FF)
                            ) {
                                Text(
                                    "Berdasar BPNT ID desa pensiunan dinamis atau pegawai kontrak nasional masuk BPJS/DPRD aktif (status minus menerima tetap kedinasan) dianggap di luar lingkup lolos pengusulan desa.",
                                    modifier = Modifier.padding(10.dp),
                                    color = Color(0xFF1E40AF),
                                    fontSize = 11.sp,
                                    lineHeight = 15.sp
                                )
                            }
                        }
                    } else {
                        // ── OTHER CATEGORIES (PKH, Sembako, Bedah Rumah, Lainnya) Generic Form View ──
                        Text(
                            "Kategori: ${selectedTab.value}",
                            modifier = Modifier.padding(bottom = 12.dp),
                            color = greenDark,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold
                        )

                        // Uses the same states as the fields under BLT items 1 and 2, so values
                        // typed in one layout appear in the other after switching category.
                        OutlinedTextField(
                            value = namaPenerima.value,
                            onValueChange = BansosRegisterScreenNamaPenerimaChange(namaPenerima),
                            label = { Text("Nama Penerima Bantuan") },
                            placeholder = { Text("Masukkan nama lengkap penerima bantuan") },
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(12.dp),
                            singleLine = true
                        )

                        Spacer(Modifier.height(12.dp))

                        // NIK field for the other categories; no checkbox gate applies here, so
                        // both fields are always visible.
                        OutlinedTextField(
                            value = nik.value,
                            onValueChange = BansosRegisterScreenNikChange(nik),
                            label = { Text("Nomor Induk Kependudukan (NIK)") },
                            placeholder = { Text("Masukkan 16 digit NIK KTP Anda") },
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(12.dp),
                            singleLine = true,
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                        )
                    }

                    // The notes field below is shared by every category and is sent as-is, empty
                    // included; no validation touches it.
                    Spacer(Modifier.height(14.dp))

                    // ── Keterangan Umum ──
                    OutlinedTextField(
                        value = keterangan.value,
                        onValueChange = BansosRegisterScreenKeteranganChange(keterangan),
                        label = { Text("Keterangan Tambahan (Opsional)") },
                        placeholder = { Text("Tuliskan info tambahan jika ada...") },
                        modifier = Modifier.fillMaxWidth(),
                        minLines = 3,
                        shape = RoundedCornerShape(12.dp)
                    )

                    // This reminder mirrors the second half of isEnabled: it appears exactly when
                    // BLT is selected and at least one box is unticked.
                    if (isBLT && !isAllBLTChecked) {
                        Spacer(Modifier.height(12.dp))
                        Text(
                            "* Anda harus menyetujui dan mencentang semua syarat (1-6) untuk dapat mengajukan permohonan BLT.",
                            color = Color(0xFFDC2626),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium
                        )
                    }

                    Spacer(Modifier.height(20.dp))

                    // ── Submit Action Button ──
                    val isEnabled = !isSubmitting.value && (!isBLT || isAllBLTChecked)
                    // isEnabled combines two gates: no request in flight, and either a category
                    // other than BLT or all six boxes ticked. Example: BLT with all ticks and
                    // isSubmitting false enables the button, while the same ticks during a request
                    // disable it. A click first clears errorMsg, then runs the checks in order and
                    // stops at the first failure, so only one message shows at a time.
                    Button(
                        onClick = {
                            errorMsg.value = null
                            if (namaPenerima.value.isBlank()) {
                                // isBlank treats a name made only of spaces as empty.
                                errorMsg.value = "Nama penerima bantuan wajib diisi!"; return@Button
                            }
                            if (nik.value.isBlank()) {
                                errorMsg.value = "Nomor NIK wajib diisi!"; return@Button
                            }
                            if (nik.value.length != 16 || !nik.value.all { it in '0'..'9' }) {
                                // A 15-character entry, or one with a character other than 0-9,
                                // fails here; only non-blank values reach this check, because the
                                // previous return stops earlier.
                                errorMsg.value = "Format NIK harus terdiri dari tepat 16 digit angka!"; return@Button
                            }
                            // Sends with the fixed initial status "Menunggu"; the server's message
                            // opens the success dialog and the notification sound plays.
                            BansosRegisterScreenSubmitClick(
                                scope, namaPenerima, nik, errorMsg, isSubmitting, apiClient, context,
                                selectedTab, keterangan, successMsg
                            ).invoke()
                        },
                        modifier = Modifier.fillMaxWidth().height(52.dp),
                        enabled = isEnabled,
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = greenPrimary)
                    ) {
                        // The spinner replaces the label for the whole request.
                        if (isSubmitting.value) {
                            CircularProgressIndicator(color = Color.White, strokeWidth = 2.dp, modifier = Modifier.size(20.dp))
                        } else {
                            // The label follows the category, with its own wording for BLT.
                            Text(
                                if (isBLT) "Ajukan Pendaftaran BLT" else "Daftarkan Bantuan",
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Renders one checklist item: a bordered surface whose border and background turn green when
 * checked, a tappable header row, and caller-supplied content beneath. It holds no state; the
 * caller owns checked and receives every toggle through onCheckedChange.
 */
@Composable
private fun BltChecklistCard(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    title: String,
    desc: String,
    extraContent: @Composable () -> Unit
) {
    // The border is applied after the padding, so the outline is drawn inside the 5.dp vertical
    // gap between cards. The surface shape repeats the same radius so the background and border
    // corners match.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 5.dp)
            .border(
                width = 1.dp,
                color = if (checked) Color(0xFF86EFAC) else Color(0xFFE2E8F0),
                shape = RoundedCornerShape(12.dp)
            ),
        shape = RoundedCornerShape(12.dp),
        color = if (checked) Color(0xFFF0FDF4) else Color.White
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            // The whole row is clickable and passes the negated current value, so tapping the
            // title or the description toggles the item just like the box does.
            Row(
                modifier = Modifier.fillMaxWidth().clickable(onClick = BltChecklistToggleAction(onCheckedChange, checked)),
                verticalAlignment = Alignment.Top
            ) {
                // The checkbox reports the new value itself, so it is forwarded unchanged rather
                // than negated.
                Checkbox(
                    checked = checked,
                    onCheckedChange = onCheckedChange
                )
                Spacer(Modifier.width(6.dp))
                Column {
                    Text(
                        title,
                        color = Color(0xFF1E293B),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        desc,
                        modifier = Modifier.padding(top = 2.dp),
                        color = Color(0xFF64748B),
                        fontSize = 12.sp
                    )
                }
            }
            // Always invoked, so any show-only-when-checked logic must live in the lambda, as
            // items 1 to 3 do.
            extraContent()
        }
    }
}

/**
 * Renders at a 360 by 800 dp phone size.
 */
@Preview(showBackground = true, device = "spec:width=360dp,height=800dp")
@Composable
fun BansosRegisterScreenPreview() {
    SelmeLiaTheme {
        // Builds real ApiClient and SessionManager instances from the
        // preview context. The name starts from whatever sessionManager.getUser() holds, and both
        // callbacks do nothing.
        BansosRegisterScreen(
            apiClient          = ApiClient(LocalContext.current),
            sessionManager     = SessionManager(LocalContext.current),
            onOpenBansosList   = {},
            onBack             = {}
        )
    }
}
