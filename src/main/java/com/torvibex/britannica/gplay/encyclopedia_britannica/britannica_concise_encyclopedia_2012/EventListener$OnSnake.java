package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

/**
 * Called from EventListener.onSensorChanged when a shake is detected.
 */
public interface EventListener$OnSnake {
    void onShake();
}
