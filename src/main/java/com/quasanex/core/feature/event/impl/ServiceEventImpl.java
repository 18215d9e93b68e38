package com.quasanex.core.feature.event.impl;

import com.quasanex.core.base.registry.impl.AbstractServiceImpl;
import com.quasanex.core.feature.event.api.ServiceEvent;

/**
 * Declares no members; everything comes from AbstractServiceImpl<Object>.
 */
public class ServiceEventImpl extends AbstractServiceImpl<Object> implements ServiceEvent {
}
