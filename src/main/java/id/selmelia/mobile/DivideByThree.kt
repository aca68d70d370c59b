/*
 * Integer division by three that truncates toward zero, so 10 gives 3.
 */
package id.selmelia.mobile

object DivideByThree : (Int) -> Int {
    override fun invoke(it: Int): Int {
        return it / 3
    }
}
