/*
 * Stand-in for FloatBall (com.huxq17.floatball, not served by any registry here): a ball view in the
 * activity's window that can be shown, hidden and tapped, with the members the app calls.
 */
package com.huxq17.floatball.libarary.menu;

public class FloatMenuCfg {
    /**
     * The ball opens the app's own panel, so the menu's sizes are not used.
     */
    public FloatMenuCfg(int size, int itemSize) {
    }
}
