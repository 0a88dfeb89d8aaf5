/*
 * Checks Signature and the key and algorithm classes around it. A signature made with the CA key
 * verifies with the CA certificate's key, a value of the wrong size gives false rather than an
 * exception, and verify needs a public key. Digest and signature algorithms are not
 * interchangeable, EC keys are refused where they must sign or verify, and algorithm identifiers
 * keep their parameters as read.
 */
package oracle.security.crypto.core;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import oracle.security.crypto.ocsp.Vectors;
import oracle.security.crypto.util.Utils;
import org.junit.Test;

public class SignatureTest {

private static PublicKey caPublicKey() throws Exception {

    return Vectors.cert("ca").getPublicKey();

}

@Test
public void verifyAnswersFalseForAValueOfAnotherSize() throws Exception {

    // getInstance picks sha256WithRSAEncryption for the RSA key and sets it up for signing.
    Signature signer = Signature.getInstance(Vectors.caKey());
    assertEquals(AlgID.sha256WithRSAEncryption, signer.getAlgID());
    signer.setDocument(new byte[] { 1, 2, 3 });
    byte[] sig = signer.sign();

    Signature verifier = Signature.getInstance(AlgID.sha256WithRSAEncryption);
    verifier.setPublicKey(caPublicKey());
    verifier.setDocument(new byte[] { 1, 2, 3 });
    verifier.setSigBytes(sig);
    assertTrue(verifier.verify());
    // A one-byte value cannot be a signature of this key's size; verify turns the engine's
    // exception into false.
    verifier.setSigBytes(new byte[] { 1 });
    assertFalse(verifier.verify());

}

@Test(expected = AuthenticationException.class)
public void verifyNeedsAPublicKey() throws Exception {

    // No key was set, so verifying is still false and verify throws before the engine is used.
    Signature sig = Signature.getInstance(AlgID.sha256WithRSAEncryption);
    sig.setDocument(new byte[0]);
    sig.setSigBytes(new byte[0]);
    sig.verify();

}

@Test
public void rejectsUnknownAlgorithms() throws Exception {

    try {
        MessageDigest.getInstance(AlgID.sha256WithRSAEncryption);
        fail("a signature algorithm made a digest");
    } catch (AlgorithmIdentifierException e) {
        // expected
    }
    try {
        // getInstance accepts only the sha256WithRSAEncryption OID, so a digest identifier fails.
        Signature.getInstance(AlgID.sha_256);
        fail("a digest algorithm made a signature");
    } catch (AlgorithmIdentifierException e) {
        // expected
    }

}

@Test
public void rejectsKeysOfAnotherKind() throws Exception {

    // An EC key pair with the provider's default parameters.
    KeyPair ec = KeyPairGenerator.getInstance("EC").generateKeyPair();
    try {
        // Decoding an EC private key fails at construction.
        new PrivateKey(new ByteArrayInputStream(ec.getPrivate().getEncoded()));
        fail("took an EC private key");
    } catch (InvalidKeyException e) {
        // expected
    }
    PublicKey ecPublic = new PublicKey(new ByteArrayInputStream(ec.getPublic().getEncoded()));
    // The key's contents are there for hashing, whatever its kind: an uncompressed EC point.
    assertEquals(0x04, Utils.toBytes(ecPublic.getContents())[0]);
    try {
        // The EC public key was accepted by PublicKey, but the engine refuses it at initVerify,
        // which setPublicKey rethrows as this package's InvalidKeyException.
        Signature.getInstance(AlgID.sha256WithRSAEncryption).setPublicKey(ecPublic);
        fail("took an EC public key");
    } catch (InvalidKeyException e) {
        // expected
    }

}

@Test
public void keepsAlgorithmParametersAsRead() throws Exception {

    // SHA-1 without parameters: written back so, and still a SHA-1 digest.
    byte[] der = { 0x30, 0x07, 0x06, 0x05, 0x2b, 0x0e, 0x03, 0x02, 0x1a };
    AlgorithmIdentifier sha1 = new AlgorithmIdentifier(new ByteArrayInputStream(der));
    assertArrayEquals(der, Utils.toBytes(sha1));
    // Equality looks past the OID: the same SHA-1 identifier without parameters differs from
    // AlgID.sha_1. It still selects SHA-1, whose digest is 20 bytes.
    assertFalse(sha1.equals(AlgID.sha_1));
    assertEquals(20, MessageDigest.getInstance(sha1).computeDigest(new byte[0]).length);
    assertEquals(AlgID.sha_1,
        new AlgorithmIdentifier(new ByteArrayInputStream(Utils.toBytes(AlgID.sha_1))));

}

}
