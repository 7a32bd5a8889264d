/*
 * Holds items in a singly linked chain of weak links starting at head, and iterates over them.
 * Creating an iterator first unlinks every link the reference queue has reported as cleared. next
 * can return null for a link whose referent was collected.
 */
package com.garlavo.media.control.assist;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Iterator;

public class WeakPool<T> implements Iterable<T>
{
    private final ReferenceQueue<T> queue = new ReferenceQueue<T>();

    private WeakLink<T> head;

    public WeakPool()
    {
    }

    @Override
    public Iterator<T> iterator()
    {
        expungeStaleLinks();
        return new WeakPoolIterator();
    }

    private void expungeStaleLinks()
    {
        ReferenceQueue<T> queue = this.queue;
        WeakLink<T> stale;
        WeakLink<T> p;
        WeakLink<T> trail;
        // Each polled link is searched for from head and spliced out. For a chain A→B→C with B
        // polled, A.next becomes C.
        while ((stale = (WeakLink<T>) queue.poll()) != null)
        {
            trail = null;
            p = head;
            while (p != null)
            {
                if (p == stale)
                {
                    if (trail == null)
                    {
                        head = p.next;
                    } else
                    {
                        trail.next = p.next;
                    }
                    p.next = null;
                    break;
                }
                trail = p;
                p = p.next;
            }
        }
    }

    private final static class WeakLink<T> extends WeakReference<T>
    {
        WeakLink<T> next;

        protected WeakLink()
        {
            super(null);
        }
    }

    private class WeakPoolIterator implements Iterator<T>
    {
        private WeakLink<T> cursor;

        private WeakLink<T> previous;

        private WeakLink<T> lastReturned;

        WeakPoolIterator()
        {
            cursor = head;
        }

        @Override
        public boolean hasNext()
        {
            return cursor != null;
        }

        @Override
        public T next()
        {
            WeakLink<T> current = cursor;
            // previous advances only from a live lastReturned. After remove it therefore still
            // points at the link before the removed one, which is its correct predecessor.
            if (lastReturned != null)
            {
                previous = lastReturned;
            }
            cursor = current.next;
            lastReturned = current;
            return current.get();
        }

        @Override
        public void remove()
        {
            // Splices out the last returned link through previous, or moves head when that link
            // was first.
            WeakLink<T> next = lastReturned.next;
            if (previous == null)
            {
                head = next;
            } else
            {
                previous.next = next;
            }
            lastReturned.next = null;
            lastReturned = null;
        }
    }
}
