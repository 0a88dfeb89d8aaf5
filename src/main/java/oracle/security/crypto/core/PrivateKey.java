package oracle.security.crypto.core;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;

import oracle.security.crypto.asn1.ASN1Header;

/**
 * A private key to sign with, an RSA key.
 */
public class PrivateKey {

/**
 * The key that Signature hands to the JDK.
 */
java.security.PrivateKey key;

/**
 * Reads an unencrypted PKCS#8 PrivateKeyInfo holding an RSA key, in DER.
 *
 * @param   in the stream from which to input.
 * @exception InvalidKeyException if the key is not an RSA key or malformed
 * @exception IOException if an I/O error occurs or the input is malformed
 */
public PrivateKey(InputStream in) throws IOException, InvalidKeyException {

    byte[] encoding = ASN1Header.inputElement(in);
    try {
        key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(encoding));
    } catch (GeneralSecurityException e) {
        throw new InvalidKeyException(e.toString());
    }

}

}
