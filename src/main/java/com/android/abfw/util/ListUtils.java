package com.android.abfw.util;

import java.util.List;

/**
 * List helpers.
 */
public class ListUtils {

    public interface ConditionChecker<T> {
        boolean check(T element);
    }

    /**
     * Appends to dest every element of source that passes the checker; a null checker passes all.
     */
    public static <T> void copyListWithCondition(T[] source, List<T> dest, ConditionChecker<T> checker) {
        for (T element : source) {
            if (checker == null || checker.check(element)) {
                dest.add(element);
            }
        }
    }
}
