/*
 * Gathers several services when constructed: two CoreService references from CoreServiceManager,
 * and the context-aware, timer and request-cache services from the ServiceContainer singleton,
 * along with the app context. Because this runs in the constructor, ServiceContainer.init must
 * come first. These lookups also run while this holder is being created by the same container.
 */
package com.quasanex.core.feature.service.holder.impl;

import android.content.Context;

import com.quasanex.core.ServiceContainer;
import com.quasanex.core.base.CoreServiceManager;
import com.quasanex.core.base.registry.api.CoreService;
import com.quasanex.core.base.registry.impl.AbstractServiceImpl;
import com.quasanex.core.feature.service.holder.api.ContextAwareService;
import com.quasanex.core.feature.service.holder.api.MultiServiceProvider;
import com.quasanex.core.feature.service.holder.api.TimerService;
import com.quasanex.core.feature.service.request.api.ServiceRequestCache;

public class MultiServiceHolder extends AbstractServiceImpl<Object> implements MultiServiceProvider {
    private Context mContext = null;
    private boolean mEnabled = false;

    private CoreService mServiceA = null;
    private CoreService mServiceB = null;

    private ContextAwareService mContextAwareService = null;
    private TimerService mTimerService = null;

    private ServiceRequestCache mRequestCache = null;

    public MultiServiceHolder() {
        mContext = ServiceContainer.getAppContext();
        initServices();
    }

    private void initServices() {
        mServiceA = (CoreService) CoreServiceManager.getInstance().getService(CoreService.class);
        // Uses the same lookup as mServiceA; whether both fields end up holding one object depends
        // on CoreServiceManager.
        mServiceB = (CoreService) CoreServiceManager.getInstance().getService(CoreService.class);

        mContextAwareService = (ContextAwareService) ServiceContainer.getInstance().getService(ContextAwareService.class);
        mTimerService = (TimerService) ServiceContainer.getInstance().getService(TimerService.class);

        mRequestCache = (ServiceRequestCache) ServiceContainer.getInstance().getService(ServiceRequestCache.class);
    }
}
