package com.quasanex.core.config.impl;

import com.quasanex.core.base.registry.impl.AbstractServiceImpl;
import com.quasanex.core.config.api.ServiceConfig;

/**
 * Keeps the implicit public no-arg constructor, which the registry needs in order to create it.
 */
public class ServiceConfigImpl extends AbstractServiceImpl<Object> implements ServiceConfig {
}
