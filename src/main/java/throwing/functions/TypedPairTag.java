/*
 * Empty marker interface with two type parameters and no methods.
 */
package throwing.functions;

public interface TypedPairTag<T1, T2> {
}
