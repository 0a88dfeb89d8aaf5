package oracle.security.crypto.core;

import java.security.NoSuchAlgorithmException;

/**
 * Makes and checks signatures over a document, computed by the JDK. The algorithm supported
 * is sha256WithRSAEncryption.
 *
 * @see AlgID
 */
public class Signature {

private AlgorithmIdentifier algID;
private java.security.Signature engine;
private boolean verifying;
private byte[] document;
private byte[] sigBytes;

private Signature(AlgorithmIdentifier algID, java.security.Signature engine) {

    this.algID = algID;
    this.engine = engine;

}

/**
 * Returns a signature set up for signing with a key, the algorithm chosen from the key: an
 * RSA key signs with sha256WithRSAEncryption.
 *
 * @param   key the private key
 * @exception SignatureException if the key cannot sign
 */
public static Signature getInstance(PrivateKey key) throws SignatureException {

    try {
        Signature sig = getInstance(AlgID.sha256WithRSAEncryption);
        sig.setPrivateKey(key);
        return sig;
    } catch (AlgorithmIdentifierException e) {
        throw new SignatureException(e.toString());
    } catch (InvalidKeyException e) {
        throw new SignatureException(e.toString());
    }

}

/**
 * Returns a signature for an algorithm identifier.
 *
 * @param   algID the signature algorithm
 * @exception AlgorithmIdentifierException if the algorithm is not a supported signature
 */
public static Signature getInstance(AlgorithmIdentifier algID)
throws AlgorithmIdentifierException {

    if (!algID.oid.equals(AlgID.sha256WithRSAEncryption.oid))
        throw new AlgorithmIdentifierException("Unsupported signature algorithm " + algID);
    try {
        return new Signature(algID, java.security.Signature.getInstance("SHA256withRSA"));
    } catch (NoSuchAlgorithmException e) {
        throw new AlgorithmIdentifierException(e.toString());
    }

}

/**
 * Sets the key to sign with.
 *
 * @exception InvalidKeyException if the key does not fit the algorithm
 */
public void setPrivateKey(PrivateKey key) throws InvalidKeyException {

    try {
        engine.initSign(key.key);
        verifying = false;
    } catch (java.security.InvalidKeyException e) {
        throw new InvalidKeyException(e.toString());
    }

}

/**
 * Sets the key to verify with.
 *
 * @exception InvalidKeyException if the key does not fit the algorithm
 */
public void setPublicKey(PublicKey key) throws InvalidKeyException {

    try {
        engine.initVerify(key.toJavaKey());
        verifying = true;
    } catch (java.security.InvalidKeyException e) {
        throw new InvalidKeyException(e.toString());
    }

}

/**
 * Sets the document that is signed or verified.
 */
public void setDocument(byte[] document) {

    this.document = document;

}

/**
 * Returns the algorithm identifier of this signature.
 */
public AlgorithmIdentifier getAlgID() {

    return algID;

}

/**
 * Signs the document with the private key.
 *
 * @return  the signature value
 * @exception SignatureException if no private key is set
 */
public byte[] sign() throws SignatureException {

    try {
        engine.update(document);
        return engine.sign();
    } catch (java.security.SignatureException e) {
        throw new SignatureException(e.toString());
    }

}

/**
 * Sets the signature value that verify checks.
 */
public void setSigBytes(byte[] sigBytes) {

    this.sigBytes = sigBytes;

}

/**
 * Checks the signature value against the document with the public key.
 *
 * @return  false if the signature does not match
 * @exception AuthenticationException if no public key is set
 */
public boolean verify() throws AuthenticationException {

    if (!verifying)
        throw new AuthenticationException("No public key set");
    try {
        engine.update(document);
        return engine.verify(sigBytes);
    } catch (java.security.SignatureException e) {
        // A value that is no signature of this key's size does not match either.
        return false;
    }

}

}
