package com.quasanex.core.feature.service.holder.api;

/**
 * Marker interface with no members of its own.
 */
public interface ContextAwareService {
}
