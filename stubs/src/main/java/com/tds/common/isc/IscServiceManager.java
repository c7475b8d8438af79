// Stand-in for the TDS common SDK's com.tds.common.isc.IscServiceManager (inter-module calls).
package com.tds.common.isc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry of {@link IscService} classes by name; their static {@link IscMethod}s are found and
 * invoked by reflection.
 */
public final class IscServiceManager {
    private static final Map<String, Class<?>> SERVICES = new HashMap<>();

    private IscServiceManager() {
    }

    /**
     * Registers the class under its @IscService name; a later class with the same name replaces it.
     */
    public static void register(Class<?> serviceClass) throws IscException {
        IscService service = serviceClass.getAnnotation(IscService.class);
        if (service == null) {
            throw new IscException(serviceClass.getName() + " is not an IscService");
        }
        synchronized (SERVICES) {
            SERVICES.put(service.value(), serviceClass);
        }
    }

    public static Service service(String name) throws IscException {
        Class<?> serviceClass;
        synchronized (SERVICES) {
            serviceClass = SERVICES.get(name);
        }
        if (serviceClass == null) {
            throw new IscException("unknown service: " + name);
        }
        return new Service(serviceClass);
    }

    public static final class Service {
        private final Class<?> serviceClass;

        Service(Class<?> serviceClass) {
            this.serviceClass = serviceClass;
        }

        /**
         * Collects the static methods carrying @IscMethod(name); overloads are told apart on call.
         */
        public ServiceMethod method(String name) throws IscException {
            List<Method> found = new ArrayList<>();
            for (Method m : serviceClass.getMethods()) {
                IscMethod iscMethod = m.getAnnotation(IscMethod.class);
                if (iscMethod != null && iscMethod.value().equals(name)
                        && Modifier.isStatic(m.getModifiers())) {
                    found.add(m);
                }
            }
            if (found.isEmpty()) {
                throw new IscException("unknown method: " + serviceClass.getName() + "." + name);
            }
            return new ServiceMethod(name, found);
        }
    }

    public static final class ServiceMethod {
        private final String name;
        private final List<Method> methods;

        ServiceMethod(String name, List<Method> methods) {
            this.name = name;
            this.methods = methods;
        }

        /**
         * Invokes the method whose parameters take these args and returns its result (null for
         * void). A failure inside the method comes back as an IscException with it as the cause.
         */
        public Object call(Object... args) throws IscException {
            for (Method m : methods) {
                if (accepts(m.getParameterTypes(), args)) {
                    try {
                        return m.invoke(null, args);
                    } catch (InvocationTargetException e) {
                        throw new IscException(name + " failed: " + e.getCause(), e.getCause());
                    } catch (IllegalAccessException | IllegalArgumentException e) {
                        throw new IscException(name + " failed: " + e, e);
                    }
                }
            }
            throw new IscException("no method " + name + " takes " + args.length + " such args");
        }

        private static boolean accepts(Class<?>[] types, Object[] args) {
            if (types.length != args.length) {
                return false;
            }
            for (int i = 0; i < types.length; i++) {
                // A primitive takes any non-null arg here; invoke rejects a wrong box type.
                boolean ok = args[i] == null ? !types[i].isPrimitive()
                        : types[i].isPrimitive() || types[i].isInstance(args[i]);
                if (!ok) {
                    return false;
                }
            }
            return true;
        }
    }
}
