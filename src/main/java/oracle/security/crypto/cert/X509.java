package oracle.security.crypto.cert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

import oracle.security.crypto.asn1.ASN1Header;
import oracle.security.crypto.asn1.ASN1Integer;
import oracle.security.crypto.asn1.ASN1Object;
import oracle.security.crypto.asn1.ASN1SequenceInputStream;
import oracle.security.crypto.core.AlgorithmIdentifier;
import oracle.security.crypto.core.PublicKey;

/**
 * An X.509 certificate, kept as its DER encoding. The fields OCSP needs are read from the
 * start of its TBSCertificate:
 *
 *  <pre>
 *  TBSCertificate  ::=  SEQUENCE  {
 *      version         [0]  EXPLICIT Version DEFAULT v1,
 *      serialNumber         CertificateSerialNumber,
 *      signature            AlgorithmIdentifier,
 *      issuer               Name,
 *      validity             Validity,
 *      subject              Name,
 *      subjectPublicKeyInfo SubjectPublicKeyInfo,
 *      ... }
 *  </pre>
 */
public class X509 implements ASN1Object {

private byte[] encoding;
private BigInteger serialNo;
private X500Name issuer;
private PublicKey publicKey;

/**
 * Reads exactly one DER certificate from a stream.
 *
 * @param   in the stream from which to input.
 * @exception IOException if an I/O error occurs or the input is malformed
 */
public X509(InputStream in) throws IOException {

    encoding = ASN1Header.inputElement(in);
    ASN1SequenceInputStream cert =
        new ASN1SequenceInputStream(new ByteArrayInputStream(encoding));
    ASN1SequenceInputStream tbs = new ASN1SequenceInputStream(cert);
    if (tbs.getCurrentTag() == 0)
        ASN1Header.inputElement(tbs);       // version
    serialNo = ASN1Integer.inputValue(tbs);
    new AlgorithmIdentifier(tbs);           // signature
    issuer = new X500Name(tbs);
    ASN1Header.inputElement(tbs);           // validity
    new X500Name(tbs);                      // subject
    publicKey = new PublicKey(tbs);

}

/**
 * Returns the issuer name, as encoded in this certificate.
 */
public X500Name getIssuer() {

    return issuer;

}

/**
 * Returns the serial number.
 */
public BigInteger getSerialNo() {

    return serialNo;

}

/**
 * Returns the subject's public key.
 */
public PublicKey getPublicKey() {

    return publicKey;

}

/**
 * Writes the DER encoding of this certificate.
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

}
