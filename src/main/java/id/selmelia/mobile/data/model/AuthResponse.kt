package id.selmelia.mobile.data.model

data class AuthResponse(
    val success: Boolean = false,
    val message: String = "",
    val need_verification: Boolean = false,
    val otp: String? = null,
    val email: String? = null,
    val user: UserModel? = null,
    val token: String? = null
) {
    override fun toString(): String =
        "AuthResponse(success=$success, message=$message, need_verification=$need_verification" +
            ", otp=${otp?.let { "***" }}, email=$email, user=$user, token=${token?.let { "***" }})"
}
