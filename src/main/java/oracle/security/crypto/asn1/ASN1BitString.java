package oracle.security.crypto.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * A BIT STRING of whole octets.
 */
public class ASN1BitString extends ASN1GenericPrimitive {

/**
 * Constructs a BIT STRING with no unused bits.
 *
 * @param   value the octets
 */
public ASN1BitString(byte[] value) {

    super(3, withUnusedBits(value));

}

/**
 * Reads a BIT STRING and returns its octets, without the octet that counts the unused bits.
 *
 * @param   in the stream from which to input.
 * @exception ASN1FormatException if another element is found
 * @exception IOException if an I/O error occurs
 */
public static byte[] inputValue(InputStream in) throws IOException {

    byte[] contents = ASN1Header.inputContents(in, 3);
    if (contents.length == 0)
        throw new ASN1FormatException("Empty BIT STRING");
    return Arrays.copyOfRange(contents, 1, contents.length);

}

private static byte[] withUnusedBits(byte[] value) {

    byte[] contents = new byte[value.length + 1];
    System.arraycopy(value, 0, contents, 1, value.length);
    return contents;

}

}
