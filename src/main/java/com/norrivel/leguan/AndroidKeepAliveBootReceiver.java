/*
 * Starts keep-alive work after the device boots or after this app's package is updated.
 */
package com.norrivel.leguan;

import Y.KeepAliveStarter;

import kotlin.jvm.internal.Intrinsics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class AndroidKeepAliveBootReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }
        // A null intent or a null action skips everything. Of the non-null actions, only the two
        // listed below reach the start call; any other action returns at the default branch.
        if (action != null) {
            switch (action) {
                case "android.intent.action.BOOT_COMPLETED":
                case "android.intent.action.MY_PACKAGE_REPLACED":
                    break;
                default:
                    return;
            }
            // Any Throwable from starting is swallowed, so a failed start still lets the receiver
            // return normally.
            try {
                KeepAliveStarter.startKeepAlive(context);
            } catch (Throwable th) {
            }
        }
    }
}
