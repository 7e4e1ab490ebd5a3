package io.tormera.sdk;

/**
 * The RewardRepository interface is a value provider for {@link MetaDto}.
 */
public interface RewardRepository extends ValueProvider<MetaDto> {
}
