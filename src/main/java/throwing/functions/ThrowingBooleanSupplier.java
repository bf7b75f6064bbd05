/*
 * Boolean supplier whose getAsBoolean may throw any Exception, checked included.
 */
package throwing.functions;

public interface ThrowingBooleanSupplier {
    boolean getAsBoolean() throws Exception;
}
