/*
 * Returns a third of an Int with truncating division, so 8 yields 2.
 */
package id.selmelia.mobile

object ThirdOfValue : (Int) -> Int {
    override fun invoke(it: Int): Int {
        return it / 3
    }
}
