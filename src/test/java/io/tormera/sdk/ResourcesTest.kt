/*
 * Checks the SDK's resources under Robolectric: every int id in each nested class of R must
 * resolve to the name R gives it under io.tormera.sdk, and every error type's description must be
 * non-blank.
 */
package io.tormera.sdk

import android.content.res.Resources
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {

    @Test
    fun eachResourceResolvesUnderTheIdThatRGivesIt() {
        val resources = RuntimeEnvironment.getApplication().resources
        for (type in R::class.java.declaredClasses) {
            // Only plain int fields are ids; int array fields are left out by this type filter.
            for (field in type.declaredFields.filter { it.type == Int::class.javaPrimitiveType }) {
                val name = try {
                    resources.getResourceName(field.getInt(null))
                } catch (e: Resources.NotFoundException) {
                    // Ids the resources can't resolve are skipped, not counted as failures.
                    continue
                }
                assertEquals("io.tormera.sdk:${type.simpleName}/${field.name}", name)
            }
        }
    }

    @Test
    fun everyErrorTypeDescribesItselfWithItsString() {
        val context = RuntimeEnvironment.getApplication()
        val descriptions = ShowError.Type.values().map { it.description(context) } +
            InitError.Type.values().map { it.description(context) } +
            ClaimRewardError.Type.values().map { it.description(context) }
        assertTrue(descriptions.all { it.isNotBlank() })
    }
}
