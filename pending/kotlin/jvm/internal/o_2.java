package kotlin.jvm.internal;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import kotlin.reflect.KClass;
import kotlin.reflect.KType;
import kotlin.reflect.KTypeProjection;

/**
 * Holds the reflection factory, using the kotlin-reflect implementation when it is on the classpath.
 */
public class o_2 {
    public static final p_2 a;
    public static final KClass[] b;

    static {
        p_2 factory = null;
        try {
            // The class is loaded by name, so kotlin-reflect need not be present. Any listed
            // failure falls back to the default factory.
            factory = (p_2) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            // kotlin-reflect is absent; the default factory is used instead
        }
        a = factory == null ? new p_2() : factory;
        b = new KClass[0];
    }

    public static KClass a(Class jClass) {
        Objects.requireNonNull(a);
        // Always returns a new k_2, whichever factory was chosen.
        return new k_2(jClass);
    }

    public static KType b(Class jClass) {
        p_2 factory = o_2.a;
        KClass kotlinClass = a(jClass);
        List<KTypeProjection> arguments = Collections.emptyList();
        Objects.requireNonNull(factory);
        // Builds a non-nullable type with no type arguments.
        return new TypeReference(kotlinClass, arguments, false);
    }
}
