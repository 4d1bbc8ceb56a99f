/*
 * Dispatches typed events to handlers registered per event class, each handler running on the
 * executor it was registered with. Until drainPendingEvents() runs, publish() only queues events.
 * Draining takes the queue under the lock and replays it through publish(), and from then on
 * events are delivered directly. The outer map is guarded by this object's monitor. Each per-type
 * inner map is a concurrent map, so publish() can iterate it outside the lock while subscribe()
 * adds entries.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

class EventBus implements Subscriber, Publisher {
  /**
   * Keyed by the exact class given to subscribe(); publish() looks up event.getType() with no
   * supertype matching. Each inner map pairs a handler with its executor, so subscribing the same
   * handler twice for one type keeps one entry with the latest executor.
   */
  private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>>
      subscribersByType = new HashMap<>();

  // Events are queued here until drainPendingEvents() sets it to null.
  private Queue<Event<?>> pendingEvents = new ArrayDeque<>();

  private final Executor defaultExecutor;

  EventBus(Executor defaultExecutor) {
    this.defaultExecutor = defaultExecutor;
  }

  @Override
  public void publish(Event<?> event) {
    Preconditions.checkNotNull(event);
    synchronized (this) {
      // Checked under the lock so an event racing with drainPendingEvents() is either queued
      // before the hand-over or dispatched directly, never dropped.
      if (pendingEvents != null) {
        pendingEvents.add(event);
        return;
      }
    }
    // Runs outside the lock over a live view of the concurrent map. Each handler gets its own task
    // on its own executor, so the order across handlers isn't fixed.
    for (Map.Entry<EventHandler<Object>, Executor> entry : getSubscribers(event)) {
      entry.getValue().execute(() -> ((EventHandler) entry.getKey()).handle(event));
    }
  }

  private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> getSubscribers(
      Event<?> event) {
    Map<EventHandler<Object>, Executor> subscribers = subscribersByType.get(event.getType());
    return subscribers == null ? Collections.<Map.Entry<EventHandler<Object>, Executor>>emptySet() : subscribers.entrySet();
  }

  @Override
  public synchronized <T> void subscribe(
      Class<T> type, Executor executor, EventHandler<? super T> subscriber) {
    Preconditions.checkNotNull(type);
    Preconditions.checkNotNull(subscriber);
    Preconditions.checkNotNull(executor);

    if (!subscribersByType.containsKey(type)) {
      subscribersByType.put(type, new ConcurrentHashMap<EventHandler<Object>, Executor>());
    }

    // The unchecked cast lets handlers of different T share one map; publish() only passes a
    // handler events whose type equals the key it was stored under.
    subscribersByType.get(type).put((EventHandler<Object>) subscriber, executor);
  }

  @Override
  public <T> void subscribe(Class<T> type, EventHandler<? super T> subscriber) {
    subscribe(type, defaultExecutor, subscriber);
  }

  /**
   * Only the first call does anything, because it leaves pendingEvents null. Queued events are
   * then replayed in arrival order.
   */
  final void drainPendingEvents() {
    Queue<Event<?>> localPendingEvents = null;
    synchronized (this) {
      if (pendingEvents != null) {
        localPendingEvents = pendingEvents;
        pendingEvents = null;
      }
    }
    if (localPendingEvents != null) {
      for (Event<?> event : localPendingEvents) {
        // pendingEvents is now null, so each publish() dispatches at once instead of queuing
        // again.
        publish(event);
      }
    }
  }
}
