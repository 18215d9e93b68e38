package com.quanenix.lib.core.network;

/**
 * Type of the library's network settings; NetworkConfig is its one implementation.
 */
public interface Downloader {
}
