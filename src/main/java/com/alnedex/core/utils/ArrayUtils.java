/*
 * Finds the neighbour of a value in an array: getLast returns the element before the first match
 * of current, getNext the one after it, and each can wrap around at the ends. The generic
 * overloads do the search. The other overloads either pass null as the default or reject empty
 * long or int arrays, then hand the array through ObjectUtils to the generic version.
 */
package com.alnedex.core.utils;

/**
 * An utility class for dealing with arrays.
 */
public class ArrayUtils {

    /**
     * Throwing here stops construction even through reflection, leaving only the static methods.
     */
    private ArrayUtils() {
        throw new UnsupportedOperationException("ArrayUtils cannot be instantiated");
    }

    public static <V> boolean isEmpty(V[] array) {
        // A null array and a zero-length array are treated the same, so both overloads return
        // defaultReturn for either.
        return array == null || array.length == 0;
    }

    public static <V> V getLast(V[] source, V current, V defaultReturn, final boolean returnFirstWhenReachLast) {
        V ret = defaultReturn;
        if (!isEmpty(source)) {
            // -1 marks no match; ObjectUtils.isEquals does the comparison, and with duplicates the
            // first match wins, so if current is not present the result is defaultReturn.
            int index = -1;
            for (int i = 0; i < source.length; i++) {
                if (ObjectUtils.isEquals(current, source[i])) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                // For {a, b, c}: current b gives a; current a gives c if wrapping is enabled,
                // otherwise defaultReturn.
                if (index == 0) {
                    if (returnFirstWhenReachLast) {
                        ret = source[source.length - 1];
                    }
                } else {
                    ret = source[index - 1];
                }
            }
        }
        return ret;
    }

    public static <V> V getNext(V[] source, V current, V defaultReturn, final boolean returnFirstWhenReachLast) {
        V ret = defaultReturn;
        if (!isEmpty(source)) {
            int index = -1;
            for (int i = 0; i < source.length; i++) {
                if (ObjectUtils.isEquals(current, source[i])) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                // For {a, b, c}: current b gives c; current c gives a if wrapping is enabled,
                // otherwise defaultReturn.
                if (index == source.length - 1) {
                    if (returnFirstWhenReachLast) {
                        ret = source[0];
                    }
                } else {
                    ret = source[index + 1];
                }
            }
        }
        return ret;
    }

    public static <V> V getLast(V[] source, V current, final boolean returnFirstWhenReachLast) {
        // With a null default, "no neighbour" and "neighbour is a null element" both return null.
        return getLast(source, current, null, returnFirstWhenReachLast);
    }

    public static <V> V getNext(V[] source, V current, final boolean returnFirstWhenReachLast) {
        return getNext(source, current, null, returnFirstWhenReachLast);
    }

    public static long getLast(long[] source, long current, long defaultReturn, final boolean returnFirstWhenReachLast) {
        // A null array throws NullPointerException from source.length, and an empty one throws,
        // whereas the generic version returns the default for both.
        if (source.length == 0) throw new IllegalArgumentException("The length of source array must be greater than 0.");
        return getLast(ObjectUtils.transformLongArray(source), current, defaultReturn, returnFirstWhenReachLast);
    }

    public static long getNext(long[] source, long current, long defaultReturn, final boolean returnFirstWhenReachLast) {
        if (source.length == 0) throw new IllegalArgumentException("The length of source array must be greater than 0.");
        return getNext(ObjectUtils.transformLongArray(source), current, defaultReturn, returnFirstWhenReachLast);
    }

    public static int getLast(int[] source, int current, int defaultReturn, final boolean returnFirstWhenReachLast) {
        // Same contract as the long overload: an empty array is rejected, otherwise the generic
        // search runs with int values.
        if (source.length == 0) throw new IllegalArgumentException("The length of source array must be greater than 0.");
        return getLast(ObjectUtils.transformIntArray(source), current, defaultReturn, returnFirstWhenReachLast);
    }

    public static int getNext(int[] source, int current, int defaultReturn, final boolean returnFirstWhenReachLast) {
        if (source.length == 0) throw new IllegalArgumentException("The length of source array must be greater than 0.");
        return getNext(ObjectUtils.transformIntArray(source), current, defaultReturn, returnFirstWhenReachLast);
    }
}
