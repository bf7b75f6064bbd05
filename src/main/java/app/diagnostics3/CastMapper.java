/*
 * Casts each input to the stored class and returns it. Class.cast passes null through and throws
 * ClassCastException for an incompatible object.
 */
package app.diagnostics3;

import throwing.functions.ThrowingFunction;

public class CastMapper implements ThrowingFunction {
    public final Class type;

    public CastMapper(Class cls) {
        this.type = cls;
    }

    @Override // throwing.functions.ThrowingFunction
    public Object apply(Object obj) {
        return this.type.cast(obj);
    }
}
