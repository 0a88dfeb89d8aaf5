package oracle.security.crypto.asn1;

import java.io.IOException;
import java.io.InputStream;

/**
 * The NULL value.
 */
public class ASN1Null extends ASN1GenericPrimitive {

/**
 * Constructs a NULL.
 */
public ASN1Null() {

    super(5, new byte[0]);

}

/**
 * Reads a NULL.
 *
 * @param   in the stream from which to input.
 * @exception ASN1FormatException if another element is found or it has contents
 * @exception IOException if an I/O error occurs
 */
public ASN1Null(InputStream in) throws IOException {

    this();
    if (ASN1Header.inputContents(in, 5).length != 0)
        throw new ASN1FormatException("NULL with contents");

}

}
