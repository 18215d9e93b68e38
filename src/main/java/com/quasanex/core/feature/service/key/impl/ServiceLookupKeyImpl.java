package com.quasanex.core.feature.service.key.impl;

import com.quasanex.core.base.registry.impl.AbstractServiceImpl;
import com.quasanex.core.feature.service.key.api.ServiceLookupKey;

/**
 * Declares no members; everything comes from AbstractServiceImpl<Object>.
 */
public class ServiceLookupKeyImpl extends AbstractServiceImpl<Object> implements ServiceLookupKey {
}
