/*
 * Key selector that returns null for every element, whatever its value.
 */
package id.selmelia.mobile.ui.screens

internal object BansosListDefaultKey : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = null
}
