/*
 * Renders the request form for one administrative service chosen by jenisSlug, validates the input
 * and submits it through the ApiClient in two phases. The slug picks the display name, the
 * optional sub-type chips, the document slots and the requirement notes, and for the KK and SKCK
 * services the chosen sub-type further switches those lists. All form values live in Compose state
 * local to this composable, and picked files are kept in a map keyed by document slot. On submit,
 * the text fields go first as one request, then each picked file is uploaded against the id the
 * server returns. The outcome is either an inline error banner or a success dialog that leaves the
 * screen through onBack.
 */
package id.selmelia.mobile.ui.screens

import android.app.DatePickerDialog
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material.icons.outlined.CloudUpload
import androidx.compose.material.icons.outlined.DateRange
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.runtime.rememberCoroutineScope

import id.selmelia.mobile.data.local.SessionManager
import id.selmelia.mobile.data.network.ApiClient
import id.selmelia.mobile.ui.theme.greenDark
import id.selmelia.mobile.ui.theme.greenPrimary
import id.selmelia.mobile.ui.theme.SelmeLiaTheme

import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.launch

/**
 * The opt-in is needed for ExposedDropdownMenuBox and its defaults, used by the religion picker
 * below, which Material 3 marks experimental.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LayananFormScreen(
    jenisSlug: String,
    apiClient: ApiClient,
    sessionManager: SessionManager,
    onBack: () -> Unit
) {
    // The Android context is used only to construct the native DatePickerDialog in the birth-date
    // field.
    val context = LocalContext.current
    // This scope is tied to the composable and the submit coroutine runs in it, so leaving the
    // screen cancels a submission still in flight.
    val scope = rememberCoroutineScope()
    // This is read on every recomposition, but the user's name is used only as the initial value
    // of namaLengkap, which remember captures once.
    val user = sessionManager.getUser()

    // This is the display name for the header and labels. Any slug outside the six known ones gets
    // a generic title here and, below, a single required document slot and no requirement notes.
    val namaLayanan = when (jenisSlug) {
        "e-ktp" -> "E-KTP"
        "akta-kelahiran" -> "Akta Kelahiran"
        "kartu-keluarga" -> "Kartu Keluarga"
        "surat-pindah" -> "Surat Pindah"
        "skck" -> "SKCK"
        "akta-kematian" -> "Akta Kematian"
        else -> "Layanan Administrasi"
    }

    // -- Form State --
    var subJenis by remember { mutableStateOf("") } // Sub-type for KK / SKCK
    // Prefilled once from the session user, or empty when none is stored; a later change in the
    // session does not overwrite what is typed here.
    var namaLengkap by remember { mutableStateOf(user?.name ?: "") }
    var nik by remember { mutableStateOf("") }
    var tempatLahir by remember { mutableStateOf("") }
    // Filled either by typing or by the date picker; the text is sent as it stands, and submit
    // checks only that it is non-empty.
    var tanggalLahir by remember { mutableStateOf("") } // Format YYYY-MM-DD
    // The defaults here and for agama mean the radio group and the dropdown always hold a value,
    // so submit never has to check them.
    var jenisKelamin by remember { mutableStateOf("Laki-laki") }
    var agama by remember { mutableStateOf("Islam") }
    var pekerjaan by remember { mutableStateOf("") }
    var alamat by remember { mutableStateOf("") }
    // Optional free text; it is always sent, even when empty.
    var keteranganTambahan by remember { mutableStateOf("") }
    
    // File picker state
    val selectedFiles = remember { mutableStateMapOf<String, Uri>() }
    // The picker's result callback is not told which slot opened it. The slot key is therefore
    // stored here just before launching and read back when the result arrives.
    var currentPickingKey by remember { mutableStateOf<String?>(null) }
    
    // Status
    var isSubmitting by remember { mutableStateOf(false) }
    // While non-null, the red banner shows this text; each submit attempt clears it first.
    var errorMessage by remember { mutableStateOf<String?>(null) }
    // Non-null means the success dialog is on screen. The same dialog serves full success, partial
    // upload failure and the special failure messages accepted at submit.
    var successDialogMessage by remember { mutableStateOf<String?>(null) }

    // File picker launcher
    val filePickerLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        val key = currentPickingKey
        // A cancelled pick yields a null uri, so the slot keeps whatever file it had before. A new
        // pick for the same key replaces the old uri.
        if (key != null && uri != null) {
            selectedFiles[key] = uri
        }
    }

    // Only KK and SKCK have sub-types. For every other slug the list is empty, which hides the
    // chip row and leaves subJenis empty.
    val subJenisOptions = if (jenisSlug == "kartu-keluarga") {
        listOf("Pembuatan KK Baru", "Perubahan Data KK")
    } else if (jenisSlug == "skck") {
        listOf("SKCK Baru", "Perpanjangan SKCK")
    } else {
        emptyList()
    }

    // Preselect the first sub-type when the service has options
    LaunchedEffect(jenisSlug) {
        // Keyed on jenisSlug, so this runs on first composition and again if the slug changes. It
        // never overrides a sub-type that is already set. Example: opening the SKCK form sets
        // subJenis to "SKCK Baru" right after the first frame.
        if (subJenisOptions.isNotEmpty() && subJenis.isEmpty()) {
            subJenis = subJenisOptions.first()
        }
    }

    // Determine document fields based on service type
    val docFields = remember(jenisSlug, subJenis) {
        // Each entry pairs a slot key with its label and whether it must be filled. The keys are
        // also the keys into selectedFiles and the field name passed to uploadDocument, so
        // renaming one changes what is sent. The list is keyed on subJenis because the KK and SKCK
        // lists depend on it.
        when (jenisSlug) {
            "e-ktp" -> listOf(
                DocRequirementField("dokumen", "Unggah Dokumen Kartu Keluarga (Foto/PDF)", true),
                DocRequirementField("dokumen_2", "Unggah Akta Kelahiran / Ijazah Terakhir (Foto/PDF)", true)
            )
            "akta-kelahiran" -> listOf(
                DocRequirementField("dokumen", "Surat Keterangan Lahir (Bidan/RS/Puskesmas)", true),
                DocRequirementField("dokumen_2", "Buku Nikah / Akta Perkawinan Orang Tua", true),
                DocRequirementField("dokumen_3", "Kartu Keluarga (KK) Orang Tua", true),
                DocRequirementField("dokumen_4", "KTP Orang Tua / Pelapor (Jika ada)", false)
            )
            "surat-pindah" -> listOf(
                DocRequirementField("dokumen", "Kartu Keluarga (KK) Asli/Fotokopi", true),
                DocRequirementField("dokumen_2", "KTP-el Pemohon", true),
                DocRequirementField("dokumen_3", "KIA (Jika Ada Anak)", false),
                DocRequirementField("dokumen_4", "Formulir F-1.03 (Telah Diisi)", true),
                DocRequirementField("dokumen_5", "Surat Pernyataan Pemilik Rumah (Jika perlu)", false)
            )
            "skck" -> if (subJenis == "SKCK Baru") {
                // Only the exact string "SKCK Baru" selects this list. Anything else selects the
                // renewal list, including the empty value on the first frame. Example: on opening,
                // the renewal list is computed first; then the effect sets subJenis to "SKCK Baru"
                // and this remember recomputes to the new-application list.
                listOf(
                    DocRequirementField("dokumen", "Fotokopi KTP", true),
                    DocRequirementField("dokumen_2", "Fotokopi KK", true),
                    DocRequirementField("dokumen_3", "Fotokopi Akta Kelahiran / Ijazah", true),
                    DocRequirementField("dokumen_4", "Fotokopi BPJS Kesehatan", true),
                    DocRequirementField("dokumen_5", "Pas Foto 4x6 (Latar Merah)", true),
                    DocRequirementField("dokumen_6", "Dokumen Tambahan (Paspor dll)", false)
                )
            } else {
                // The renewal list uses the same six slot keys as the new-application list, but
                // with different labels and all six required, so switching sub-type clears the
                // picked files.
                listOf(
                    DocRequirementField("dokumen", "SKCK Lama (Asli/Legalisir)", true),
                    DocRequirementField("dokumen_2", "Fotokopi KTP", true),
                    DocRequirementField("dokumen_3", "Fotokopi KK", true),
                    DocRequirementField("dokumen_4", "Fotokopi Akta Kelahiran / Ijazah", true),
                    DocRequirementField("dokumen_5", "Fotokopi BPJS Kesehatan", true),
                    DocRequirementField("dokumen_6", "Pas Foto 4x6 (Latar Merah)", true)
                )
            }
            "akta-kematian" -> listOf(
                DocRequirementField("dokumen", "Surat Kematian dari Dokter / Rumah Sakit / Desa", true),
                DocRequirementField("dokumen_2", "Kartu Keluarga (KK) yang Meninggal", true),
                DocRequirementField("dokumen_3", "KTP-el yang Meninggal", true),
                DocRequirementField("dokumen_4", "KTP-el Pelapor / Ahli Waris (Jika ada)", false)
            )
            "kartu-keluarga" -> if (subJenis == "Pembuatan KK Baru") {
                // Only the exact string "Pembuatan KK Baru" selects this list, in which the last
                // two slots are optional. Any other value, including the initial empty one, gets
                // the data-change list below.
                listOf(
                    DocRequirementField("dokumen", "Buku Nikah / Akta Perkawinan", true),
                    DocRequirementField("dokumen_2", "E-KTP Kepala Keluarga", true),
                    DocRequirementField("dokumen_3", "Surat Pengantar RT/RW (Jika perlu)", false),
                    DocRequirementField("dokumen_4", "Kartu Keluarga Lama (Jika perlu)", false)
                )
            } else {
                // In the data-change list, all three slots are required.
                listOf(
                    DocRequirementField("dokumen", "Kartu Keluarga Asli", true),
                    DocRequirementField("dokumen_2", "Bukti Perubahan (Akta Kelahiran/Kematian dll)", true),
                    DocRequirementField("dokumen_3", "E-KTP Yang Bersangkutan", true)
                )
            }
            else -> listOf(DocRequirementField("dokumen", "Unggah Dokumen Syarat", true))
        }
    }

    // These plain-text notes fill the blue info box. They are separate from docFields and take no
    // part in validation. Akta kelahiran, akta kematian and unknown slugs get an empty list, so
    // the box shows only its heading.
    val syaratInfoList = remember(jenisSlug, subJenis) {
        when (jenisSlug) {
            "e-ktp" -> listOf("Fotokopi Kartu Keluarga (KK).", "Fotokopi Akta Kelahiran atau ijazah terakhir.")
            "surat-pindah" -> listOf("1. Kartu Keluarga (KK) asli atau fotokopi.", "2. KTP elektronik (KTP-el) pemohon.", "3. Kartu Identitas Anak (KIA) jika anak memilikinya.", "4. Formulir F-1.03 (formulir permohonan pindah) yang diisi di kantor Dukcapil.", "5. Surat pernyataan tidak keberatan dari pemilik rumah (jika sewa/kos/menumpang).")
            "skck" -> if (subJenis == "SKCK Baru") {
                listOf("1. Fotokopi KTP dan menunjukkan KTP asli.", "2. Fotokopi Kartu Keluarga (KK).", "3. Fotokopi Akta Kelahiran, Ijazah, atau Surat Kenal Lahir.", "4. Fotokopi kartu kepesertaan aktif BPJS Kesehatan (Program JKN).", "5. Pas foto berwarna ukuran 4x6 cm sebanyak 4-5 lembar latar merah.", "6. Dokumen tambahan seperti fotokopi paspor (jika diperlukan).")
            } else {
                listOf("1. Membawa SKCK lama yang asli atau legalisir (masa habis berlaku maks 1 tahun).", "2. Fotokopi KTP dan menunjukkan KTP asli.", "3. Fotokopi Kartu Keluarga.", "4. Fotokopi Akta Kelahiran atau Ijazah.", "5. Fotokopi kartu kepesertaan aktif BPJS Kesehatan.", "6. Pas foto berwarna ukuran 4x6 cm terbaru latar belakang merah.")
            }
            "kartu-keluarga" -> if (subJenis == "Pembuatan KK Baru") {
                listOf("1. Buku Nikah/Kutipan Akta Perkawinan (asli dan fotokopi).", "2. E-KTP Kepala Keluarga.", "3. Surat pengantar RT/RW setempat.", "4. Kartu Keluarga lama dari orang tua (jika sebelumnya menumpang atau memisahkan diri).")
            } else {
                listOf("1. Kartu Keluarga asli.", "2. Surat keterangan atau bukti perubahan peristiwa kependudukan (seperti akta kelahiran atau akta kematian).", "3. E-KTP yang bersangkutan.")
            }
            else -> listOf()
        }
    }

    // The dialog is composed over the form only while a message is set. Both the OK button and an
    // outside dismiss clear it and then call onBack, so every success path ends by leaving the
    // screen.
    if (successDialogMessage != null) {
        AlertDialog(
            onDismissRequest = {
                successDialogMessage = null
                onBack()
            },
            confirmButton = {
                Button(
                    onClick = {
                        successDialogMessage = null
                        onBack()
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = greenPrimary)
                ) {
                    Text("OK")
                }
            },
            icon = {
                Icon(Icons.Filled.CheckCircle, contentDescription = null, tint = greenPrimary)
            },
            title = {
                Text("Berhasil")
            },
            text = {
                Text(successDialogMessage!!)
            }
        )
    }

    // The whole screen scrolls as one column, header included, because the form is taller than
    // most screens.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF8FAFC))
            .verticalScroll(rememberScrollState())
    ) {
        // TopBar header
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Brush.verticalGradient(listOf(greenDark, greenPrimary)))
                .padding(start = 16.dp, top = 42.dp, end = 16.dp, bottom = 28.dp)
        ) {
            Column {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The back button calls onBack directly and does not wait for a submission in
                    // progress.
                    IconButton(onClick = onBack) {
                        Icon(Icons.Outlined.ArrowBack, contentDescription = "Kembali", tint = Color.White)
                    }
                    Spacer(modifier = Modifier.width(4.dp))
                    Surface(
                        shape = RoundedCornerShape(50),
                        color = Color.White.copy(alpha = 0.15f)
                    ) {
                        Text(
                            text = "FORM LAYANAN ADMINISTRASI",
                            modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
                            color = Color.White,
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
                Spacer(modifier = Modifier.height(8.dp))
                // The header text is built from namaLayanan, resolved above.
                Text("Layanan $namaLayanan", color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.ExtraBold, modifier = Modifier.padding(horizontal = 12.dp))
                Text("Silakan lengkapi form dan unggah dokumen persyaratan yang diperlukan untuk pengurusan $namaLayanan.", color = Color(0xFFDCFCE7), fontSize = 13.sp, modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp))
            }
        }

        Column(modifier = Modifier.padding(16.dp)) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(20.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
            ) {
                Column(modifier = Modifier.padding(20.dp)) {
                    
                    // SubJenis Selection
                    if (subJenisOptions.isNotEmpty()) {
                        // This block is composed only when subJenisOptions is non-empty, so the
                        // other services never show it.
                        Text("Jenis Permohonan $namaLayanan *", color = Color(0xFF334155), fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                        Spacer(modifier = Modifier.height(8.dp))
                        
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // There is one chip per option. Tapping another chip clears the picked
                            // files, whose slot keys mean other documents in the new list, and sets
                            // subJenis, which recomputes docFields and syaratInfoList through their
                            // remember keys.
                            subJenisOptions.forEach { opt ->
                                val selected = subJenis == opt
                                // The check icon is passed only for the chip whose text equals
                                // subJenis, so at most one chip shows it.
                                FilterChip(
                                    selected = selected,
                                    onClick = { if (opt != subJenis) selectedFiles.clear(); subJenis = opt },
                                    label = { Text(opt) },
                                    leadingIcon = if (selected) {
                                        { Icon(Icons.Filled.Check, contentDescription = null, modifier = Modifier.size(16.dp)) }
                                    } else {
                                        null
                                    }
                                )
                            }
                        }
                        Spacer(modifier = Modifier.height(14.dp))
                    }

                    // Requirements Info
                    Surface(
                        modifier = Modifier
                            .fillMaxWidth()
                            .border(1.dp, Color(0xFFBFDBFE), RoundedCornerShape(12.dp)),
                        shape = RoundedCornerShape(12.dp),
                        color = Color(0xFFEFF6FF)
                    ) {
                        Column(modifier = Modifier.padding(12.dp)) {
                            Text("ℹ️ Berkas yang harus disiapkan / diunggah:", color = Color(0xFF22543D), fontWeight = FontWeight.Bold, fontSize = 12.sp)
                            Spacer(modifier = Modifier.height(4.dp))
                            // Each note renders as a mark followed by its text; an empty list
                            // leaves only the heading.
                            syaratInfoList.forEach { item ->
                                Row {
                                    Text("✔", color = Color.Red, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                                    Spacer(modifier = Modifier.width(4.dp))
                                    Text(item, color = Color(0xFF4A5568), fontSize = 11.sp)
                                }
                                Spacer(modifier = Modifier.height(2.dp))
                            }
                        }
                    }
                    Spacer(modifier = Modifier.height(18.dp))

                    // Error Message Banner
                    if (errorMessage != null) {
                        // The banner sits above the identity fields inside the scrolling card. It
                        // shows the single message produced by the last submit attempt.
                        Surface(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(bottom = 14.dp),
                            shape = RoundedCornerShape(12.dp),
                            color = Color(0xFFFEF2F2)
                        ) {
                            // The ?: keeps Text non-null: errorMessage is a delegated var, so
                            // Kotlin cannot smart-cast it from the check above.
                            Text(
                                text = errorMessage ?: "",
                                color = Color(0xFFCC3B3B),
                                fontSize = 12.sp,
                                modifier = Modifier.padding(10.dp)
                            )
                        }
                    }

                    // Identity Input fields
                    OutlinedTextField(
                        value = namaLengkap,
                        onValueChange = { namaLengkap = it },
                        label = { Text("Nama Lengkap *") },
                        placeholder = { Text("Masukkan nama lengkap") },
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp)
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    
                    // The numeric keyboard is only an input hint. The field still takes any text,
                    // and submit checks only that it is non-empty.
                    OutlinedTextField(
                        value = nik,
                        onValueChange = { nik = it },
                        label = { Text("NIK (16 digit) *") },
                        placeholder = { Text("Masukkan 16 digit NIK") },
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    
                    OutlinedTextField(
                        value = tempatLahir,
                        onValueChange = { tempatLahir = it },
                        label = { Text("Tempat Lahir *") },
                        placeholder = { Text("Masukkan tempat lahir") },
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp)
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    
                    // The calendar icon opens a DatePickerDialog that starts at today's date. Its
                    // callback gets a zero-based month, hence month + 1: picking 5 March 2001
                    // delivers (2001, 2, 5) and writes "2001-03-05". Locale.US keeps ASCII digits
                    // whatever the device locale is.
                    OutlinedTextField(
                        value = tanggalLahir,
                        onValueChange = { tanggalLahir = it },
                        label = { Text("Tanggal Lahir (Format: YYYY-MM-DD) *") },
                        placeholder = { Text("YYYY-MM-DD") },
                        trailingIcon = {
                            IconButton(onClick = {
                                val calendar = Calendar.getInstance()
                                DatePickerDialog(
                                    context,
                                    { _, year, month, dayOfMonth ->
                                        tanggalLahir = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth)
                                    },
                                    calendar.get(Calendar.YEAR),
                                    calendar.get(Calendar.MONTH),
                                    calendar.get(Calendar.DAY_OF_MONTH)
                                ).show()
                            }) {
                                Icon(Icons.Outlined.DateRange, contentDescription = "Pilih tanggal")
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp)
                    )
                    Spacer(modifier = Modifier.height(12.dp))

                    // Sex Radio
                    Text("Jenis Kelamin *", color = Color(0xFF334155), fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        // The whole row and the radio button both set jenisKelamin, so tapping the
                        // text also selects the option.
                        listOf("Laki-laki", "Perempuan").forEach { jk ->
                            Row(
                                modifier = Modifier.clickable { jenisKelamin = jk },
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                RadioButton(
                                    selected = jenisKelamin == jk,
                                    onClick = { jenisKelamin = jk }
                                )
                                Text(jk, fontSize = 14.sp)
                            }
                        }
                    }
                    Spacer(modifier = Modifier.height(8.dp))

                    // Agama Dropdown
                    var agamaExpanded by remember { mutableStateOf(false) }
                    // This is a fixed list of six values; the default agama, "Islam", is its first
                    // entry.
                    val agamaList = listOf("Islam", "Kristen Protestan", "Katolik", "Hindu", "Buddha", "Konghucu")
                    // The field is readOnly, so agama changes only through the menu.
                    // onExpandedChange toggles the menu, and menuAnchor places the menu against
                    // this field.
                    ExposedDropdownMenuBox(
                        expanded = agamaExpanded,
                        onExpandedChange = { agamaExpanded = !agamaExpanded }
                    ) {
                        OutlinedTextField(
                            value = agama,
                            onValueChange = {},
                            readOnly = true,
                            label = { Text("Agama") },
                            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = agamaExpanded) },
                            modifier = Modifier
                                .fillMaxWidth()
                                .menuAnchor(),
                            shape = RoundedCornerShape(12.dp)
                        )
                        ExposedDropdownMenu(
                            expanded = agamaExpanded,
                            onDismissRequest = { agamaExpanded = false }
                        ) {
                            // Choosing an item stores it and closes the menu. Dismissing without a
                            // choice keeps the previous value.
                            agamaList.forEach { ag ->
                                DropdownMenuItem(
                                    text = { Text(ag) },
                                    onClick = {
                                        agama = ag
                                        agamaExpanded = false
                                    }
                                )
                            }
                        }
                    }
                    Spacer(modifier = Modifier.height(12.dp))

                    OutlinedTextField(
                        value = pekerjaan,
                        onValueChange = { pekerjaan = it },
                        label = { Text("Pekerjaan *") },
                        placeholder = { Text("Masukkan pekerjaan") },
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp)
                    )
                    Spacer(modifier = Modifier.height(12.dp))

                    // This field is not singleLine and starts at two lines, so longer addresses
                    // wrap instead of scrolling sideways.
                    OutlinedTextField(
                        value = alamat,
                        onValueChange = { alamat = it },
                        label = { Text("Alamat Lengkap (Nama Jalan & Desa) *") },
                        placeholder = { Text("Masukkan alamat lengkap") },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12.dp),
                        minLines = 2
                    )
                    Spacer(modifier = Modifier.height(18.dp))

                    // Supporting documents upload
                    Text("Unggah Dokumen Persyaratan", color = Color(0xFF1E293B), fontSize = 15.sp, fontWeight = FontWeight.Bold)
                    Text("Format yang diizinkan: JPG, PNG, PDF (Maks. 5MB)", color = Color(0xFF64748B), fontSize = 12.sp, modifier = Modifier.padding(bottom = 10.dp))
                    
                    // For each slot, whether a uri is stored decides the border colour, the
                    // background and the status line.
                    docFields.forEach { field ->
                        val pickedUri = selectedFiles[field.key]
                        // getFileName runs on every recomposition for each picked file. When it
                        // returns null, the status line falls back to a generic "file picked"
                        // text.
                        val pickedName = pickedUri?.let { apiClient.getFileName(it) }

                        Surface(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 6.dp)
                                .border(1.dp, if (pickedUri != null) greenPrimary else Color(0xFFE2E8F0), RoundedCornerShape(12.dp)),
                            shape = RoundedCornerShape(12.dp),
                            color = if (pickedUri != null) Color(0xFFF0FDF4) else Color(0xFFF8FAFC)
                        ) {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        // Order matters: the key must be set before launch,
                                        // because the launcher's result callback reads
                                        // currentPickingKey to decide where to store the uri.
                                        currentPickingKey = field.key
                                        filePickerLauncher.launch("*/*")
                                    }
                                    .padding(12.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Surface(
                                    shape = CircleShape,
                                    color = greenPrimary.copy(alpha = 0.1f),
                                    modifier = Modifier.size(32.dp)
                                ) {
                                    Box(contentAlignment = Alignment.Center) {
                                        Icon(Icons.Outlined.CloudUpload, contentDescription = null, tint = greenPrimary, modifier = Modifier.size(16.dp))
                                    }
                                }
                                Spacer(modifier = Modifier.width(12.dp))
                                // weight(1f) gives the text column the width left after the icon,
                                // so long labels are cut to one line instead of pushing the row
                                // wider.
                                Column(modifier = Modifier.weight(1f)) {
                                    Text(field.label, color = Color(0xFF2D3748), fontSize = 12.sp, fontWeight = FontWeight.Bold, maxLines = 1)
                                    // There are three states: not picked and required shows a red
                                    // warning, picked shows the file name, and not picked but
                                    // optional shows a neutral hint.
                                    if (pickedUri == null && field.isRequired) {
                                        Text("Wajib unggah berkas dokumen", color = Color(0xFFC53030), fontSize = 10.sp)
                                    } else if (pickedUri != null) {
                                        Text(pickedName ?: "Berkas dipilih. Ketuk untuk mengganti.", color = greenPrimary, fontSize = 10.sp, maxLines = 1)
                                    } else {
                                        Text("Ketuk untuk mengunggah dokumen", color = Color(0xFF718096), fontSize = 10.sp)
                                    }
                                }
                            }
                        }
                    }
                    Spacer(modifier = Modifier.height(12.dp))

                    // Supplementary details
                    OutlinedTextField(
                        value = keteranganTambahan,
                        onValueChange = { keteranganTambahan = it },
                        label = { Text("Keterangan Tambahan (Opsional)") },
                        placeholder = { Text("Tuliskan keterangan tambahan") },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12.dp),
                        minLines = 3
                    )
                    Spacer(modifier = Modifier.height(22.dp))

                    // Action submit
                    Button(
                        onClick = {
                            scope.launch {
                                // Validation runs in this order and stops at the first failure, so
                                // each attempt shows only one message.
                                errorMessage = null
                                try {
                                    // These two checks block submission while no sub-type is
                                    // selected, for example before the preselect effect has run.
                                    if (jenisSlug == "kartu-keluarga" && subJenis.isEmpty()) {
                                        errorMessage = "Harap pilih Jenis Permohonan Kartu Keluarga."
                                        return@launch
                                    }
                                    if (jenisSlug == "skck" && subJenis.isEmpty()) {
                                        errorMessage = "Harap pilih Jenis Permohonan SKCK."
                                        return@launch
                                    }
                                    // Only emptiness is checked, so whitespace-only text passes.
                                    // keteranganTambahan is optional and is not checked.
                                    if (namaLengkap.isEmpty() || nik.isEmpty() || tempatLahir.isEmpty() || tanggalLahir.isEmpty() || pekerjaan.isEmpty() || alamat.isEmpty()) {
                                        errorMessage = "Kolom identitas tidak lengkap."
                                        return@launch
                                    }
                                    // Slots are scanned in display order, and the first required
                                    // slot without a file is reported. Example: a surat-pindah
                                    // form with only the KK picked reports "KTP-el Pemohon".
                                    val missingDoc = docFields.firstOrNull { it.isRequired && selectedFiles[it.key] == null }
                                    if (missingDoc != null) {
                                        errorMessage = "Harap unggah dokumen: ${missingDoc.label}"
                                        return@launch
                                    }
                                    
                                    // This is set only after validation passes, so the spinner
                                    // appears only for the network calls. The finally block resets
                                    // it on every path.
                                    isSubmitting = true
                                    // Every value is sent as a string, and these literal keys are
                                    // the submitted field names. Changing a key changes the form
                                    // the server receives.
                                    val paramsMap = mutableMapOf<String, String>()
                                    paramsMap["jenis_layanan"] = jenisSlug
                                    paramsMap["nama_lengkap"] = namaLengkap
                                    paramsMap["nik"] = nik
                                    paramsMap["tempat_lahir"] = tempatLahir
                                    paramsMap["tanggal_lahir"] = tanggalLahir // Format YYYY-MM-DD
                                    paramsMap["jenis_kelamin"] = jenisKelamin
                                    paramsMap["agama"] = agama
                                    paramsMap["pekerjaan"] = pekerjaan
                                    paramsMap["alamat"] = alamat
                                    paramsMap["keterangan_tambahan"] = keteranganTambahan

                                    // sub_jenis is added only for the two services that have
                                    // sub-types. For those slugs, the checks above already ensure
                                    // it is non-empty.
                                    if ((jenisSlug == "skck" || jenisSlug == "kartu-keluarga") && subJenis.isNotEmpty()) {
                                        paramsMap["sub_jenis"] = subJenis
                                    }

                                    // The first phase sends only the text fields, with an empty
                                    // file map. Files follow one by one once the server returns an
                                    // id.
                                    val response = apiClient.createCustomLayananRequest(paramsMap, emptyMap())
                                    
                                    // Upload files if any are selected
                                    response.onSuccess { data ->
                                        val requestId = data["id"]?.toString() ?: ""
                                        // The id is read from the "id" entry of the success
                                        // payload. If the payload has no id, the request is
                                        // reported as submitted and no files are uploaded.
                                        if (requestId.isEmpty()) {
                                            successDialogMessage = "Permohonan layanan berhasil diajukan."
                                            return@onSuccess
                                        }

                                        // A failed upload does not stop the loop, so every picked
                                        // file is attempted.
                                        var uploadsSuccessful = true
                                        var lastUploadError = ""

                                        // Each entry in selectedFiles is uploaded in turn within
                                        // this coroutine, under its slot key as the document
                                        // field.
                                        selectedFiles.forEach { (key, uri) ->
                                            val uploadResponse = apiClient.uploadDocument(requestId, key, uri)
                                            if (uploadResponse.isFailure) {
                                                uploadsSuccessful = false
                                                // Each failure overwrites this, so after the loop it
                                                // holds the message of the last failed upload.
                                                lastUploadError = uploadResponse.exceptionOrNull()?.message ?: "terjadi galat"
                                            }
                                        }
                                        
                                        // A partial failure still opens the success dialog, with
                                        // the error appended, because the request itself was
                                        // created.
                                        if (uploadsSuccessful) {
                                            successDialogMessage = "Permohonan layanan berhasil diajukan."
                                        } else {
                                            successDialogMessage = "Permohonan diajukan, namun ada dokumen lampiran yang gagal dikirim: $lastUploadError"
                                        }
                                    }.onFailure { err ->
                                        val msg = err.message ?: ""
                                        // A failed request whose message contains "600", or the
                                        // text "Transaksi berhasil" in any case, is still shown as
                                        // success. Any other message goes to the banner; an empty
                                        // message yields an empty but visible banner.
                                        if (msg.contains("600") || msg.contains("Transaksi berhasil", ignoreCase = true)) {
                                            successDialogMessage = "Layanan administrasi berhasil diajukan dan disimpan."
                                        } else {
                                            errorMessage = msg
                                        }
                                    }
                                } catch (e: Exception) {
                                    // This catches exceptions thrown outside the Result handling.
                                    // If the exception has no message, errorMessage becomes null
                                    // and no banner appears.
                                    errorMessage = e.message
                                } finally {
                                    // This runs on every exit, including the validation returns,
                                    // so the button is always re-enabled.
                                    isSubmitting = false
                                }
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(52.dp),
                        enabled = !isSubmitting,
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = greenPrimary)
                    ) {
                        // While submitting, the button is disabled and shows a spinner in place of
                        // its label, so a second tap cannot launch another submission.
                        if (isSubmitting) {
                            CircularProgressIndicator(color = Color.White, modifier = Modifier.size(24.dp))
                        } else {
                            Text("Kirim Pengajuan Layanan", color = Color.White, fontWeight = FontWeight.Bold)
                        }
                    }
                }
            }
        }
    }
}

/**
 * The preview composes the theme with no content inside, so it shows nothing of the form.
 */
@Composable
@Preview
fun LayananFormScreenPreview() {
    SelmeLiaTheme {
    }
}
