package oracle.security.crypto.cert;

import oracle.security.crypto.asn1.ASN1ObjectID;

/**
 * Object identifiers of the PKIX arc, id-pkix 1.3.6.1.5.5.7.
 */
public interface PKIX {

/**
 * Extended key purposes, id-pkix 3.
 */
public static final ASN1ObjectID id_kp = new ASN1ObjectID("1.3.6.1.5.5.7.3");

/**
 * The OCSP access method, id-ad 1 (id-ad is id-pkix 48).
 */
public static final ASN1ObjectID id_ad_ocsp = new ASN1ObjectID("1.3.6.1.5.5.7.48.1");

}
