package oracle.security.crypto.ocsp;

import java.io.IOException;
import java.io.InputStream;

import oracle.security.crypto.asn1.ASN1ObjectID;
import oracle.security.crypto.cert.X509Extension;
import oracle.security.crypto.util.Utils;

/**
 * NonceExtension is an implementation of the OCSP nonce extension:
 *
 *  <pre>
 *  id-pkix-ocsp-nonce OBJECT ::= {id-pkix-ocsp 2}
 *  OCSP nonce ::= OCTET STRING(SIZE(1..MAX)
 *  </pre>
 *
 * @see      OCSP
 */
public class NonceExtension extends X509Extension {

/**
 * id-pkix-ocsp 2, as declared in OCSP.
 */
private static final ASN1ObjectID TYPE = OCSP.id_pkix_ocsp_nonce;

/**
 * Constructs an OCSP nonce extension with no nonce.
 */
public NonceExtension() {

    // Only the type is set here. The nonce value is unset until it is read or supplied.
    super(TYPE);

}

/**
 * Constructs a non-critical OCSP nonce extension with the specified nonce.
 *
 * @param  nonce the nonce value.
 */
public NonceExtension(byte[] nonce) {

    this(nonce, false);

}

/**
 * Constructs an OCSP nonce extension with a boolean flag that specifies
 * whether the extension is critical.
 *
 * @param  nonce         the nonce value.
 * @param  isCritical    specifies whether this extension is critical.
 */
public NonceExtension(byte[] nonce, boolean isCritical) {

    // The nonce bytes become the extension value. Per the ASN.1 above, they must hold at least one
    // byte.
    super(TYPE, isCritical, nonce);

}

/**
 * Constructs an OCSP nonce extension object from an input stream.
 *
 * @param   in the stream from which to input an object.
 * @exception IOException if an I/O error occurs
 */
public NonceExtension(InputStream in) throws IOException {

    super(in);

}

/**
 * Returns the nonce value of this extension.
 * 
 * @return the nonce value
 */
public byte[] getNonce() {

    // The nonce is the raw extension value.
    return getValue();

}

/**
 * Returns a string representation of this extension.
 *
 * @return a string representation of this extension.
 */
public String toString() {

    // Hex form, since the nonce is arbitrary bytes.
    return "nonce extension = " + Utils.toHexString(getNonce());

}

}
