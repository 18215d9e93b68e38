package com.quasanex.core.feature.event.impl;

import com.quasanex.core.base.registry.impl.AbstractServiceImpl;
import com.quasanex.core.feature.event.api.ServiceRecord;

/**
 * Declares no members; everything comes from AbstractServiceImpl<Object>.
 */
public class ServiceRecordImpl extends AbstractServiceImpl<Object> implements ServiceRecord {
}
