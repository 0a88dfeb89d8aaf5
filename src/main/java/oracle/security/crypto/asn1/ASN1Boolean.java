package oracle.security.crypto.asn1;

import java.io.IOException;
import java.io.InputStream;

/**
 * A BOOLEAN.
 */
public class ASN1Boolean extends ASN1GenericPrimitive {

/**
 * Constructs a BOOLEAN.
 *
 * @param   value the value
 */
public ASN1Boolean(boolean value) {

    super(1, new byte[] { value ? (byte)0xff : 0 });

}

/**
 * Reads a BOOLEAN and returns its value.
 *
 * @param   in the stream from which to input.
 * @exception ASN1FormatException if another element is found or its length is not 1
 * @exception IOException if an I/O error occurs
 */
public static boolean inputValue(InputStream in) throws IOException {

    byte[] contents = ASN1Header.inputContents(in, 1);
    if (contents.length != 1)
        throw new ASN1FormatException("BOOLEAN of " + contents.length + " octets");
    return contents[0] != 0;

}

}
