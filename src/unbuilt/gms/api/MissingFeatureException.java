/*
 * Unchecked exception that carries a required feature. Its message is "Missing " followed by that
 * feature's string form.
 */
package gms.api;

import c2.c_2;

public final class MissingFeatureException extends UnsupportedOperationException {
    public final c_2 feature;
    
    public MissingFeatureException(c_2 feature) {
        this.feature = feature;
    }

    @Override
    public final String getMessage() {
        return "Missing " + this.feature;
    }
}
