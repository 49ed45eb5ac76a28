package com.belveza.yeeplane.utils;
public interface CommandListener {
    void flyTo(int direction, String command);
    void flyUp(String command);
    void flyDown(String command);
    void onMessage(String message);
}
