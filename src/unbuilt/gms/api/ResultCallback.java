/*
 * Single-method callback that receives one result object through onResult.
 */
package gms.api;

import c2.a_2;

public interface ResultCallback {
    void onResult(a_2 result);
}
