/*
 * Plain holder of three public ints set by the constructor, with no check on their order.
 */
package com.belveza.yeeplane.entity;

/**
 * A control's range: the values it can send, MIN..MAX, and its neutral MID.
 */
public class Control {
    public int MIN, MID, MAX;

    public Control(int min, int mid, int max) {
        MIN = min;
        MID = mid;
        MAX = max;
    }
}
