/*
 * Declares an empty final subclass that adds nothing to its parent.
 */
package kotlin.text;

public final class g_2 extends n_2 {}
