/*
 * Hashes a string's UTF-8 bytes with SHA-1 and returns the digest as 40 uppercase hex characters,
 * or null if the digest or the encoding is unavailable.
 */
package com.zenrelix.common;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class Sha1Helper {

    public static String sha1Hex(String in) {

        // Both the input and the resulting hash are written to the debug log.
        Log.d("Sha1Helper", "Original value: " + in);
        String result = null;
        try {
            byte[] inBytes = in.getBytes("UTF-8");

            MessageDigest mDigest = MessageDigest.getInstance("SHA-1");
            mDigest.update(inBytes, 0, inBytes.length);
            byte[] sha1 = mDigest.digest();

            StringBuilder hash = new StringBuilder();
            for (byte b : sha1) {
                // Formatting a negative byte with %02X prints its unsigned value, so (byte) -1
                // gives "FF".
                hash.append(String.format("%02X", b));
            }
            result = hash.toString();
        }
        catch (NoSuchAlgorithmException e) {
            Log.e("Sha1Helper" , "SHA1" , e);
        } catch (UnsupportedEncodingException e) {
            Log.e("Sha1Helper" , "SHA1" , e);
        }

        Log.d("Sha1Helper", "SHA1 Value: " +  result);
        return result;
    }
}
