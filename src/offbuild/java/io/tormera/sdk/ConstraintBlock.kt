/*
 * Constraint lambda for a ConstraintLayout composable that links this element's anchors to those
 * of refCause and of parent.
 */
package io.tormera.sdk

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class ConstraintBlock(
    private val refCause: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constraintSet: ConstrainScope) {
        constraintSet.run {
            i().linkTo(refCause.b())
            f().linkTo(parent.b())
            e(parent)
        }
    }
}
