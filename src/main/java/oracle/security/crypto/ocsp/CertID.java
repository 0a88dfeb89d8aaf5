package oracle.security.crypto.ocsp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

import oracle.security.crypto.asn1.ASN1FormatException;
import oracle.security.crypto.asn1.ASN1Integer;
import oracle.security.crypto.asn1.ASN1Object;
import oracle.security.crypto.asn1.ASN1OctetString;
import oracle.security.crypto.asn1.ASN1Sequence;
import oracle.security.crypto.asn1.ASN1SequenceInputStream;
import oracle.security.crypto.cert.X509;
import oracle.security.crypto.core.AlgID;
import oracle.security.crypto.core.AlgorithmIdentifier;
import oracle.security.crypto.core.AlgorithmIdentifierException;
import oracle.security.crypto.core.MessageDigest;
import oracle.security.crypto.util.Utils;

/**
 * CertID is an implementation of the OCSP CertID structure:
 *
 *  <pre>
 *  CertID             ::=      SEQUENCE {
 *      hashAlgorithm           AlgorithmIdentifier,
 *      issuerNameHash          OCTET STRING, -- Hash of Issuer's DN
 *      issuerKeyHash           OCTET STRING, -- Hash of Issuer's 
 *                                            -- public key (excluding
 *                                            -- the tag and length fields)
 *      serialNumber            CertificateSerialNumber }
 *  </pre>
 *
 * @see      OCSP
 */
