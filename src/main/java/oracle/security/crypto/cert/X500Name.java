package oracle.security.crypto.cert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.security.auth.x500.X500Principal;

import oracle.security.crypto.asn1.ASN1FormatException;
import oracle.security.crypto.asn1.ASN1Header;
import oracle.security.crypto.asn1.ASN1Object;

/**
 * A distinguished name, kept as its DER encoding.
 */
public class X500Name implements ASN1Object {

private byte[] encoding;
private X500Principal principal;

/**
 * Reads a Name.
 *
 * @param   in the stream from which to input.
 * @exception IOException if an I/O error occurs or the input is no Name
 */
public X500Name(InputStream in) throws IOException {

    encoding = ASN1Header.inputElement(in);
    try {
        principal = new X500Principal(encoding);
    } catch (IllegalArgumentException e) {
        throw new ASN1FormatException(e.getMessage());
    }

}

/**
 * Writes the DER encoding of this name.
 *
 * @exception IOException if an I/O error occurs
 */
public void output(OutputStream out) throws IOException {

    out.write(encoding);

}

/**
 * Returns the length of the encoding.
 */
public int length() {

    return encoding.length;

}

/**
 * Returns the name in the form of RFC 2253, such as "CN=Example Test CA,O=Example".
 */
public String toString() {

    return principal.getName();

}

}
