/*
 * Holds a queue object, and one shared instance is created when the class loads, using the main
 * looper.
 */
package gms.api;

import android.os.Looper;

import f2.f_2;

public final class MainHandler {
    public static final MainHandler instance = new MainHandler(new f_2(25), Looper.getMainLooper());
    public final f_2 queue;

    public MainHandler(f_2 queue, Looper looper) {
        this.queue = queue;
    }
}
