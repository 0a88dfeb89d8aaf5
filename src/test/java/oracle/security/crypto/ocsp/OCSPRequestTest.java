/*
 * Checks OCSPRequest end to end. It covers building requests that match another tool's bytes,
 * carrying a requestor and extensions at both levels, reading DER with a nonce or a signature,
 * refusing malformed input and versions other than v1, and signing and verifying. roundTrip
 * encodes and parses again, so each test can check what survives.
 */
package oracle.security.crypto.ocsp;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Enumeration;

import oracle.security.crypto.cert.GeneralName;
import oracle.security.crypto.cert.X509;
import oracle.security.crypto.core.AlgID;
import oracle.security.crypto.core.SignatureException;
import oracle.security.crypto.util.Utils;
import oracle.security.crypto.util.VersionException;
import org.junit.Test;

public class OCSPRequestTest {

/**
 * JUnit makes a new instance for each test, so the certificates are loaded afresh each time.
 */
private X509 ca, alice, bob;

public OCSPRequestTest() throws Exception {

    ca = Vectors.cert("ca");
    alice = Vectors.cert("alice");
    bob = Vectors.cert("bob");

}

private static OCSPRequest roundTrip(OCSPRequest req) throws Exception {

    byte[] der = Utils.toBytes(req);
    // length() must predict the encoded size exactly, not only produce input the parser accepts.
    assertEquals(der.length, req.length());
    return new OCSPRequest(new ByteArrayInputStream(der));

}

/** Job 1: the request for alice and bob is what openssl writes, byte for byte. */
@Test
public void buildsTheRequestOtherSoftwareWrites() throws Exception {

    OCSPRequest req = new OCSPRequest(alice, ca);
    // Alice's request is added before bob's, matching the order in the file.
    req.addRequest(bob, ca);
    assertArrayEquals(Vectors.bytes("req.der"), Utils.toBytes(req));

}

/** Job 1 with every optional part: they all survive a DER round trip. */
@Test
public void buildsRequestorAndExtensions() throws Exception {

    // The nonce on the single request is separate from the one on the whole request below.
    SingleRequest single = new SingleRequest(ca, bob, AlgID.sha_256);
    single.addSingleReqExtension(new NonceExtension(new byte[] { 9 }));
    OCSPRequest req = new OCSPRequest(single);
    // The requestor is a directory name, taken from the CA certificate's issuer.
    req.setRequestor(new GeneralName(ca.getIssuer()));
    req.addReqExtension(new NonceExtension(new byte[] { 1, 2, 3 }));

    OCSPRequest back = roundTrip(req);
    assertEquals("CN=Example Test CA,O=Example", back.getRequestor().toString());
    assertArrayEquals(new byte[] { 1, 2, 3 },
        ((NonceExtension)back.getReqExtension(OCSP.id_pkix_ocsp_nonce)).getNonce());
    SingleRequest backSingle = (SingleRequest)back.requests().nextElement();
    assertEquals(new CertID(bob, ca, AlgID.sha_256), backSingle.getCertID());
    assertArrayEquals(new byte[] { 9 },
        backSingle.getSingleReqExtension(OCSP.id_pkix_ocsp_nonce).getValue());

}

/** SingleRequest takes the issuer first, as its javadoc says. */
@Test
public void singleRequestTakesTheIssuerFirst() throws Exception {

    assertEquals(new CertID(alice, ca), new SingleRequest(ca, alice).getCertID());
    assertEquals(new CertID(alice, ca, AlgID.sha_256),
                 new SingleRequest(ca, alice, AlgID.sha_256).getCertID());

}

/** Job 2: a request read from DER hands back its CertIDs and a NonceExtension. */
@Test
public void readsARequest() throws Exception {

    OCSPRequest req = new OCSPRequest(Vectors.open("req-nonce.der"));
    Enumeration requests = req.requests();
    CertID certID = ((SingleRequest)requests.nextElement()).getCertID();
    // The file carries one single request.
    assertFalse(requests.hasMoreElements());
    assertEquals(new BigInteger("1001", 16), certID.getSerialNo());
    NonceExtension nonce = (NonceExtension)req.getReqExtension(OCSP.id_pkix_ocsp_nonce);
    assertEquals("0410D97863F039E5A4E9B7AF04065CD3F360", Utils.toHexString(nonce.getNonce()));
    // An unsigned request has no signature value.
    assertNull(req.getSigBytes());
    assertArrayEquals(Vectors.bytes("req-nonce.der"), Utils.toBytes(req));

}

@Test
public void rejectsMalformedRequests() throws Exception {

    byte[] der = Vectors.bytes("req.der");
    // One input is not DER at all, and the other is a request cut short by five bytes; both must
    // give MalformedRequestException.
    byte[][] malformed = {
        "GET / HTTP/1.0".getBytes(),
        Arrays.copyOf(der, der.length - 5),
    };
    for (int i = 0; i < malformed.length; i++) {
        try {
            new OCSPRequest(new ByteArrayInputStream(malformed[i]));
            fail("read malformed request " + i);
        } catch (MalformedRequestException e) {
            // expected
        }
    }

}

@Test(expected = VersionException.class)
public void rejectsVersionOtherThanV1() throws Exception {

    // SEQUENCE { SEQUENCE { [0] { INTEGER 1 }, SEQUENCE {} } }: version 1, which is v2
    byte[] der = { 0x30, 0x09, 0x30, 0x07, (byte)0xa0, 0x03, 0x02, 0x01, 0x01, 0x30, 0x00 };
    new OCSPRequest(new ByteArrayInputStream(der));

}

/** Job 3: a signature verifies with the signer's key only, and only over what was signed. */
@Test
public void signsAndVerifies() throws Exception {

    OCSPRequest req = new OCSPRequest(alice, ca);
    // The certificate added travels with the signature; the round trip below shows that the CA's
    // RSA key gave sha256WithRSAEncryption.
    req.sign(Vectors.caKey());
    req.addSigVerifyCert(ca);
    assertTrue(req.verifySignature(ca.getPublicKey()));
    // Alice's key did not sign, so the same bytes fail.
    assertFalse(req.verifySignature(alice.getPublicKey()));

    OCSPRequest back = roundTrip(req);
    assertEquals(AlgID.sha256WithRSAEncryption, back.getSigAlgID());
    assertEquals(1, back.getSigVerifyCerts().size());
    assertTrue(back.verifySignature(ca.getPublicKey()));

    // Adding a request after signing changes the signed data, so the old signature no longer
    // matches.
    back.addRequest(bob, ca);
    assertFalse(back.verifySignature(ca.getPublicKey()));

    // Signing again with the algorithm named replaces the signature, which then verifies after a
    // round trip.
    req.sign(Vectors.caKey(), AlgID.sha256WithRSAEncryption);
    assertTrue(roundTrip(req).verifySignature(ca.getPublicKey()));

}

@Test
public void verifiesARequestSignedByOtherSoftware() throws Exception {

    OCSPRequest req = new OCSPRequest(Vectors.open("req-signed.der"));
    assertEquals("CN=alice,O=Example", req.getRequestor().toString());
    // The signer's certificate travels in the request, and its key checks the signature, while the
    // CA's key does not.
    assertTrue(req.verifySignature(((X509)req.getSigVerifyCerts().elementAt(0)).getPublicKey()));
    assertFalse(req.verifySignature(ca.getPublicKey()));
    assertArrayEquals(Vectors.bytes("req-signed.der"), Utils.toBytes(req));

}

@Test(expected = SignatureException.class)
public void aDigestIsNoSignatureAlgorithm() throws Exception {

    // SHA-1 is a digest, not a signature algorithm, so signing fails.
    new OCSPRequest(alice, ca).sign(Vectors.caKey(), AlgID.sha_1);

}

}
