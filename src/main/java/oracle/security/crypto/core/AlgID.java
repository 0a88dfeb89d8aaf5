package oracle.security.crypto.core;

import oracle.security.crypto.asn1.ASN1ObjectID;

/**
 * Algorithm identifiers of the digests and signatures supported.
 *
 * @see MessageDigest
 * @see Signature
 */
public interface AlgID {

/**
 * SHA-1, 1.3.14.3.2.26: the default digest of a CertID.
 */
public static final AlgorithmIdentifier sha_1 =
    new AlgorithmIdentifier(new ASN1ObjectID("1.3.14.3.2.26"));

/**
 * SHA-256, 2.16.840.1.101.3.4.2.1.
 */
public static final AlgorithmIdentifier sha_256 =
    new AlgorithmIdentifier(new ASN1ObjectID("2.16.840.1.101.3.4.2.1"));

/**
 * RSA signature with SHA-256, 1.2.840.113549.1.1.11.
 */
public static final AlgorithmIdentifier sha256WithRSAEncryption =
    new AlgorithmIdentifier(new ASN1ObjectID("1.2.840.113549.1.1.11"));

}
