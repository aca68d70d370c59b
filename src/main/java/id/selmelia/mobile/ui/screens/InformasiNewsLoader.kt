/*
 * Fetches the "berita" information feed, parses it as JSON and passes it to two consumers.
 * Announcement data (running_text plus the pengumuman array) goes to the onPengumumanLoaded
 * callback. The first news item becomes a title/desc/url/image/date map written into the shared
 * latestNews state. Missing fields fall back to alternative keys, then to defaultNews. Any
 * exception is logged and swallowed, so whatever was already delivered stays as it is.
 */
package id.selmelia.mobile.ui.screens

import android.util.Log

import androidx.compose.runtime.MutableState

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import id.selmelia.mobile.data.local.SessionManager
import id.selmelia.mobile.data.network.ApiClient

internal class InformasiNewsLoader(
    private val apiClient: ApiClient,
    private val onPengumumanLoaded: (String, List<Map<String, String>>) -> Unit,
    private val sessionManager: SessionManager,
    private val defaultNews: Map<String, String>,
    private val latestNews: MutableState<Map<String, String>>
) {
    suspend fun load() {
        try {
            val newsRes = apiClient.getInformasi("berita")
            if (newsRes.isNotBlank()) {
                val root = JsonParser.parseString(newsRes)
                // "data" is checked first, so when both keys exist "berita" is ignored. A root
                // that is not an object, such as a top-level array, gives null and therefore no
                // news.
                val arr = when {
                    root.isJsonObject && root.asJsonObject.has("data") -> root.asJsonObject.get("data")
                    root.isJsonObject && root.asJsonObject.has("berita") -> root.asJsonObject.get("berita")
                    else -> null
                }

                if (root.isJsonObject) {
                    val rootObj = root.asJsonObject
                    // A missing or JSON-null running_text becomes an empty string.
                    val runningText = rootObj.get("running_text")?.takeIf { !it.isJsonNull }?.asString ?: ""
                    val pengumumanArr = rootObj.get("pengumuman")?.takeIf { it.isJsonArray }?.asJsonArray
                    val list = mutableListOf<Map<String, String>>()
                    // asJsonObject throws on a non-object entry, which ends the whole load in the
                    // catch block.
                    pengumumanArr?.forEach { item ->
                        val obj = item.asJsonObject
                        list.add(mapOf(
                            "judul" to (getString(obj, "judul") ?: getString(obj, "title") ?: ""),
                            "isi" to (getString(obj, "isi") ?: getString(obj, "content") ?: ""),
                            "tanggal" to (getString(obj, "tanggal") ?: getString(obj, "date") ?: ""),
                            "url" to (getString(obj, "url") ?: "")
                        ))
                    }
                    // The callback fires only when there is something to show, so an empty
                    // response never clears announcements delivered earlier.
                    if (runningText.isNotBlank() || list.isNotEmpty()) {
                        onPengumumanLoaded(runningText, list)
                    }
                }

                // A single news object is wrapped into an array; anything else yields no news
                val news = when {
                    arr != null && arr.isJsonArray -> arr.asJsonArray
                    arr != null && arr.isJsonObject -> JsonArray().apply { add(arr.asJsonObject) }
                    else -> null
                }

                if (news != null && news.size() > 0) {
                    // Only the first element is examined, so the server's ordering decides which
                    // item counts as latest.
                    val latest = news.get(0).asJsonObject
                    val title = getString(latest, "judul") ?: getString(latest, "title")
                    val category = getString(latest, "kategori") ?: getString(latest, "category") ?: ""

                    // Announcements are not shown as the latest news item
                    val isPengumuman =
                        category.contains("pengumuman", ignoreCase = true) ||
                        (title?.contains("pengumuman", ignoreCase = true) == true) ||
                        (title.equals("Bersih Berisih Desa", ignoreCase = true))

                    if (!title.isNullOrBlank() && !isPengumuman) {
                        val slug = getString(latest, "slug") ?: ""
                        // With a slug, the URL is the session base URL followed by /berita/ and
                        // the slug; without one, it is the news list at /berita.
                        val fallbackUrl = if (slug.isNotEmpty()) "${sessionManager.getBaseUrl()}/berita/$slug" else "${sessionManager.getBaseUrl()}/berita"
                        latestNews.value = mapOf(
                            "title" to title,
                            "desc" to (getString(latest, "ringkasan") ?: getString(latest, "excerpt") ?: getString(latest, "isi")?.take(160) ?: defaultNews["desc"]!!),
                            "url" to (getString(latest, "url") ?: fallbackUrl),
                            "image" to (getString(latest, "gambar_url") ?: getString(latest, "image_url") ?: getString(latest, "gambar") ?: defaultNews["image"]!!),
                            "date" to (getString(latest, "tanggal") ?: getString(latest, "date") ?: getString(latest, "created_at") ?: defaultNews["date"]!!)
                        )
                    } else {
                        // A blank title that is not an announcement leaves latestNews unchanged;
                        // only an announcement resets it to defaultNews.
                        if (isPengumuman) {
                            latestNews.value = defaultNews
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("HomeScreen", "Error parsing news: ${e.message}")
        }
    }

    private fun getString(obj: JsonObject, key: String): String? {
        // A missing key and an explicit JSON null both give null, which lets the callers chain
        // alternative keys with ?:.
        return obj.get(key)?.takeIf { !it.isJsonNull }?.asString
    }
}
