package oracle.security.crypto.cert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import oracle.security.crypto.asn1.ASN1GenericPrimitive;
import oracle.security.crypto.asn1.ASN1Integer;
import oracle.security.crypto.asn1.ASN1Object;

/**
 * The reason a certificate was revoked, CRLReason ::= ENUMERATED, with the codes of RFC 5280.
 */
public class CRLReason implements ASN1Object {

/**
 * Names of the reason codes; 7 is not used.
 */
private static final String[] NAMES = {
    "unspecified", "keyCompromise", "cACompromise", "affiliationChanged", "superseded",
    "cessationOfOperation", "certificateHold", null, "removeFromCRL", "privilegeWithdrawn",
    "aACompromise"
};

private int reason;

/**
 * Constructs a reason from its code, such as 1 for keyCompromise.
 *
 * @param   reason the RFC 5280 reason code
 */
public CRLReason(int reason) {

    this.reason = reason;

}

/**
 * Reads a CRLReason.
 *
 * @param   in the stream from which to input.
 * @exception IOException if an I/O error occurs or the input is malformed
 */
public CRLReason(InputStream in) throws IOException {

    // Read as OCSPResponse reads its ENUMERATED status: the contents taken as an INTEGER.
    reason = ((ASN1Integer)new ASN1GenericPrimitive(in).withTag(2)).intValue();

}

/**
 * Writes the DER encoding, an ENUMERATED.
 *
 * @exception IOException if an I/O error occurs
 */
public void output(OutputStream out) throws IOException {

    toASN1Object().output(out);

}

/**
 * Returns the length of the encoding.
 */
public int length() {

    return toASN1Object().length();

}

private ASN1Object toASN1Object() {

    return new ASN1GenericPrimitive(new ASN1Integer(reason), 10, 0);

}

/**
 * Returns the name of the reason, such as "keyCompromise".
 */
public String toString() {

    if (reason >= 0 && reason < NAMES.length && NAMES[reason] != null)
        return NAMES[reason];
    return "reason " + reason;

}

}
