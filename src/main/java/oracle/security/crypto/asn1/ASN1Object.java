package oracle.security.crypto.asn1;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An object with a DER encoding.
 */
public interface ASN1Object {

/**
 * Writes the DER encoding of this object to the stream.
 *
 * @param   out the stream to write to.
 * @exception IOException if an I/O error occurs
 */
public void output(OutputStream out) throws IOException;

/**
 * Returns the length of the whole DER encoding, tag and length octets included.
 *
 * @return the number of bytes that output writes.
 */
public int length();

}
