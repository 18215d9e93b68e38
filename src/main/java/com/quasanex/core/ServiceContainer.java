/*
 * Lazily created registry that maps each service interface to the implementation classes that
 * serve it, together with an array of instance slots. The map is kept in the inherited services
 * field. Lookups go through getInstance and the inherited getService, which the holder classes
 * call from their constructors. init stores the application context that those holders read
 * through getAppContext, so init has to run before any holder is built. init also initialises
 * CoreServiceManager and records the version that ContextUtils reports for the context.
 */
package com.quasanex.core;

import android.content.Context;

import com.base.core.api.device.thermal.sensor.TemperatureSensor;
import com.base.core.api.device.thermal.sensor.TemperatureSensorImpl;
import com.quasanex.core.base.CoreServiceManager;
import com.quasanex.core.base.registry.api.ServiceInstance;
import com.quasanex.core.base.registry.api.ServiceRegistry;
import com.quasanex.core.base.registry.impl.AbstractServiceRegistry;
import com.quasanex.core.config.api.ServiceConfig;
import com.quasanex.core.config.impl.ServiceConfigImpl;
import com.quasanex.core.feature.event.api.ServiceEvent;
import com.quasanex.core.feature.event.api.ServiceRecord;
import com.quasanex.core.feature.event.api.ServiceTrigger;
import com.quasanex.core.feature.event.impl.ServiceEventImpl;
import com.quasanex.core.feature.event.impl.ServiceRecordImpl;
import com.quasanex.core.feature.event.impl.ServiceTriggerImpl;
import com.quasanex.core.feature.handle.api.ServiceHandleKey;
import com.quasanex.core.feature.handle.impl.ServiceHandleKeyImpl;
import com.quasanex.core.feature.service.holder.api.ContextAwareService;
import com.quasanex.core.feature.service.holder.api.MultiServiceProvider;
import com.quasanex.core.feature.service.holder.api.TimerService;
import com.quasanex.core.feature.service.holder.impl.ContextServiceHolder;
import com.quasanex.core.feature.service.holder.impl.MultiServiceHolder;
import com.quasanex.core.feature.service.holder.impl.TimerServiceHolder;
import com.quasanex.core.feature.service.key.api.ServiceLookupKey;
import com.quasanex.core.feature.service.key.impl.ServiceLookupKeyImpl;
import com.quasanex.core.feature.service.request.api.ServiceBundle;
import com.quasanex.core.feature.service.request.api.ServiceLifecycle;
import com.quasanex.core.feature.service.request.api.ServiceRequestCache;
import com.quasanex.core.feature.service.request.impl.PrimaryServiceBundle;
import com.quasanex.core.feature.service.request.impl.SecondaryServiceBundle;
import com.quasanex.core.feature.service.request.impl.ServiceLifecycleImpl;
import com.quasanex.core.feature.service.request.impl.ServiceRequestCacheImpl;
import com.quasanex.core.util.ContextUtils;

import java.util.HashMap;

public class ServiceContainer extends AbstractServiceRegistry {
    /**
     * Declared as ServiceRegistry, so callers reach the container only through that interface.
     */
    private static volatile ServiceRegistry sContainer = null;

    /**
     * Stays null until init runs; any code reading it earlier gets null.
     */
    private static Context sAppContext = null;
    private static int sVersion = 0;

    public ServiceContainer() {
        // Replaces the inherited services map with a fresh one. The slot arrays below start with
        // null elements, so this constructor builds no service object.
        services = new HashMap();

        // each interface maps to its implementation classes and slots for their instances
        services.put(ServiceLookupKey.class, new ServiceEntry(new Class[]{ServiceLookupKeyImpl.class}, new ServiceInstance[1]));
        services.put(MultiServiceProvider.class, new ServiceEntry(new Class[]{MultiServiceHolder.class}, new ServiceInstance[1]));
        services.put(ContextAwareService.class, new ServiceEntry(new Class[]{ContextServiceHolder.class}, new ServiceInstance[1]));
        services.put(TimerService.class, new ServiceEntry(new Class[]{TimerServiceHolder.class}, new ServiceInstance[1]));

        services.put(ServiceConfig.class, new ServiceEntry(new Class[]{ServiceConfigImpl.class}, new ServiceInstance[1]));
        services.put(ServiceRecord.class, new ServiceEntry(new Class[]{ServiceRecordImpl.class}, new ServiceInstance[1]));
        services.put(ServiceEvent.class, new ServiceEntry(new Class[]{ServiceEventImpl.class}, new ServiceInstance[1]));
        services.put(ServiceTrigger.class, new ServiceEntry(new Class[]{ServiceTriggerImpl.class}, new ServiceInstance[1]));
        services.put(ServiceRequestCache.class, new ServiceEntry(new Class[]{ServiceRequestCacheImpl.class}, new ServiceInstance[1]));

        services.put(ServiceLifecycle.class, new ServiceEntry(new Class[]{ServiceLifecycleImpl.class}, new ServiceInstance[1]));
        // The only entry with two implementation classes; its slot array has length 2 so that each
        // class has a matching slot.
        services.put(ServiceBundle.class, new ServiceEntry(new Class[]{PrimaryServiceBundle.class, SecondaryServiceBundle.class}, new ServiceInstance[2]));

        services.put(ServiceHandleKey.class, new ServiceEntry(new Class[]{ServiceHandleKeyImpl.class}, new ServiceInstance[1]));
        services.put(TemperatureSensor.class, new ServiceEntry(new Class[]{TemperatureSensorImpl.class}, new ServiceInstance[1]));
    }

    public static ServiceRegistry getInstance() {
        // Double-checked lazy creation; the field is volatile, so a thread that sees it set sees
        // the whole registry.
        if (sContainer == null) {
            synchronized (ServiceContainer.class) {
                if (sContainer == null) {
                    sContainer = new ServiceContainer();
                }
            }
        }
        return sContainer;
    }

    /**
     * Stores the context exactly as passed and initialises CoreServiceManager before reading the
     * version, so that holders looking up CoreService find the manager ready.
     */
    public static void init(Context context) {
        sAppContext = context;
        CoreServiceManager.init(context);

        sVersion = ContextUtils.getVersion(context);
    }

    public static Context getAppContext() {
        return sAppContext;
    }
}
