/*
 * Exposes one public static int array named attrs. Only the reference is final, so any caller can
 * still change its elements.
 */
package com.fenrator.android.widget;

public abstract class ResourceIds {
    public static final int[] attrs = new int[]{
            2130968686,
            2130968764,
            2130968766,
            2130968779,
            2130968780,
            2130968781,
            2130968987,
            2130968990,
            2130969290,
            2130969296,
            2130969497,
            2130969499,
            2130969591,
            2130969592,
            2130969593
    };
}
