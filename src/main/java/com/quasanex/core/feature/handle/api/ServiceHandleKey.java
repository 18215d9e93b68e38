package com.quasanex.core.feature.handle.api;

/**
 * Marker interface with no members of its own.
 */
public interface ServiceHandleKey {
}
