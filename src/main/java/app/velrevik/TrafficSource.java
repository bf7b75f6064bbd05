/*
 * Holds the callback that supplies the subscriber id for statistics queries.
 */
package app.velrevik;

public interface TrafficSource {

    interface SubscriberIdProvider {
        String getSubscriberId();
    }

}
