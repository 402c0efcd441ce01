/*
 * Declares compute, turning input bytes into outputLength bytes or throwing
 * GeneralSecurityException.
 */
package J2;

import java.security.GeneralSecurityException;

public interface Prf {

    byte[] compute(byte[] input, int outputLength) throws GeneralSecurityException;
}
