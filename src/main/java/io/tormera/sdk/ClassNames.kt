/*
 * Returns a class's simple Kotlin name; throws for classes that have none, such as anonymous ones.
 */
package io.tormera.sdk

internal object ClassNames {

    fun simpleName(clazz: Class<*>): String {
        return clazz.kotlin.simpleName!!
    }

    inline fun <reified T> simpleName(): String = simpleName(T::class.java)
}
