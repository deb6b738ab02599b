/*
 * Checks nine easing curves against the contract of Easing.ease with start 10, change 40 and
 * duration 2. Each curve must give 10 at t=0 and 50 at t=2. At t=1, the in curves must lie below
 * the straight-line value 30, the out curves above it and the in-out curves on it.
 */
package app.easing

import app.easing.quad.EaseInOutQuad
import app.easing.quad.EaseInQuad
import app.easing.quad.EaseOutQuad
import app.easing.quint.EaseInOutQuint
import app.easing.quint.EaseInQuint
import app.easing.quint.EaseOutQuint
import app.easing.sine.EaseInOutSine
import app.easing.sine.EaseInSine
import app.easing.sine.EaseOutSine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class EasingTest {
    private val b = 10f
    private val c = 40f
    private val d = 2f

    @Test
    fun eachCurveRunsFromBToBPlusCWithItsOwnShape() {
        val ins = listOf(EaseInQuad(), EaseInQuint(), EaseInSine())
        val outs = listOf(EaseOutQuad(), EaseOutQuint(), EaseOutSine())
        val inOuts = listOf(EaseInOutQuad(), EaseInOutQuint(), EaseInOutSine())
        for (curve in ins + outs + inOuts) {
            val name = curve.javaClass.simpleName
            assertEquals(name, b, curve.ease(0f, b, c, d), 1e-3f)
            assertEquals(name, b + c, curve.ease(d, b, c, d), 1e-3f)
        }
        // b + c / 2 = 30, the linear value at half the duration.
        val straight = b + c / 2
        ins.forEach { assertTrue(it.javaClass.simpleName, it.ease(d / 2, b, c, d) < straight) }
        outs.forEach { assertTrue(it.javaClass.simpleName, it.ease(d / 2, b, c, d) > straight) }
        inOuts.forEach { assertEquals(it.javaClass.simpleName, straight, it.ease(d / 2, b, c, d), 1e-3f) }
    }
}
