package com.quasanex.core.base.registry.api;

/**
 * The service kept by the core registry (CoreServiceManager).
 */
public interface CoreService {
}
