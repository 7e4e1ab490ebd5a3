/*
 * Maps advertising data to tracker and end-screen button types. When both fields are set, the
 * in-app purchase wins because it is tested first.
 */
package io.tormera.sdk

internal fun Reward.toMonetizationAction(): MonetizationAction {
    return when {
        advertising.inAppPurchase != null -> {
            AdContentWrapper(advertising)
        }

        advertising.targetApp != null -> {
            AdAction(id, advertising)
        }

        else -> {
            // Reached when neither an in-app purchase nor a target app is present.
            throw IllegalStateException()
        }
    }
}

internal fun Advertising.toProductCallToAction(): ProductCallToAction {
    return when {
        inAppPurchase != null -> {
            EndScreenBuyButton(this)
        }

        targetApp != null -> {
            EndScreenInstallButton(this)
        }

        else -> {
            throw IllegalStateException()
        }
    }
}
