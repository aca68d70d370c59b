/*
 * Carries one user's profile; every field has a default, with role defaulting to "warga".
 */
package id.selmelia.mobile.data.model

data class UserModel(
    val id: Int = 0,
    val name: String = "",
    val email: String = "",
    val nik: String? = null,
    val no_hp: String? = null,
    val role: String = "warga"
)
