package reflection;

/**
 * Reads values from objects whose classes are only known at run time, such as vendor log records.
 */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static Class<?> classOf(Object source) {
        return source.getClass();
    }

    /**
     * Calls the public no-argument method name of clazz on source and returns its result as text;
     * null when the method is missing, fails or returns null.
     */
    public static String invokeGetter(Class<?> clazz, String name, Object source) {
        try {
            Object value = clazz.getMethod(name).invoke(source);
            return value == null ? null : String.valueOf(value);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
