/*
 * Exception built from a Status, which it passes straight to its superclass.
 */
package gms.api;

import A1.k_2;

import com.google.android.gms.common.api.Status;

public final class StatusException extends k_2 {
    public StatusException(Status status) {
        super(status);
    }
}
