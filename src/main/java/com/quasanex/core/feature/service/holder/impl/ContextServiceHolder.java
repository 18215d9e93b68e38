/*
 * Holds the application context from ServiceContainer and the CoreService looked up from
 * CoreServiceManager's singleton, capturing both when constructed. If ServiceContainer.init has
 * not run yet, mContext stays null.
 */
package com.quasanex.core.feature.service.holder.impl;

import android.content.Context;

import com.quasanex.core.ServiceContainer;
import com.quasanex.core.base.CoreServiceManager;
import com.quasanex.core.base.registry.api.CoreService;
import com.quasanex.core.base.registry.impl.AbstractServiceImpl;
import com.quasanex.core.feature.service.holder.api.ContextAwareService;

public class ContextServiceHolder extends AbstractServiceImpl<Object> implements ContextAwareService {
    private Context mContext = null;
    private CoreService mService = null;

    public ContextServiceHolder() {
        mContext = ServiceContainer.getAppContext();
        initService();
    }

    private void initService() {
        mService = (CoreService) CoreServiceManager.getInstance().getService(CoreService.class);
    }
}
