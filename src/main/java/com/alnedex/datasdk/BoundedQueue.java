/*
 * Keeps at most a fixed number of elements in arrival order and evicts the oldest when a new one
 * arrives at capacity. A hash-code index supports membership tests.
 */
package com.alnedex.datasdk;

import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 长度有界的队列，满时丢弃最早的元素
 */
class BoundedQueue<E> {

    private int capacity; // 长度
    private Queue<E> queue; // 队列
    /**
     * Indexed by hashCode, so contains matches any element with an equal hash. Evicting an element
     * removes the entry for its hash.
     */
    private HashMap<Integer, E> itemsByHash; // 元素映射

    BoundedQueue(int capacity) {
        this.capacity = capacity;
        // LinkedBlockingDeque rejects a capacity below one.
        queue = new LinkedBlockingDeque<>(capacity);
        itemsByHash = new HashMap<>();
    }

    boolean add(E e) {
        if (e == null) {
            return false;
        }
        // 超出容量上限
        if (size() == capacity) {
            // Evicting first keeps offer from failing on the bounded deque.
            poll();
        }
        itemsByHash.put(e.hashCode(), e);
        return queue.offer(e);
    }

    E poll() {
        E e = queue.poll();
        if (e != null) {
            itemsByHash.remove(e.hashCode());
        }
        return e;
    }

    int size() {
        return queue.size();
    }

    /**
     * 队列中是否包含对象
     * @param e 对象
     * @return 是否包含
     */
    boolean contains(E e) {
        return e != null && itemsByHash.containsKey(e.hashCode());
    }

    @Override
    public String toString() {
        String queueString;
        if (queue.size() == 0) {
            queueString = "";
        } else {
            StringBuilder builder = new StringBuilder();
            for (E item : queue) {
                builder.append(item.toString());
                builder.append("#");
            }
            if (builder.length() > 0) {
                // Drops the trailing separator, so items join as "a#b#c".
                builder.deleteCharAt(builder.length() - 1);
            }
            queueString = builder.toString();
        }
        return queueString;
    }
}
