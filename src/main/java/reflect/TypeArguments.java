package reflect;

/**
 * Finds the record type a data class is stored under: the interface it implements that extends
 * (or is) a given base interface.
 */
public final class TypeArguments {
    private TypeArguments() {
    }

    /**
     * The first interface of {@code type} that is {@code base} or extends it, or null.
     */
    public static Class<?> findTypeArgument(Class<?> base, Class<?> type) {
        for (Class<?> candidate : type.getInterfaces()) {
            if (base.isAssignableFrom(candidate)) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Like {@link #findTypeArgument}, searching {@code type} and then its superclasses.
     */
    public static Class<?> findTypeArgumentInSuper(Class<?> base, Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            Class<?> found = findTypeArgument(base, c);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
