/*
 * Returns a class's simple Kotlin name; throws for classes that have none, such as anonymous ones.
 */
package io.tormera.sdk

internal object ClassNames {

    fun getClassName(clazz: Class<*>): String {
        return clazz.kotlin.simpleName!!
    }
}
