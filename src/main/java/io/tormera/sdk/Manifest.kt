/*
 * Gson model of a manifest response. Each property reads the JSON key named in its SerializedName,
 * ads and tracker are nullable, and the nested config groups ad and cache settings by type.
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

internal data class Manifest(
    @SerializedName("meta")
    internal val meta: MetaDto,
    @SerializedName("config")
    internal val config: ConfigDTO,
    @SerializedName("ads")
    internal val ads: List<AdDto>?,
    @SerializedName("token")
    internal val token: String
) {
    data class ConfigDTO(
        @SerializedName("ads")
        internal val ads: ConfigTypesDTO<AdConfigDTO.ConfigDTO>,
        @SerializedName("cache")
        internal val cache: ConfigTypesDTO<CacheConfigDTO>,
        @SerializedName("tracker")
        internal val tracker: TrackerConfig?
    )
}
