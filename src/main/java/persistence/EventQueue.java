package persistence;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Base class holding a queue of pending events.
 */

public class EventQueue {

  /**
   * A concurrent queue, so producers and consumers on different threads need no extra locking.
   */
  public Queue<PendingEvent> pending = new ConcurrentLinkedQueue<>();

  public interface PendingEvent {

  }

}
