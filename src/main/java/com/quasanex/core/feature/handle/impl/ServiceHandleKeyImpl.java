package com.quasanex.core.feature.handle.impl;

import com.quasanex.core.base.registry.impl.AbstractServiceImpl;
import com.quasanex.core.feature.handle.api.ServiceHandleKey;

/**
 * Declares no members; everything comes from AbstractServiceImpl<Object>.
 */
public class ServiceHandleKeyImpl extends AbstractServiceImpl<Object> implements ServiceHandleKey {
}
