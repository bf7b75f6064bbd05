/*
 * Runtime casts that fail early with a ClassCastException whose message names the actual class and
 * the target type. a vets a list for mutability, b with c checks a value's function arity, and d
 * builds and throws the error shared by both.
 */
package kotlin.jvm.internal;

import app.diagnostics.Intrinsics;

import app.functions.Function0;
import app.functions.Function1;
import app.functions.Function10;
import app.functions.Function11;
import app.functions.Function12;
import functions.Function13;
import functions.Function14;
import functions.Function15;
import functions.Function16;
import functions.Function17;
import functions.Function18;
import functions.Function19;
import app.functions.Function2;
import functions.Function20;
import functions.Function21;
import functions.Function22;
import app.functions.Function3;
import app.functions.Function4;
import app.functions.Function5;
import app.functions.Function6;
import app.functions.Function7;
import app.functions.Function8;
import app.functions.Function9;

import java.util.List;

import markers.MappedMarker;
import markers.MutableListMarker;

/**
 * Runtime type checks that fail early with a {@link ClassCastException} carrying a meaningful message.
 */
public class q_2 {
    /**
     * Returns the object as a mutable list, or throws if it is a read-only mapped collection.
     */
    public static List a(Object value) {
        // A value marked MappedMarker but not MutableListMarker is refused even though the plain
        // List cast would succeed, so a read-only mapped list never passes as mutable.
        if (value instanceof MappedMarker && !(value instanceof MutableListMarker)) {
            d(value, "kotlin.collections.MutableList");
            // d always throws, so this statement is never reached; it only ends the branch for the
            // compiler.
            throw null;
        }
        try {
            return (List) value;
        } catch (ClassCastException e) {
            // Removes this class's own frames from the trace before rethrowing, so the trace
            // starts at the caller.
            Intrinsics.trimStackTrace(e, q_2.class.getName());
            throw e;
        }
    }

    /**
     * Returns the object unchanged if it is null or a function with the given arity, else throws.
     */
    public static Object b(Object value, int arity) {
        // A null value passes unchecked. For example, a Function2 checked against arity 3 fails,
        // and the error names kotlin.jvm.functions.Function3.
        if (value != null && !c(value, arity)) {
            d(value, "kotlin.jvm.functions.Function" + arity);
            throw null;
        }
        return value;
    }

    /**
     * Checks if the object is a function with the expected arity.
     */
    public static boolean c(Object value, int arity) {
        // The value must also be a kotlin.a_2. An m_2 reports its arity through getArity;
        // otherwise the first matching FunctionN interface gives N, and anything else gives -1,
        // which no arity in 0 to 22 matches. For example, a Function1 checked against 1 returns
        // true.
        return value instanceof kotlin.a_2 && (value instanceof m_2 ? ((m_2) value).getArity()
                : value instanceof Function0 ? 0
                : value instanceof Function1 ? 1
                : value instanceof Function2 ? 2
                : value instanceof Function3 ? 3
                : value instanceof Function4 ? 4
                : value instanceof Function5 ? 5
                : value instanceof Function6 ? 6
                : value instanceof Function7 ? 7
                : value instanceof Function8 ? 8
                : value instanceof Function9 ? 9
                : value instanceof Function10 ? 10
                : value instanceof Function11 ? 11
                : value instanceof Function12 ? 12
                : value instanceof Function13 ? 13
                : value instanceof Function14 ? 14
                : value instanceof Function15 ? 15
                : value instanceof Function16 ? 16
                : value instanceof Function17 ? 17
                : value instanceof Function18 ? 18
                : value instanceof Function19 ? 19
                : value instanceof Function20 ? 20 : value instanceof Function21 ? 21 : value instanceof Function22 ? 22 : -1) == arity;
    }

    /**
     * Uses the literal "null" when the value is null and the runtime class name otherwise, joins
     * it with the target type through w_2.i, and always throws.
     */
    public static void d(Object value, String type) {
        String message = androidx.constraintlayout.motion.widget.w_2.i(value == null ? "null" : value.getClass().getName(),
                " cannot be cast to ", type);
        ClassCastException exception = new ClassCastException(message);
        Intrinsics.trimStackTrace(exception, q_2.class.getName());
        throw exception;
    }
}
