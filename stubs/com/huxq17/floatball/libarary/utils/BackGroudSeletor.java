/*
 * Stand-in for FloatBall (com.huxq17.floatball, not served by any registry here): a ball view in the
 * activity's window that can be shown, hidden and tapped, with the members the app calls.
 */
package com.huxq17.floatball.libarary.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class BackGroudSeletor {

    /**
     * The picture assets/image/<name>.png, or null when there is none.
     */
    public static Drawable getdrawble(String name, Context context) {
        try (InputStream in = context.getAssets().open("image/" + name + ".png")) {
            return Drawable.createFromStream(in, name);
        } catch (IOException e) {
            return null;
        }
    }
}
