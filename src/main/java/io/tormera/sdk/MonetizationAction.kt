/*
 * An ad's monetization as the reward flows hand it on: the store listing of an app to install
 * (AdAction) or an in-app purchase (AdContentWrapper).
 */
package io.tormera.sdk

internal interface MonetizationAction : AdAssetProvider
