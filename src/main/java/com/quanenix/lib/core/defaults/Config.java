package com.quanenix.lib.core.defaults;

/**
 * Type of the library's default settings; DefaultNetworkConfig is its one implementation.
 */
public interface Config {
}
