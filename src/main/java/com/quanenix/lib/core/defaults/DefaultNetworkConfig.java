/*
 * An empty implementation of Config that adds no members of its own.
 */
package com.quanenix.lib.core.defaults;

public class DefaultNetworkConfig implements Config{}
