/*
 * The sign-in screens: login, register and reset password. An account that is not verified yet
 * (after register, or a login that answers need_verification) goes through an OTP step whose
 * verifyOtp reply signs the user in. Signing in saves the token and user and opens home with the
 * back stack cleared.
 */
package id.selmelia.mobile

import android.util.Patterns
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import id.selmelia.mobile.data.local.SessionManager
import id.selmelia.mobile.data.model.AuthResponse
import id.selmelia.mobile.data.network.ApiClient
import id.selmelia.mobile.ui.theme.greenDark
import id.selmelia.mobile.ui.theme.greenPrimary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Green page with the logo and [title], then a white card holding [content]. */
@Composable
private fun AuthPage(title: String, subtitle: String, content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(greenDark, greenPrimary)))
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painterResource(R.drawable.malteng_logo), "Logo",
            modifier = Modifier.padding(top = 24.dp).size(80.dp).background(Color.White, CircleShape).padding(4.dp)
        )
        Text(stringResource(R.string.app_name), color = Color.White, fontWeight = FontWeight.Bold, fontSize = 22.sp)
        Text(subtitle, color = Color.White.copy(alpha = 0.85f), fontSize = 13.sp, textAlign = TextAlign.Center)
        Card(
            modifier = Modifier.fillMaxWidth().padding(top = 24.dp),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White)
        ) {
            Column(modifier = Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text(title, fontWeight = FontWeight.Bold, fontSize = 20.sp, color = greenDark)
                content()
            }
        }
    }
}

@Composable
private fun AuthField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    keyboardType: KeyboardType = KeyboardType.Text,
    password: Boolean = false
) = OutlinedTextField(
    value = value,
    onValueChange = onValueChange,
    label = { Text(label) },
    singleLine = true,
    keyboardOptions = KeyboardOptions(keyboardType = if (password) KeyboardType.Password else keyboardType),
    visualTransformation = if (password) PasswordVisualTransformation() else VisualTransformation.None,
    modifier = Modifier.fillMaxWidth()
)

/** The card's feedback line: red for an [error], green otherwise. */
@Composable
private fun AuthMessage(message: String?, error: Boolean = true) {
    if (!message.isNullOrBlank()) Text(message, color = if (error) Color(0xFFB91C1C) else greenDark, fontSize = 13.sp)
}

@Composable
private fun AuthButton(text: String, loading: Boolean, onClick: () -> Unit) = Button(
    onClick = onClick,
    enabled = !loading,
    modifier = Modifier.fillMaxWidth(),
    colors = ButtonDefaults.buttonColors(containerColor = greenPrimary)
) {
    if (loading) CircularProgressIndicator(color = Color.White, strokeWidth = 2.dp, modifier = Modifier.size(18.dp))
    else Text(text)
}

/** Saves the signed-in user and opens home with nothing to go back to; false when [auth] holds no session. */
private fun finishSignIn(auth: AuthResponse, sessionManager: SessionManager, navController: NavHostController): Boolean {
    val user = auth.user ?: return false
    val token = auth.token ?: return false
    if (!auth.success) return false
    sessionManager.saveSession(user, token)
    navController.navigate("home") { popUpTo(navController.graph.id) { inclusive = true } }
    return true
}

/** The OTP step for [email]: [info] from the server, the code field, and verifyOtp that signs in. */
@Composable
private fun ColumnScope.OtpStep(
    email: String,
    info: String,
    apiClient: ApiClient,
    sessionManager: SessionManager,
    navController: NavHostController
) {
    val scope = rememberCoroutineScope()
    var otp by remember { mutableStateOf("") }
    var loading by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    AuthMessage(info.ifBlank { "Masukkan kode OTP yang dikirim ke $email." }, error = false)
    AuthField(otp, { otp = it.filter(Char::isDigit) }, "Kode OTP", KeyboardType.Number)
    AuthMessage(error)
    AuthButton("Verifikasi", loading) {
        if (otp.isBlank()) {
            error = "Kode OTP wajib diisi."
            return@AuthButton
        }
        loading = true
        error = null
        scope.launch(Dispatchers.Main) {
            val res = apiClient.verifyOtp(email, otp)
            loading = false
            if (!finishSignIn(res, sessionManager, navController)) error = res.message.ifBlank { "Verifikasi gagal." }
        }
    }
}

