package com.belveza.yeeplane.entity;
public class Control {
    public int MIN, MID, MAX;
}
