/*
 * Holds a listener and delivers notifications to it on the handler's looper thread. notifyListener
 * posts a Notifier as a what-1 message, and the handler then calls the Notifier with the current
 * listener or tells it the listener is unavailable. ListenerKey identifies the listener by object
 * identity plus a tag.
 */
package app.api;

import android.os.Looper;
import android.os.Message;

import app.handler.SafeHandler;
import app.util.Validate;

public final class ListenerHolder<L> {
    /**
     * Volatile because the handler thread reads it; a null here makes later notifications report
     * the listener as unavailable.
     */
    public volatile L listener;
    public final ListenerHandler handler;
    public final ListenerKey<L> key;

    public ListenerHolder(Looper looper, L l, String str) {
        handler = new ListenerHandler(looper);
        listener = l;
        Validate.checkNotNull(str);
        // The tag was checked non-null just above, so equals and hashCode on the key can call its
        // methods.
        key = new ListenerKey<>(l, str);
    }

    public final void notifyListener(Notifier<? super L> notifierImpl) {
        Message obtainMessage = handler.obtainMessage(1, notifierImpl);
        handler.sendMessage(obtainMessage);
    }

    public static final class ListenerKey<L> {
        public final L listener;
        public final String tag;

        public ListenerKey(L l, String str) {
            this.listener = l;
            this.tag = str;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof ListenerKey)) {
                return false;
            }
            ListenerKey listenerKey = (ListenerKey) obj;
            // The listener is compared by reference, not by equals, so two equal but distinct
            // listeners make different keys.
            return listener == listenerKey.listener && tag.equals(listenerKey.tag);
        }

        @Override
        public final int hashCode() {
            // identityHashCode matches the reference comparison in equals. For example, identity
            // hash 2 and tag hash 5 give 2*31+5 = 67.
            return (System.identityHashCode(listener) * 31) + tag.hashCode();
        }
    }

    public final class ListenerHandler extends SafeHandler {
        public ListenerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message message) {
            // notifyListener posts only what 1, so any other message fails this check.
            Validate.checkState(message.what == 1);
            ListenerHolder<L> holder = ListenerHolder.this;
            Notifier notifierImpl = (Notifier) message.obj;
            L l = holder.listener;
            if (l == null) {
                notifierImpl.onListenerUnavailable();
                return;
            }
            try {
                notifierImpl.onListenerAvailable(l);
            } catch (RuntimeException e) {
                // The notifier also gets the unavailable call before the exception propagates to
                // the looper.
                notifierImpl.onListenerUnavailable();
                throw e;
            }
        }
    }

    public interface Notifier<L> {
        void onListenerAvailable(L l);

        void onListenerUnavailable();
    }
}
