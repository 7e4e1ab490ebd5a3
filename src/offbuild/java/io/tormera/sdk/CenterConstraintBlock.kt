/*
 * Constraint block that passes the scope's h() result to its c() call on the same scope.
 */
package io.tormera.sdk

import androidx.constraintlayout.compose.ConstrainScope

internal object CenterConstraintBlock : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.c(constrainScope.h())
    }
}
