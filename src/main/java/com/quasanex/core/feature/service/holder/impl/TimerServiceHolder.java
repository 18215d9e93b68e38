package com.quasanex.core.feature.service.holder.impl;

import com.quasanex.core.base.registry.impl.AbstractServiceImpl;
import com.quasanex.core.feature.service.holder.api.TimerService;

/**
 * Declares no members; everything comes from AbstractServiceImpl<Object>.
 */
public class TimerServiceHolder extends AbstractServiceImpl<Object> implements TimerService {
}
