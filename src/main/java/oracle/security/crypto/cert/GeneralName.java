package oracle.security.crypto.cert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import oracle.security.crypto.asn1.ASN1ConstructedInputStream;
import oracle.security.crypto.asn1.ASN1FormatException;
import oracle.security.crypto.asn1.ASN1GenericConstructed;
import oracle.security.crypto.asn1.ASN1Header;
import oracle.security.crypto.asn1.ASN1Object;
import oracle.security.crypto.util.Utils;

/**
 * A GeneralName, any of its choices, kept as its DER encoding:
 *
 *  <pre>
 *  GeneralName ::= CHOICE {
 *      otherName                 [0] OtherName,
 *      rfc822Name                [1] IA5String,
 *      dNSName                   [2] IA5String,
 *      x400Address               [3] ORAddress,
 *      directoryName             [4] Name,
 *      ediPartyName              [5] EDIPartyName,
 *      uniformResourceIdentifier [6] IA5String,
 *      iPAddress                 [7] OCTET STRING,
 *      registeredID              [8] OBJECT IDENTIFIER }
 *  </pre>
 */
public class GeneralName implements ASN1Object {

private byte[] encoding;

/**
 * Reads a GeneralName.
 *
 * @param   in the stream from which to input.
 * @exception IOException if an I/O error occurs or the input is no GeneralName
 */
public GeneralName(InputStream in) throws IOException {

    encoding = ASN1Header.inputElement(in);
    if ((encoding[0] & 0xc0) != 0x80)
        throw new ASN1FormatException("GeneralName expected");

}

/**
 * Constructs a directoryName.
 *
 * @param   name the distinguished name
 */
public GeneralName(X500Name name) {

    // Name is a CHOICE, so the [4] tag is explicit.
    encoding = Utils.toBytes(new ASN1GenericConstructed(name, 4));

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
 * Returns the name: a directoryName as its distinguished name, an rfc822Name, a dNSName or a
 * URI as its text, another choice as its encoding in hexadecimal.
 */
public String toString() {

    int tag = encoding[0] & 0x1f;
    try {
        InputStream in = new ByteArrayInputStream(encoding);
        if (tag == 4)
            return new X500Name(new ASN1ConstructedInputStream(in, 4)).toString();
        if (tag == 1 || tag == 2 || tag == 6)
            return new String(new ASN1Header(in).inputContents(in), StandardCharsets.ISO_8859_1);
    } catch (IOException e) {
        // Contents that do not fit their choice are shown in hexadecimal.
    }
    return Utils.toHexString(encoding);

}

}
