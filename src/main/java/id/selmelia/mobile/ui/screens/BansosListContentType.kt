/*
 * Turns a list index into contentType(items[index]); a null result is passed through unchanged.
 */
package id.selmelia.mobile.ui.screens

internal class BansosListContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
