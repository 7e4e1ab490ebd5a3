/*
 * Describes a font size range with an increment step, checked on construction and compared by
 * value.
 */
package io.tormera.sdk

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * Contains range for font size in predefined range.
 *
 * @property min The lower bound for the range
 * @property max The upper bound for the range
 * @property step Font increment step size.
 */
internal class FontSizeRange(
    val min: TextUnit,
    val max: TextUnit,
    val step: TextUnit = DEFAULT_STEP,
) {
    /**
     * Construction throws IllegalArgumentException when min is not strictly below max, so min
     * 12.sp with max 12.sp is rejected.
     */
    init {
        require(min < max) {
            "min should be less than max, $this"
        }
        // Only the numeric value of step is tested, so 0.sp or -1.sp fails and 0.5.sp passes.
        require(step.value > 0) {
            "step should be greater than 0, $this"
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FontSizeRange) return false

        if (min != other.min) return false
        if (max != other.max) return false
        if (step != other.step) return false

        return true
    }

    /**
     * The three fields are combined with the 31 multiplier over the same fields equals compares,
     * so equal ranges hash alike.
     */
    override fun hashCode(): Int {
        var result = min.hashCode()
        result = 31 * result + max.hashCode()
        result = 31 * result + step.hashCode()
        return result
    }

    override fun toString(): String {
        return "FontSizeRange(min=$min, max=$max, step=$step)"
    }

    companion object {
        /**
         * Default value for increment step size.
         */
        private val DEFAULT_STEP = 1.sp
    }
}
