package com.quasanex.core.config.api;

/**
 * Configuration service type. ServiceConfigImpl implements it.
 */
public interface ServiceConfig {
}
