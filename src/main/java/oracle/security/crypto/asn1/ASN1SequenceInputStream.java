package oracle.security.crypto.asn1;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the header of a universal SEQUENCE and then yields its contents.
 *
 * @see ASN1ConstructedInputStream
 */
public class ASN1SequenceInputStream extends ASN1ConstructedInputStream {

/**
 * Reads the header of a SEQUENCE.
 *
 * @param   in the stream from which to input.
 * @exception ASN1FormatException if another element is found
 * @exception IOException if an I/O error occurs
 */
public ASN1SequenceInputStream(InputStream in) throws IOException {

    super(in, new ASN1Header(in, ASN1Header.CONSTRUCTED | 16));

}

}
