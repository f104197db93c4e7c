package com.lanvelor.fnsdk.core;

import java.lang.reflect.Method;

public class RefUtil {

    /**
     * Calls a static method by name. Null parameter types mean a method without parameters.
     */
    public static Object invokeStatic(Class<?> clazz, String methodName, Class<?>[] parameterTypes, Object[] args) throws Exception {
        Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method.invoke(null, args);
    }
}
