package oracle.security.crypto.asn1;

import java.io.IOException;
import java.io.InputStream;

/**
 * An OCTET STRING.
 */
public class ASN1OctetString extends ASN1GenericPrimitive {

/**
 * Constructs an OCTET STRING.
 *
 * @param   value the octets
 */
public ASN1OctetString(byte[] value) {

    super(4, value);

}

/**
 * Reads an OCTET STRING and returns its octets.
 *
 * @param   in the stream from which to input.
 * @exception ASN1FormatException if another element is found
 * @exception IOException if an I/O error occurs
 */
public static byte[] inputValue(InputStream in) throws IOException {

    return ASN1Header.inputContents(in, 4);

}

}
