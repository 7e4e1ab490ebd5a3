/*
 * Adapts a Measurer into a function on SemanticsPropertyReceiver; each invoke passes the receiver
 * and the stored measurer to a.
 */
package io.tormera.sdk

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.a

internal class MeasurerSemanticsAction(private val measurer: Measurer): (SemanticsPropertyReceiver) -> Unit {

    override fun invoke(receiver: SemanticsPropertyReceiver) {
        a(receiver, measurer)
    }

}
