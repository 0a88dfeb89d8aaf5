package oracle.security.crypto.cert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import oracle.security.crypto.asn1.ASN1Object;
import oracle.security.crypto.asn1.ASN1ObjectID;
import oracle.security.crypto.asn1.ASN1Sequence;
import oracle.security.crypto.asn1.ASN1SequenceInputStream;

/**
 * The Authority Information Access attribute:
 *
 *  <pre>
 *  AuthorityInfoAccessSyntax  ::= SEQUENCE SIZE (1..MAX) OF AccessDescription
 *
 *  AccessDescription  ::=  SEQUENCE {
 *      accessMethod          OBJECT IDENTIFIER,
 *      accessLocation        GeneralName  }
 *  </pre>
 */
public class AuthorityInfoAccess implements ASN1Object {

/**
 * Access methods (ASN1ObjectID) and their locations (GeneralName), index for index.
 */
private Vector methods = new Vector();
private Vector locations = new Vector();

/**
 * Reads an AuthorityInfoAccessSyntax.
 *
 * @param   in the stream from which to input.
 * @exception IOException if an I/O error occurs or the input is malformed
 */
public AuthorityInfoAccess(InputStream in) throws IOException {

    ASN1SequenceInputStream seq = new ASN1SequenceInputStream(in);
    while (seq.hasMoreData()) {
        ASN1SequenceInputStream desc = new ASN1SequenceInputStream(seq);
        methods.addElement(new ASN1ObjectID(desc));
        locations.addElement(new GeneralName(desc));
        desc.terminate();
    }
    seq.terminate();

}

/**
 * Writes the DER encoding.
 *
 * @exception IOException if an I/O error occurs
 */
public void output(OutputStream out) throws IOException {

    toASN1Sequence().output(out);

}

/**
 * Returns the length of the encoding.
 */
public int length() {

    return toASN1Sequence().length();

}

private ASN1Sequence toASN1Sequence() {

    ASN1Sequence seq = new ASN1Sequence();
    for (int i = 0; i < methods.size(); i++) {
        ASN1Sequence desc = new ASN1Sequence();
        desc.addElement((ASN1ObjectID)methods.elementAt(i));
        desc.addElement((GeneralName)locations.elementAt(i));
        seq.addElement(desc);
    }
    return seq;

}

/**
 * Returns the access methods and locations.
 */
public String toString() {

    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < methods.size(); i++)
        sb.append("accessMethod = ").append(methods.elementAt(i))
          .append(", accessLocation = ").append(locations.elementAt(i)).append("; ");
    return sb.toString();

}

}