public class CertID implements ASN1Object {

/**
 * Digest algorithm used for both hashes. equals compares it too, so CertIDs built with different
 * digests never match, even for the same certificate.
 */
private AlgorithmIdentifier   hashAlgID;
private byte[]                nameHash;
private byte[]                keyHash;
private BigInteger            serialNo;
/**
 * Cached encoding, built on first output or length. Only input clears it.
 */
private ASN1Sequence          cid;

/**
 * Constructs a CertID object which represents a certificate serial number of a  
 * given issuer's certificate and the cryptographic attributes of a SHA-1
 * hash function.
 *
 * @param   subjectCert         the certificate to test
 * @param   issuerCert          the issuer
 * @exception AlgorithmIdentifierException if the algorithm is not recognized or unsupported
 * @exception IOException if an I/O error occurs
 */
public CertID(X509 subjectCert, X509 issuerCert)
throws AlgorithmIdentifierException, IOException {

    // SHA-1 is the default digest.
    this(subjectCert, issuerCert, AlgID.sha_1);

}

/**
 * Constructs a CertID object which represents a certificate serial number of a
 * given issuer's certificate and the cryptographic attributes, including the
 * algorithm identifier, of a hash function.
 *
 * @param   subjectCert     the certificate to test
 * @param   issuerCert      the issuer
 * @param   hashAlgID       the hash algorithm
 * @exception AlgorithmIdentifierException if the algorithm is not recognized or unsupported
 * @exception IOException if an I/O error occurs
 */
public CertID(X509 subjectCert, X509 issuerCert, 
              AlgorithmIdentifier hashAlgID) 
throws AlgorithmIdentifierException, IOException {

    this.hashAlgID = hashAlgID;

    MessageDigest md = MessageDigest.getInstance(hashAlgID);

    // The name hash covers the issuer DN as recorded in the subject certificate, not the issuer
    // certificate's own subject.
    nameHash = md.computeDigest(Utils.toBytes(subjectCert.getIssuer()));
    // Only the public key contents are hashed, without the tag and length of their encoding, as
    // the structure above requires.
    keyHash  = md.computeDigest(Utils.toBytes(issuerCert.getPublicKey().getContents()));
    // The serial number comes from the subject certificate, so together with both hashes it names
    // one certificate of one issuer.
    serialNo = subjectCert.getSerialNo();

}

/**
 * Constructs a CertID object by inputting from an InputStream.
 *
 * @param      in the stream from which to input.
 * @exception  IOException if an I/O error occurs
 */
public CertID(InputStream in) throws IOException {

    input(in);

}

/**
 * Returns the hash algorithm identifier for the specified instance.
 *
 * @return  the hash algorithm identifier
 */
public AlgorithmIdentifier getHashAlgID() {

    return hashAlgID;

}

/**
 * Returns the issuer's name hash value for the specified instance.
 *
 * @return the cryptographic hash of an issuer's DN.
 */
public byte[] getIssuerNameHash() {

    return nameHash;

}

/**
 * Returns the issuer's key hash value for the specified instance.
 *
 * @return the cryptographic hash of an issuer's public key
 */
public byte[] getIssuerKeyHash() {

    return keyHash;

}

/**
 * Returns the serial number of the specified CertID object.
 *
 * @return  the certificate serial number.
 */
public BigInteger getSerialNo() {

    return serialNo;

}

/**
 * Compares a CertID built from the given certificates to this object.
 *
 * @param   subjectCert     the certificate to test
 * @param   issuerCert      the issuer
 * @return  true if it passed the test
 * @exception AlgorithmIdentifierException if the algorithm is not recognized or unsupported
 * @exception IOException if an I/O error occurs
 */
public boolean compareTo(X509 subjectCert, X509 issuerCert) 
throws AlgorithmIdentifierException, IOException {

    return compareTo(subjectCert, issuerCert, AlgID.sha_1);

}

/**
 * Compares a CertID built from the given certificates to this object.
 *
 * @param   subjectCert     the certificate to test
 * @param   issuerCert      the issuer
 * @param   hashAlgID       the message digest algorithm
 * @return  true if it passed the test
 * @exception AlgorithmIdentifierException if the algorithm is not recognized or unsupported
 * @exception IOException if an I/O error occurs
 */
public boolean compareTo(X509 subjectCert, X509 issuerCert, 
                         AlgorithmIdentifier hashAlgID) 
throws AlgorithmIdentifierException, IOException {

    // Builds a CertID from the certificates and compares all four fields. If the given algorithm
    // differs from the one this object carries, the result is false.
    return this.equals(new CertID(subjectCert, issuerCert, hashAlgID));

}

/**
 * Checks if the other object is equal to this object.
 *
 * @param   otherObj   other object. 
 */
public boolean equals(Object otherObj) {

    if (!(otherObj instanceof CertID))
        return false;

    CertID that = (CertID)otherObj;

    if (!this.getHashAlgID().equals(that.getHashAlgID()))
        return false;

    // Compares the hash bytes by content, not by array identity.
    if (!Utils.areEqual(this.getIssuerNameHash(), that.getIssuerNameHash()))
        return false;

    if (!Utils.areEqual(this.getIssuerKeyHash(), that.getIssuerKeyHash()))
        return false;

    if (!this.getSerialNo().equals(that.getSerialNo()))
        return false;

    return true;
}

/**
 * Returns the hash code for this object.
 */
public int hashCode() {

    // XOR of the same four fields that equals compares, so equal CertIDs give equal hash codes.
    // Equal byte arrays produce equal strings here.
    return hashAlgID.hashCode() ^
           new String(nameHash).hashCode() ^
           new String(keyHash).hashCode() ^
           serialNo.hashCode();
}

/**
 * Inputs a CertID object from a stream.
 *
 * @param      in the stream from which to input.
 * @exception  IOException if an I/O error occurs
 */
public void input(InputStream in) throws IOException {

    try {
        // Drops the cached encoding before any field is replaced, so output and length reflect the
        // newly read values.
        reset();

        ASN1SequenceInputStream s = new ASN1SequenceInputStream(in);
        // Fields are read in the order of the CertID SEQUENCE. Reordering these reads breaks
        // decoding.
        this.hashAlgID = new AlgorithmIdentifier(s);
        nameHash = ASN1OctetString.inputValue(s);
        keyHash  = ASN1OctetString.inputValue(s);
        serialNo  = ASN1Integer.inputValue(s);
        // Ends the sequence after the fourth field.
        s.terminate();
    }
    catch (ClassCastException e) {
        // A wrong element type in the stream is reported as a format error rather than a cast
        // failure.
        throw new ASN1FormatException(e.toString());
    }
    catch (IndexOutOfBoundsException e) {
        throw new ASN1FormatException(e.toString());
    }

}

/**
 * Returns the ASN.1 object representation of this object as a sequence.
 *
 * @return  the ASN.1 object representation of this object as a sequence.
 */
private ASN1Sequence toASN1Sequence() {

    // Returned as first built. Only input clears the cache.
    if (cid != null)
        return cid; // cached copy

    cid = new ASN1Sequence();
    // Elements are added in the order of the CertID SEQUENCE, matching input.
    cid.addElement(hashAlgID);
    cid.addElement(new ASN1OctetString(nameHash));
    cid.addElement(new ASN1OctetString(keyHash));
    cid.addElement(new ASN1Integer(serialNo));

    return cid;

}

/**
 * Outputs this object to the specified stream.
 *
 * @param    out the stream to which to write this object.
 * @exception  IOException if an I/O error occurs
 */
public void output(OutputStream out) throws IOException {

    toASN1Sequence().output(out);

}

/**
 * Gets the length of this object.
 */
public int length() {

    return toASN1Sequence().length();

}

/**
 * Forces toASN1Sequence to rebuild from the current fields.
 */
private void reset() {

    cid = null;

}

/**
 * Returns a string representation of this object.
 *
 * @return a string representation of this object.
 */
public String toString() {

    return "hashAlgID = " + hashAlgID +
           "; nameHash = " + Utils.toHexString(nameHash) +
           "; keyHash = " + Utils.toHexString(keyHash) +
           "; serialNo = " + serialNo;
}

}
