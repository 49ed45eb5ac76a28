/*
 * Receives the voice commands that RecognizerUtil dispatches, each recognised phrase ending in one
 * of these four calls; recognition errors also arrive through onMessage.
 */
package com.belveza.yeeplane.utils;

/**
 * What RecognizerUtil heard. direction: 0 left, 1 right, 2 forward, 3 back; command is the text
 * that was recognised.
 */
public interface CommandListener {
    void flyTo(int direction, String command);

    void flyUp(String command);

    void flyDown(String command);

    void onMessage(String message);
}
