/*
 * Reflection helpers. invokeMethod converts reflection failures into unchecked exceptions.
 * findMethod walks up a class hierarchy to find a method by exact name and parameter types,
 * caching each class's declared methods.
 */
package app.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Simple utility class for working with the reflection API
 */
public abstract class ReflectionUtils {
    /**
     * Maps a class to its getDeclaredMethods array. Interfaces are not stored.
     */
    public static final Map<Class<?>, Method[]> methodCache = new ConcurrentHashMap();

    public static Object invokeMethod(Method method, Object target, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (Exception e) {
            if (e instanceof NoSuchMethodException)
                throw new IllegalStateException("Method not found: " + e.getMessage());
            if (e instanceof IllegalAccessException)
                throw new IllegalStateException(
                        "Could not access method: " + e.getMessage());
            // Exceptions thrown by the invoked method pass through unchanged if unchecked. Checked
            // ones are wrapped in UndeclaredThrowableException.
            if (e instanceof InvocationTargetException) {
                // rethrow what the invoked method itself threw
                Throwable cause = ((InvocationTargetException) e).getTargetException();
                if (cause instanceof RuntimeException)
                    throw (RuntimeException) cause;
                if (cause instanceof Error)
                    throw (Error) cause;
                throw new UndeclaredThrowableException(cause);
            }
            // For example, an IllegalArgumentException for wrong argument types is rethrown as is.
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;

            throw new UndeclaredThrowableException(e);
        }
    }

    public static Method findMethod(Class<?> clazz, String name, Class<?>... paramTypes)
            throws NoSuchMethodException {
        Class searchType = clazz;
        while (searchType != null) {
            // Interfaces use getMethods, which lists public methods including inherited ones.
            // Classes use their own declared methods, private ones included.
            Method[] methods = searchType.isInterface() ? searchType.getMethods()
                    : (Method[]) methodCache.get(searchType);

            if (methods == null) {
                methods = searchType.getDeclaredMethods();
                methodCache.put(searchType, methods);
            }

            for (Method method : methods) {
                // Parameter types must match exactly, so foo(Integer) does not match a search for
                // int.class. No parameter types matches only a no-argument method. A null name
                // throws NullPointerException.
                if (name.equals(method.getName()) &&
                        Arrays.equals(paramTypes, method.getParameterTypes()))
                    return method;
            }

            // This is null for interfaces and Object, which ends the loop.
            searchType = searchType.getSuperclass();
        }
        throw new NoSuchMethodException();
    }
}
