/*
 * Turns a list index into key(items[index]); an index outside items throws.
 */
package id.selmelia.mobile.ui.screens

internal class BansosListItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
