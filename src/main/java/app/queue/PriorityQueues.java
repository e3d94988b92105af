/*
 * Creates an empty java.util.PriorityQueue whose element order comes from the given comparator.
 */
package app.queue;

import java.util.Comparator;
import java.util.PriorityQueue;

public abstract class PriorityQueues {
    public static <E> PriorityQueue<E> newPriorityQueue(Comparator<? super E> comparator) {
        return new PriorityQueue<E>(comparator);
    }
}
