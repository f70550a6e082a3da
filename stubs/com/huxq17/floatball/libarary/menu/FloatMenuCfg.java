/*
 * Stand-in for FloatBall (com.huxq17.floatball, not served by any registry here): a ball view in the
 * activity's window that can be shown, hidden and tapped, with the members the app calls.
 */
package com.huxq17.floatball.libarary.menu;

public class FloatMenuCfg {
    public final int mSize;
    public final int mItemSize;

    public FloatMenuCfg(int size, int itemSize) {
        mSize = size;
        mItemSize = itemSize;
    }
}
