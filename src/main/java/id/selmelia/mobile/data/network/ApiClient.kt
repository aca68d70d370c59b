/*
 * Talks to the portal API over OkHttp. request() builds each call from the session's base URL plus
 * "/api" and the path, adding the saved token as a bearer header when one exists. Typed endpoints
 * go through call(), which parses the body with Gson and turns failures into a model holding a
 * message; upload endpoints go through send(), wrapped in Result by multipart(). getProfile alone
 * throws UnauthorizedException, and getInformasi returns raw text.
 */
package id.selmelia.mobile.data.network

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import com.google.gson.Gson
import id.selmelia.mobile.data.local.SessionManager
import id.selmelia.mobile.data.model.AuthResponse
import id.selmelia.mobile.data.model.BansosListResponse
import id.selmelia.mobile.data.model.GenericResponse
import id.selmelia.mobile.data.model.RiwayatResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/** HTTP client of the village portal API (see ../shared/API.md); the root is the session's base URL + "/api". */
class ApiClient(private val context: Context) {

    /**
     * A SessionManager of its own; url() and request() read base URL and token from it on every
     * call, so changes apply to the next request.
     */
    private val sessionManager = SessionManager(context)
    private val gson = Gson()
    /**
     * Connecting may take 15 seconds and each read 30; a timeout throws out of execute like an
     * unreachable server.
     */
    private val http = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    /** Thrown for an HTTP 401, so callers can tell an expired session from other failures. */
    class UnauthorizedException(message: String) : Exception(message)

    /**
     * Joined as stored, with no slash handling: path "/login" becomes the base URL followed by
     * "/api/login".
     */
    private fun url(path: String) = sessionManager.getBaseUrl() + "/api" + path

    private fun request(path: String): Request.Builder {
        val builder = Request.Builder().url(url(path)).header("Accept", "application/json")
        // Before sign-in there is no token, so requests carry no Authorization header.
        sessionManager.getToken()?.let { builder.header("Authorization", "Bearer $it") }
        return builder
    }

    private fun jsonBody(vararg fields: Pair<String, String>): RequestBody =
        JSONObject(fields.toMap()).toString().toRequestBody(JSON)

    /** Runs the request; returns the status code and body text, or throws when the server can't be reached. */
    private suspend fun execute(request: Request): Pair<Int, String> = withContext(Dispatchers.IO) {
        http.newCall(request).execute().use { it.code to it.body.string() }
    }

    /**
     * A body that isn't a JSON object, or has a blank or missing message, gives the fallback, e.g.
     * an HTML 502 page yields "Permintaan gagal (HTTP 502).".
     */
    private fun messageOf(body: String, code: Int): String =
        runCatching { JSONObject(body).optString("message") }.getOrNull()?.takeIf { it.isNotBlank() }
            ?: "Permintaan gagal (HTTP $code)."

    /**
     * The status code isn't checked here: a 4xx or 5xx reply with a JSON body still parses into T,
     * so callers judge the result by its fields. Any exception while sending or parsing yields
     * NETWORK_ERROR.
     */
    private suspend inline fun <reified T> call(request: Request, failure: (String) -> T): T = try {
        val (code, body) = execute(request)
        parse(code, body, failure)
    } catch (e: Exception) {
        failure(NETWORK_ERROR)
    }

    private inline fun <reified T> parse(code: Int, body: String, failure: (String) -> T): T =
        runCatching { gson.fromJson(body, T::class.java) }.getOrNull() ?: failure(messageOf(body, code))

    /** Sends [request] and returns the reply, throwing with the server's message unless it succeeded. */
    private suspend fun send(request: Request): JSONObject {
        val (code, body) = try {
            execute(request)
        } catch (e: Exception) {
            throw Exception(NETWORK_ERROR, e)
        }
        val reply = runCatching { JSONObject(body) }.getOrNull()
        // Success needs all three: a 2xx code, a JSON object body and "success": true; a 200 reply
        // with "success": false throws its message.
        if (code !in 200..299 || reply == null || !reply.optBoolean("success")) throw Exception(messageOf(body, code))
        return reply
    }

    /**
     * On failure the caller gets an AuthResponse built from just the message, so its other fields
     * are the model's defaults.
     */
    suspend fun login(email: String, password: String): AuthResponse =
        call(request("/login").post(jsonBody("email" to email, "password" to password)).build()) { AuthResponse(message = it) }

    suspend fun register(name: String, email: String, nik: String, noHp: String, password: String): AuthResponse =
        call(
            request("/register").post(
                jsonBody("name" to name, "email" to email, "nik" to nik, "no_hp" to noHp, "password" to password)
            ).build()
        ) { AuthResponse(message = it) }

    suspend fun verifyOtp(email: String, otp: String): AuthResponse =
        call(request("/verify-otp").post(jsonBody("email" to email, "otp" to otp)).build()) { AuthResponse(message = it) }

    suspend fun forgotPassword(email: String): GenericResponse =
        call(request("/forgot-password").post(jsonBody("email" to email)).build()) { GenericResponse(message = it) }

