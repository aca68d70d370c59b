/*
 * A permission result callback that takes the grant flag and does nothing with it.
 */
package id.selmelia.mobile

object PermissionResultListener : (Boolean) -> Unit {
    override fun invoke(isGranted: Boolean) {
    }
}
