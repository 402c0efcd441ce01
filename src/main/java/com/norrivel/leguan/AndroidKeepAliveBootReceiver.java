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
        if (action != null) {
            // Switching on the hash first means a hash match still needs equals() to confirm the
            // exact action string.
            switch (action.hashCode()) {
                case 798292259:
                    if (action.equals("android.intent.action.BOOT_COMPLETED")) {
                        break;
                    } else {
                        return;
                    }
                case 1737074039:
                    if (action.equals("android.intent.action.MY_PACKAGE_REPLACED")) {
                        break;
                    } else {
                        return;
                    }
                default:
                    return;
            }
            // Any failure while starting is swallowed so the broadcast never crashes the receiver.
            try {
                int marker = AndroidKeepAliveService.INIT_MARKER;
                KeepAliveStarter.startKeepAlive(context);
            } catch (Throwable th) {
            }
        }
    }
}
