package oracle.security.crypto.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import oracle.security.crypto.asn1.ASN1Object;

/**
 * Helpers for encodings and byte arrays.
 */
public class Utils {

private Utils() {}

/**
 * Returns the DER encoding of an object.
 *
 * @param   obj the object to encode
 * @return  the bytes that obj.output writes
 */
public static byte[] toBytes(ASN1Object obj) {

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
        obj.output(out);
    } catch (IOException e) {
        // A byte array stream does not fail; an object that cannot encode itself does.
        throw new IllegalStateException(e.toString());
    }
    return out.toByteArray();

}

/**
 * Returns the bytes as upper-case hexadecimal digits, two a byte.
 *
 * @param   bytes the bytes
 */
public static String toHexString(byte[] bytes) {

    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < bytes.length; i++)
        sb.append(Character.toUpperCase(Character.forDigit((bytes[i] >> 4) & 0xf, 16)))
          .append(Character.toUpperCase(Character.forDigit(bytes[i] & 0xf, 16)));
    return sb.toString();

}

/**
 * Compares two byte arrays by content.
 *
 * @return true if both hold the same bytes, or both are null
 */
public static boolean areEqual(byte[] a, byte[] b) {

    return Arrays.equals(a, b);

}

}
