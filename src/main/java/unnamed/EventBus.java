/*
 * Holds one shared set of subscriber objects behind the eagerly made single instance. Registering
 * and unregistering lock that instance.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's event bus: the objects registered to receive its events.
 */
public class EventBus {

    private static final EventBus instance = new EventBus();

    private final Set<Object> subscribers = new HashSet<Object>();

    private EventBus() {
    }

    public static EventBus getInstance() {
        return instance;
    }

    public synchronized void register(Object subscriber) {
        // A HashSet keeps each subscriber once, so registering it again has no effect.
        subscribers.add(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }
}
