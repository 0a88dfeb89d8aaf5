package oracle.security.crypto.ocsp;

import java.io.IOException;
import java.io.InputStream;

import oracle.security.crypto.asn1.ASN1Null;
import oracle.security.crypto.asn1.ASN1ObjectID;
import oracle.security.crypto.cert.X509Extension;
import oracle.security.crypto.util.Utils;

/**
 * NoCheckExtension is an implementation of the OCSP no-check extension:
 *
 *  <pre>
 *  x509v3-ocsp-nocheck OBJECT ::= { id-pkix-ocsp 5 }
 *  </pre>
 *
 * @see      OCSP
 */
public class NoCheckExtension extends X509Extension {

/**
 * id-pkix-ocsp 5, as declared in OCSP.
 */
private static final ASN1ObjectID TYPE = OCSP.id_pkix_ocsp_nocheck;

/**
 * Constructs a non-critical no-check extension.
 */
public NoCheckExtension() {

    // Non-critical by default.
    this(false);

}

/**
 * Constructs a no-check extension with a boolean flag that specifies whether
 * this extension is critical.
 *
 * @param  isCritical    specifies whether this extension is critical.
 */
public NoCheckExtension(boolean isCritical) {

    // The value is the DER encoding of ASN.1 NULL. The extension carries no data, so only its
    // presence matters.
    super(TYPE, isCritical, Utils.toBytes(new ASN1Null()));

}

/**
 * Constructs a no-check extension from an input stream.
 *
 * @param   in the stream from which to input an object.
 * @exception  IOException if an I/O error occurs
 */
public NoCheckExtension(InputStream in) throws IOException {

    // Type, criticality and value all come from the stream.
    super(in);

}

/**
 * Returns a string representation of this extension.
 *
 * @return a string representation of this extension.
 */
public String toString() {

    return "no check extension";

}

}
