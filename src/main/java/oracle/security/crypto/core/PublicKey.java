package oracle.security.crypto.core;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import oracle.security.crypto.asn1.ASN1BitString;
import oracle.security.crypto.asn1.ASN1Header;
import oracle.security.crypto.asn1.ASN1Object;
import oracle.security.crypto.asn1.ASN1SequenceInputStream;

/**
 * A public key, read from a certificate's SubjectPublicKeyInfo:
 *
 *  <pre>
 *  SubjectPublicKeyInfo  ::=  SEQUENCE  {
 *      algorithm            AlgorithmIdentifier,
 *      subjectPublicKey     BIT STRING  }
 *  </pre>
 */
public class PublicKey {

private byte[] encoding;
private byte[] contents;

/**
 * Reads a SubjectPublicKeyInfo.
 *
 * @param   in the stream from which to input.
 * @exception IOException if an I/O error occurs or the input is malformed
 */
public PublicKey(InputStream in) throws IOException {

    encoding = ASN1Header.inputElement(in);
    ASN1SequenceInputStream spki =
        new ASN1SequenceInputStream(new ByteArrayInputStream(encoding));
    new AlgorithmIdentifier(spki);
    contents = ASN1BitString.inputValue(spki);
    spki.terminate();

}

/**
 * Returns the key without its algorithm: the octets of the subjectPublicKey BIT STRING, for
 * RSA the RSAPublicKey SEQUENCE. OCSP hashes them in CertID and in a responder ID by key.
 */
public ASN1Object getContents() {

    return new ASN1Object() {
        public void output(OutputStream out) throws IOException {
            out.write(contents);
        }
        public int length() {
            return contents.length;
        }
    };

}

/**
 * Returns the key for the JDK; RSA keys only.
 *
 * @exception InvalidKeyException if the key is not an RSA key
 */
java.security.PublicKey toJavaKey() throws InvalidKeyException {

    try {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoding));
    } catch (GeneralSecurityException e) {
        throw new InvalidKeyException(e.toString());
    }

}

}
