/*
 * Accepts an object only if it is an instance of the stored class. Class.isInstance returns false
 * for null, so null is always rejected.
 */
package app.diagnostics3;

import throwing.functions.ThrowingPredicate;

public class InstanceFilter implements ThrowingPredicate<Object> {
    public final Class type;

    public InstanceFilter(Class cls) {
        this.type = cls;
    }

    @Override // throwing.functions.ThrowingPredicate
    public boolean test(Object obj) {
        return this.type.isInstance(obj);
    }
}
