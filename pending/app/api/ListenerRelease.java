/*
 * Base for an operation tied to one listener, which it identifies by the ListenerKey it keeps.
 */
package app.api;

public abstract class ListenerRelease<A extends com.google.android.gms.common.api.a_2.b_2, L> {
    public final ListenerHolder.ListenerKey<L> listenerKey;

    public ListenerRelease(ListenerHolder.ListenerKey<L> listenerKey) {
        this.listenerKey = listenerKey;
    }
}
