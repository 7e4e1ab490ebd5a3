/*
 * Maps an Advertising item to its adId, as a plain function object.
 */
package io.tormera.sdk

/**
 * Функция для извлечения значения элемента
 */
internal object ItemValueExtractor : (Advertising) -> String {
    override fun invoke(item: Advertising): String = item.adId
}
