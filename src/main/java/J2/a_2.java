package J2;

import java.security.GeneralSecurityException;

public interface a_2 {

    /**
     * Takes a byte array and a length and returns a new array; may throw GeneralSecurityException.
     */
    byte[] q(byte[] data, int length) throws GeneralSecurityException;
}
