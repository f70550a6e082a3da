/*
 * Shows toasts from any thread by posting each one to the main looper through a lazily created
 * ToastProvider singleton. The ToastUtil entry points only pick the duration: show(String) is
 * short, while the resource and centered forms are long unless a duration is passed. Each toast is
 * built inside the posted runnable with the application context, so callers need no activity.
 */
package com.taotao.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.taotao.core.global.ApplicationGlobal;

public class ToastUtil {

    public static void show(String text) {
        ToastProvider.get().show(text, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        ToastProvider.get().show(resId, Toast.LENGTH_LONG);
    }

    public static void showCenter(String text) {
        ToastProvider.get().showCenter(text, Toast.LENGTH_LONG);
    }

    public static void showCenter(int resId) {
        ToastProvider.get().showCenter(resId, Toast.LENGTH_LONG);
    }

    public static void show(String text, int duration) {
        ToastProvider.get().show(text, duration);
    }

    static class ToastProvider {
        private final Handler handler;

        /**
         * Double-checked locking: the lock is taken only while instance is still null, and the
         * inner check stops two racing threads from each building one.
         */
        public static ToastProvider get() {
            if (instance == null) {
                synchronized (ToastProvider.class) {
                    if (instance == null) {
                        instance = new ToastProvider();
                    }
                }
            }
            return instance;
        }

        private static ToastProvider instance;

        /**
         * The handler is bound to the main looper, so every toast is built and shown on the main
         * thread, whichever thread asked for it.
         */
        private ToastProvider() {
            handler = new Handler(Looper.getMainLooper());
        }

        public void show(final String text, final int duration) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ApplicationGlobal.getAppContext(), text, duration).show();
                }
            });
        }

        public void showCenter(final String text, final int duration) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(ApplicationGlobal.getAppContext(), text, duration);
                    // Gravity CENTER with zero offsets puts the toast in the middle of the screen
                    // instead of at its default position.
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });
        }

        public void show(final int resId, final int duration) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // resId must name a string resource; otherwise Toast.makeText throws
                    // Resources.NotFoundException, and it does so on the main thread.
                    Toast.makeText(ApplicationGlobal.getAppContext(), resId, duration).show();
                }
            });
        }

        public void showCenter(final int resId, final int duration) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(ApplicationGlobal.getAppContext(), resId, duration);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });
        }
    }
}
