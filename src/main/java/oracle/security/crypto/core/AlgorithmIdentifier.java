package oracle.security.crypto.core;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import oracle.security.crypto.asn1.ASN1Header;
import oracle.security.crypto.asn1.ASN1Null;
import oracle.security.crypto.asn1.ASN1Object;
import oracle.security.crypto.asn1.ASN1ObjectID;
import oracle.security.crypto.asn1.ASN1Sequence;
import oracle.security.crypto.asn1.ASN1SequenceInputStream;
import oracle.security.crypto.util.Utils;

/**
 * An algorithm identifier:
 *
 *  <pre>
 *  AlgorithmIdentifier  ::=  SEQUENCE  {
 *      algorithm               OBJECT IDENTIFIER,
 *      parameters              ANY DEFINED BY algorithm OPTIONAL  }
 *  </pre>
 *
 * It keeps its encoding, so one read from a stream writes back byte for byte.
 *
 * @see AlgID
 */
public class AlgorithmIdentifier implements ASN1Object {

/**
 * The algorithm; the digest and signature look-ups go by it.
 */
ASN1ObjectID oid;
private byte[] encoding;

/**
 * Constructs an algorithm identifier with NULL parameters, as other encoders write them for
 * the algorithms of AlgID.
 *
 * @param   oid the algorithm
 */
public AlgorithmIdentifier(ASN1ObjectID oid) {

    this.oid = oid;
    ASN1Sequence seq = new ASN1Sequence();
    seq.addElement(oid);
    seq.addElement(new ASN1Null());
    encoding = Utils.toBytes(seq);

}

/**
 * Reads an algorithm identifier.
 *
 * @param   in the stream from which to input.
 * @exception IOException if an I/O error occurs or the input is malformed
 */
public AlgorithmIdentifier(InputStream in) throws IOException {

    encoding = ASN1Header.inputElement(in);
    ASN1SequenceInputStream seq =
        new ASN1SequenceInputStream(new ByteArrayInputStream(encoding));
    oid = new ASN1ObjectID(seq);
    // The parameters, of any type, stay in the encoding.
    if (seq.hasMoreData())
        ASN1Header.inputElement(seq);
    seq.terminate();

}

/**
 * Checks if the other object has the same algorithm and parameters.
 */
public boolean equals(Object otherObj) {

    return otherObj instanceof AlgorithmIdentifier
        && Utils.areEqual(encoding, ((AlgorithmIdentifier)otherObj).encoding);

}

/**
 * Returns the hash code for this object.
 */
public int hashCode() {

    return Arrays.hashCode(encoding);

}

/**
 * Writes the DER encoding.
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
 * Returns the algorithm's object identifier in dotted form.
 */
public String toString() {

    return oid.toString();

}

}
