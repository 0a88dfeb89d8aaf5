package oracle.security.crypto.core;

import java.security.NoSuchAlgorithmException;

/**
 * A message digest of one of the algorithms of AlgID, computed by the JDK.
 */
public class MessageDigest {

private java.security.MessageDigest md;

private MessageDigest(java.security.MessageDigest md) {

    this.md = md;

}

/**
 * Returns a digest for an algorithm identifier: SHA-1 or SHA-256, with or without
 * parameters.
 *
 * @param   algID the digest algorithm
 * @exception AlgorithmIdentifierException if the algorithm is not supported
 */
public static MessageDigest getInstance(AlgorithmIdentifier algID)
throws AlgorithmIdentifierException {

    String name;
    if (algID.oid.equals(AlgID.sha_1.oid))
        name = "SHA-1";
    else if (algID.oid.equals(AlgID.sha_256.oid))
        name = "SHA-256";
    else
        throw new AlgorithmIdentifierException("Unsupported digest algorithm " + algID);

    try {
        return new MessageDigest(java.security.MessageDigest.getInstance(name));
    } catch (NoSuchAlgorithmException e) {
        throw new AlgorithmIdentifierException(e.toString());
    }

}

/**
 * Returns the digest of the data.
 *
 * @param   data the data to digest
 */
public byte[] computeDigest(byte[] data) {

    return md.digest(data);

}

}
