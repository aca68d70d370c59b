package id.selmelia.mobile.data.local

import android.content.Context
import android.content.SharedPreferences
import id.selmelia.mobile.data.model.UserModel

class SessionManager(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences("ssi_mobile_prefs", Context.MODE_PRIVATE)

    fun saveSession(user: UserModel, token: String) {
        prefs.edit()
            .putBoolean(KEY_IS_LOGGED_IN, true)
            .putInt(KEY_USER_ID, user.id)
            .putString(KEY_USER_NAME, user.name)
            .putString(KEY_USER_EMAIL, user.email)
            .putString(KEY_USER_NIK, user.nik ?: "")
            .putString(KEY_USER_NO_HP, user.no_hp ?: "")
            .putString(KEY_USER_ROLE, user.role)
            .putString(KEY_TOKEN, token)
            .apply()
    }

    fun isLoggedIn(): Boolean = prefs.getBoolean(KEY_IS_LOGGED_IN, false)

    fun getUser(): UserModel? {
        if (!isLoggedIn()) return null
        return UserModel(
            id = prefs.getInt(KEY_USER_ID, 0),
            name = prefs.getString(KEY_USER_NAME, "") ?: "",
            email = prefs.getString(KEY_USER_EMAIL, "") ?: "",
            nik = prefs.getString(KEY_USER_NIK, null),
            no_hp = prefs.getString(KEY_USER_NO_HP, null),
            role = prefs.getString(KEY_USER_ROLE, "warga") ?: "warga"
        )
    }

    fun updateUser(user: UserModel) {
        prefs.edit()
            .putString(KEY_USER_NAME, user.name)
            .putString(KEY_USER_EMAIL, user.email)
            .putString(KEY_USER_NIK, user.nik ?: "")
            .putString(KEY_USER_NO_HP, user.no_hp ?: "")
            .putString(KEY_USER_ROLE, user.role)
            .apply()
    }

    fun getToken(): String? = prefs.getString(KEY_TOKEN, null)

    fun getBaseUrl(): String {
        return prefs.getString(KEY_BASE_URL, DEFAULT_BASE_URL) ?: DEFAULT_BASE_URL
    }

    fun setBaseUrl(url: String) {
        prefs.edit().putString(KEY_BASE_URL, url.trim()).apply()
    }

    fun logout() {
        val baseUrl = getBaseUrl()
        prefs.edit().clear().putString(KEY_BASE_URL, baseUrl).apply()
    }

    companion object {
        const val DEFAULT_BASE_URL = "https://village-portal.example"
        private const val KEY_IS_LOGGED_IN = "is_logged_in"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_USER_NAME = "user_name"
        private const val KEY_USER_EMAIL = "user_email"
        private const val KEY_USER_NIK = ""
        private const val KEY_USER_NO_HP = "user_no_hp"
        private const val KEY_USER_ROLE = "user_role"
        private const val KEY_TOKEN = "auth_token"
        private const val KEY_BASE_URL = "base_url"
    }
}
