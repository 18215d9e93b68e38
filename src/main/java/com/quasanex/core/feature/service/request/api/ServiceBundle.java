package com.quasanex.core.feature.service.request.api;

/**
 * Marker interface with no members of its own.
 */
public interface ServiceBundle {
}
