package com.quasanex.core.base.registry.impl;

import com.quasanex.core.base.registry.api.ServiceInstance;

/**
 * Base of the services a registry creates.
 */
public abstract class AbstractServiceImpl<T> implements ServiceInstance {
}
