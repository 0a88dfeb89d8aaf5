package oracle.security.crypto.cert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import oracle.security.crypto.asn1.ASN1Boolean;
import oracle.security.crypto.asn1.ASN1Object;
import oracle.security.crypto.asn1.ASN1ObjectID;
import oracle.security.crypto.asn1.ASN1OctetString;
import oracle.security.crypto.asn1.ASN1Sequence;
import oracle.security.crypto.asn1.ASN1SequenceInputStream;
import oracle.security.crypto.util.Utils;

/**
 * An extension:
 *
 *  <pre>
 *  Extension  ::=  SEQUENCE  {
 *      extnID      OBJECT IDENTIFIER,
 *      critical    BOOLEAN DEFAULT FALSE,
 *      extnValue   OCTET STRING  }
 *  </pre>
 *
 * Subclasses for particular extensions decode the value when a getter first asks for it.
 *
 * @see X509ExtensionSet
 */
public class X509Extension implements ASN1Object {

/**
 * The extension's identifier; X509ExtensionSet looks extensions up by it.
 */
ASN1ObjectID oid;
private boolean critical;
private byte[] value;

/**
 * False only for an extension read from a stream whose value a subclass has not decoded yet.
 */
protected boolean isDecoded = true;

/**
 * Constructs a non-critical extension with no value.
 *
 * @param   oid the extension's identifier
 */
public X509Extension(ASN1ObjectID oid) {

    this(oid, false);

}

/**
 * Constructs an extension with no value.
 *
 * @param   oid         the extension's identifier
 * @param   critical    whether the extension is critical
 */
public X509Extension(ASN1ObjectID oid, boolean critical) {

    this(oid, critical, null);

}

/**
 * Constructs an extension.
 *
 * @param   oid         the extension's identifier
 * @param   critical    whether the extension is critical
 * @param   value       the contents of extnValue
 */
public X509Extension(ASN1ObjectID oid, boolean critical, byte[] value) {

    this.oid = oid;
    this.critical = critical;
    this.value = value;

}

/**
 * Reads an extension.
 *
 * @param   in the stream from which to input.
 * @exception IOException if an I/O error occurs or the input is malformed
 */
public X509Extension(InputStream in) throws IOException {

    ASN1SequenceInputStream seq = new ASN1SequenceInputStream(in);
    oid = new ASN1ObjectID(seq);
    if (seq.getCurrentTag() == 1)
        critical = ASN1Boolean.inputValue(seq);
    value = ASN1OctetString.inputValue(seq);
    seq.terminate();
    isDecoded = false;

}

/**
 * Sets the contents of extnValue.
 */
public void setValue(byte[] value) {

    this.value = value;

}

/**
 * Returns the contents of extnValue.
 */
public byte[] getValue() {

    return value;

}

/**
 * Writes the DER encoding; critical is written only when true, its default being false.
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
    seq.addElement(oid);
    if (critical)
        seq.addElement(new ASN1Boolean(true));
    seq.addElement(new ASN1OctetString(value));
    return seq;

}

/**
 * Returns the identifier, the criticality and the value in hexadecimal.
 */
public String toString() {

    return "extension " + oid + (critical ? " (critical)" : "") + " = "
        + (value == null ? null : Utils.toHexString(value));

}

}
