/*
 * Event dispatcher in which each event name maps to a concurrent queue of listeners, which emit
 * walks in registration order while passing the same argument array to each. once registers a
 * wrapper that removes itself before forwarding its first call. off can remove one listener, every
 * listener of an event, or all events. Because the queues are concurrent, listeners may add or
 * remove registrations while an emit is running without an exception; such changes may or may not
 * be seen by that emit.
 */
package com.taldelor.live.core.socketIO.nkzawa.emitter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;

public class Emitter {
    private ConcurrentMap<String, ConcurrentLinkedQueue<Listener>> listenerQueues;

    public Emitter() {
        this.listenerQueues = new ConcurrentHashMap();
    }

    public Emitter on(String event, Listener listener) {
        ConcurrentLinkedQueue queue = (ConcurrentLinkedQueue)this.listenerQueues.get(event);
        if(queue == null) {
            // putIfAbsent settles a race where two threads create a queue for the same event: the
            // loser adopts the winner's queue, so neither listener is lost.
            ConcurrentLinkedQueue old = this.listenerQueues.putIfAbsent(event, queue = new ConcurrentLinkedQueue());
            if(old != null) {
                queue = old;
            }
        }

        // Duplicates are allowed; registering the same listener twice makes emit call it twice.
        queue.add(listener);
        return this;
    }

    public Emitter once(String event, Listener listener) {
        this.on(event, new Emitter.OnceListener(event, listener));
        return this;
    }

    public Emitter off() {
        this.listenerQueues.clear();
        return this;
    }

    public Emitter off(String event) {
        // Drops the whole queue; a later on call creates a fresh one.
        this.listenerQueues.remove(event);
        return this;
    }

    // Removes only the first listener matching the given one, directly or as a once-wrapper.
    public Emitter off(String event, Listener listener) {
        ConcurrentLinkedQueue listenerQueue = (ConcurrentLinkedQueue)this.listenerQueues.get(event);
        if(listenerQueue != null) {
            Iterator iterator = listenerQueue.iterator();

            while(iterator.hasNext()) {
                Listener l = (Listener)iterator.next();
                // Matches either the listener itself or a OnceListener wrapping it, so a listener
                // added with once can be removed by passing the original.
                if(!listener.equals(l)) {
                    if(!(l instanceof Emitter.OnceListener)) {
                        continue;
                    }

                    Emitter.OnceListener onceListener = (Emitter.OnceListener)l;
                    if(!listener.equals(onceListener.listener)) {
                        continue;
                    }
                }

                iterator.remove();
                return this;
            }
        }

        return this;
    }

    /**
     * An event with no queue is a no-op; a listener that throws stops the remaining listeners, and
     * the exception reaches the caller.
     */
    public Emitter emit(String event, Object ... args) {
        ConcurrentLinkedQueue listenerQueue = (ConcurrentLinkedQueue)this.listenerQueues.get(event);
        if(listenerQueue != null) {
            Iterator iterator = listenerQueue.iterator();

            while(iterator.hasNext()) {
                Listener l = (Listener)iterator.next();
                l.call(args);
            }
        }

        return this;
    }

    public List<Listener> listeners(String event) {
        ConcurrentLinkedQueue listenerQueue = (ConcurrentLinkedQueue)this.listenerQueues.get(event);
        // Returns a copy, so changing the list does not change the registrations.
        return listenerQueue != null?new ArrayList(listenerQueue):new ArrayList(0);
    }

    public boolean hasListeners(String event) {
        ConcurrentLinkedQueue listenerQueue = (ConcurrentLinkedQueue)this.listenerQueues.get(event);
        // An event whose queue exists but was emptied by off(event, listener) reports false.
        return listenerQueue != null && !listenerQueue.isEmpty();
    }

    // Unregisters itself before forwarding the first call to the wrapped listener.
    final class OnceListener implements Listener {
        public final Listener listener;
        private Emitter emitter;
        private String event;

        public OnceListener(String event, Listener listener) {
            this.emitter = Emitter.this;
            this.event = event;
            this.listener = listener;
        }

        @Override
        public final void call(Object ... args) {
            // Removing first means a re-entrant emit of the same event from inside the wrapped
            // listener does not call it again.
            this.emitter.off(this.event, this);
            this.listener.call(args);
        }
    }

    public interface Listener {
        void call(Object ... args);
    }
}
