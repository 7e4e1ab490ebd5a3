package io.tormera.sdk;

/**
 * The MetaProvider interface is a value provider for {@link MetaDto}.
 */
public interface MetaProvider extends ValueProvider<MetaDto> {
}
