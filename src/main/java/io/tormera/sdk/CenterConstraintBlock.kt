/*
 * Constraint block that centers the constrained element on its parent.
 */
package io.tormera.sdk

import androidx.constraintlayout.compose.ConstrainScope

internal object CenterConstraintBlock : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.centerTo(constrainScope.parent)
    }
}
