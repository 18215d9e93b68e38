package com.quasanex.core.feature.service.request.impl;

import com.quasanex.core.base.registry.impl.AbstractServiceImpl;
import com.quasanex.core.feature.service.request.api.ServiceLifecycle;

/**
 * Declares no members; everything comes from AbstractServiceImpl<Object>.
 */
public class ServiceLifecycleImpl extends AbstractServiceImpl<Object> implements ServiceLifecycle {
}
