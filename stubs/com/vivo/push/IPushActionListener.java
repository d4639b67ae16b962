package com.vivo.push;

/**
 * Stand-in for vivo push's action listener: the state code of turning push on or off (0 = success).
 */
public interface IPushActionListener {
    void onStateChanged(int state);
}