    suspend fun resetPassword(email: String, otp: String, password: String): GenericResponse =
        call(
            request("/reset-password").post(jsonBody("email" to email, "otp" to otp, "password" to password)).build()
        ) { GenericResponse(message = it) }

    /** The signed-in user's profile; throws [UnauthorizedException] when the server doesn't know the token. */
    suspend fun getProfile(): AuthResponse {
        val (code, body) = try {
            execute(request("/profile").get().build())
        } catch (e: Exception) {
            return AuthResponse(message = NETWORK_ERROR)
        }
        // Unlike call(), a 401 is raised before parsing so checkSession can log out; an
        // unreachable server returns a failure response instead, which keeps the session.
        if (code == 401) throw UnauthorizedException(messageOf(body, code))
        return parse(code, body) { AuthResponse(message = it) }
    }

    suspend fun getRiwayat(): RiwayatResponse =
        call(request("/riwayat").get().build()) { RiwayatResponse(success = false) }

    suspend fun getBansosList(): BansosListResponse =
        call(request("/bansos").get().build()) { BansosListResponse(success = false) }

    suspend fun submitBansos(nama: String, nik: String, kategori: String, keterangan: String): GenericResponse =
        call(
            request("/bansos").post(
                jsonBody(
                    "nama_penerima" to nama, "nik" to nik, "kategori" to kategori,
                    "keterangan" to keterangan, "status" to "Menunggu"
                )
            ).build()
        ) { GenericResponse(message = it) }

    private fun filePart(builder: MultipartBody.Builder, key: String, uri: Uri) {
        // The whole file is read into memory; a provider that yields no stream throws, which the
        // callers' runCatching turns into a failed Result.
        val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
            ?: throw Exception("Berkas tidak dapat dibaca.")
        val type = (context.contentResolver.getType(uri) ?: "application/octet-stream").toMediaType()
        builder.addFormDataPart(key, getFileName(uri), bytes.toRequestBody(type))
    }

    private suspend fun multipart(path: String, body: MultipartBody): Result<JSONObject> =
        runCatching { send(request(path).post(body).build()) }

    /** Creates a layanan request from [params] and [files] (slot key → file); the result holds the reply's `data`. */
    suspend fun createCustomLayananRequest(params: Map<String, String>, files: Map<String, Uri>): Result<Map<String, Any?>> {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        params.forEach { (key, value) -> builder.addFormDataPart(key, value) }
        val built = runCatching {
            withContext(Dispatchers.IO) { files.forEach { (key, uri) -> filePart(builder, key, uri) } }
            // OkHttp's multipart builder throws when built with no parts, so an empty request
            // still gets an empty jenis field.
            if (params.isEmpty() && files.isEmpty()) builder.addFormDataPart("jenis", "")
            builder.build()
        }
        // A missing data object gives an empty map. Gson reads every untyped JSON number as
        // Double, so whole values become Long: an id 42 arrives as 42 rather than 42.0, while 2.5
        // stays Double.
        return built.fold({ body ->
            multipart("/layanan", body).map { reply ->
                @Suppress("UNCHECKED_CAST")
                (gson.fromJson(reply.optJSONObject("data")?.toString() ?: "{}", Map::class.java) as Map<String, Any?>)
                    .mapValues { (_, v) -> if (v is Double && v % 1.0 == 0.0) v.toLong() else v }
            }
        }, { Result.failure(it) })
    }

    /** Uploads the file at [uri] as document [key] of layanan request [requestId]. */
    suspend fun uploadDocument(requestId: String, key: String, uri: Uri): Result<Unit> {
        val body = runCatching {
            val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            withContext(Dispatchers.IO) { filePart(builder, key, uri) }
            builder.build()
        }
        // map { } drops the reply; only success or the failure's message remains.
        return body.fold({ multipart("/layanan/$requestId/dokumen", it).map { } }, { Result.failure(it) })
    }

    /** The raw JSON of informasi [kategori] (berita, pengumuman, demografi), or "" when it can't be had. */
    suspend fun getInformasi(kategori: String): String = try {
        val (code, body) = execute(request("/informasi/$kategori").get().build())
        // A non-2xx code and an unreachable server both give "", and a 2xx body is returned as is.
        if (code in 200..299) body else ""
    } catch (e: Exception) {
        ""
    }

    /** The display name of [uri], or its last path segment. */
    fun getFileName(uri: Uri): String {
        val name = runCatching {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            }
        }.getOrNull()
        // substringAfterLast trims path-like segments: a document id "primary:Download/ktp.jpg"
        // gives "ktp.jpg"; with no segment at all the name is "dokumen".
        return name ?: uri.lastPathSegment?.substringAfterLast('/') ?: "dokumen"
    }

    companion object {
        private val JSON = "application/json; charset=utf-8".toMediaType()
        const val NETWORK_ERROR = "Tidak dapat terhubung ke server. Periksa koneksi internet Anda."
    }
}
