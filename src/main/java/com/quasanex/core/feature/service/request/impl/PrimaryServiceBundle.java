package com.quasanex.core.feature.service.request.impl;

import com.quasanex.core.base.registry.impl.AbstractServiceImpl;
import com.quasanex.core.feature.service.request.api.ServiceBundle;

/**
 * Declares no members; everything comes from AbstractServiceImpl<Object>.
 */
public class PrimaryServiceBundle extends AbstractServiceImpl<Object> implements ServiceBundle {
}
