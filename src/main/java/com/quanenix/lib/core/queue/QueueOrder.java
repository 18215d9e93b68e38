/*
 * Two queue orderings: first in first out, and last in first out.
 */
package com.quanenix.lib.core.queue;

public enum QueueOrder {
    FIFO,
    LIFO
}