@Composable
fun LoginRoute(apiClient: ApiClient, sessionManager: SessionManager, navController: NavHostController) {
    val scope = rememberCoroutineScope()
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var loading by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    // Set when the server answers that the account still needs verification.
    var otpEmail by remember { mutableStateOf<String?>(null) }
    var otpInfo by remember { mutableStateOf("") }

    AuthPage("Masuk", "Portal layanan warga desa") {
        val pending = otpEmail
        if (pending != null) {
            OtpStep(pending, otpInfo, apiClient, sessionManager, navController)
            return@AuthPage
        }
        AuthField(email, { email = it }, "Email", KeyboardType.Email)
        AuthField(password, { password = it }, "Kata Sandi", password = true)
        AuthMessage(error)
        AuthButton("Masuk", loading) {
            if (email.isBlank() || password.isBlank()) {
                error = "Email dan kata sandi wajib diisi."
                return@AuthButton
            }
            loading = true
            error = null
            scope.launch(Dispatchers.Main) {
                val res = apiClient.login(email.trim(), password)
                loading = false
                when {
                    finishSignIn(res, sessionManager, navController) -> Unit
                    res.need_verification -> {
                        otpEmail = res.email ?: email.trim()
                        otpInfo = res.message
                    }
                    else -> error = res.message.ifBlank { "Login gagal." }
                }
            }
        }
        TextButton(onClick = { navController.navigate("reset_password?email=${android.net.Uri.encode(email.trim())}") }) {
            Text("Lupa kata sandi?", color = greenPrimary)
        }
        TextButton(onClick = { navController.navigate("register") }) {
            Text("Belum punya akun? Daftar", color = greenPrimary)
        }
    }
}

@Composable
fun ResetPasswordRoute(apiClient: ApiClient, navController: NavHostController, email: String = "") {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    var emailValue by remember { mutableStateOf(email) }
    var otpSent by remember { mutableStateOf(false) }
    var otp by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var loading by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    var info by remember { mutableStateOf<String?>(null) }

    AuthPage("Atur Ulang Kata Sandi", "Kode OTP dikirim ke email akun Anda") {
        AuthField(emailValue, { if (!otpSent) emailValue = it }, "Email", KeyboardType.Email)
        if (!otpSent) {
            AuthMessage(error)
            AuthButton("Kirim Kode OTP", loading) {
                if (emailValue.isBlank()) {
                    error = "Email wajib diisi."
                    return@AuthButton
                }
                loading = true
                error = null
                scope.launch(Dispatchers.Main) {
                    val res = apiClient.forgotPassword(emailValue.trim())
                    loading = false
                    if (res.success) {
                        otpSent = true
                        info = res.message
                    } else error = res.message.ifBlank { "Gagal mengirim kode OTP." }
                }
            }
        } else {
            AuthMessage(info, error = false)
            AuthField(otp, { otp = it.filter(Char::isDigit) }, "Kode OTP", KeyboardType.Number)
            AuthField(password, { password = it }, "Kata Sandi Baru", password = true)
            AuthMessage(error)
            AuthButton("Simpan Kata Sandi", loading) {
                if (otp.isBlank() || password.isBlank()) {
                    error = "Kode OTP dan kata sandi baru wajib diisi."
                    return@AuthButton
                }
                loading = true
                error = null
                scope.launch(Dispatchers.Main) {
                    val res = apiClient.resetPassword(emailValue.trim(), otp, password)
                    loading = false
                    if (res.success) {
                        Toast.makeText(context, res.message, Toast.LENGTH_LONG).show()
                        navController.navigate("login") { popUpTo(navController.graph.id) { inclusive = true } }
                    } else error = res.message.ifBlank { "Gagal mengubah kata sandi." }
                }
            }
        }
        TextButton(onClick = { navController.navigate("login") { popUpTo(navController.graph.id) { inclusive = true } } }) {
            Text("Kembali ke halaman masuk", color = greenPrimary)
        }
    }
}

@Composable
fun RegisterRoute(apiClient: ApiClient, sessionManager: SessionManager, navController: NavHostController) {
    val scope = rememberCoroutineScope()
    var name by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var nik by remember { mutableStateOf("") }
    var noHp by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var loading by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    var otpEmail by remember { mutableStateOf<String?>(null) }
    var otpInfo by remember { mutableStateOf("") }

    AuthPage("Daftar", "Buat akun warga untuk mengakses layanan desa") {
        val pending = otpEmail
        if (pending != null) {
            OtpStep(pending, otpInfo, apiClient, sessionManager, navController)
            return@AuthPage
        }
        AuthField(name, { name = it }, "Nama Lengkap")
        AuthField(email, { email = it }, "Email", KeyboardType.Email)
        AuthField(nik, { nik = it.filter(Char::isDigit).take(16) }, "NIK (16 digit)", KeyboardType.Number)
        AuthField(noHp, { noHp = it }, "Nomor HP", KeyboardType.Phone)
        AuthField(password, { password = it }, "Kata Sandi", password = true)
        AuthMessage(error)
        AuthButton("Daftar", loading) {
            error = when {
                listOf(name, email, nik, noHp, password).any { it.isBlank() } -> "Semua kolom wajib diisi."
                !Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches() -> "Format email tidak valid."
                nik.length != 16 -> "NIK harus 16 digit angka."
                else -> null
            }
            if (error != null) return@AuthButton
            loading = true
            scope.launch(Dispatchers.Main) {
                val res = apiClient.register(name.trim(), email.trim(), nik, noHp.trim(), password)
                loading = false
                if (res.success || res.need_verification) {
                    otpEmail = res.email ?: email.trim()
                    otpInfo = res.message
                } else error = res.message.ifBlank { "Pendaftaran gagal." }
            }
        }
        TextButton(onClick = { navController.navigate("login") { popUpTo(navController.graph.id) { inclusive = true } } }) {
            Text("Sudah punya akun? Masuk", color = greenPrimary)
        }
    }
}
