/*
 * JUnit tests that build, sign, encode and parse OCSP responses, and that read stored DER vectors.
 * The constructor loads the fixture certificates through Vectors. The roundTrip helper encodes a
 * response, checks its reported length against the bytes and parses it back, so each test compares
 * what it wrote with what it reads. Successful responses carry a BasicOCSPResponse whose responder
 * is given either by name or by key hash, while error responses carry only a status. Other tests
 * change a single byte of a stored vector to check that values the parser does not know are
 * rejected.
 */
package oracle.security.crypto.ocsp;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.util.Date;
import java.util.Enumeration;

import oracle.security.crypto.asn1.ASN1FormatException;
import oracle.security.crypto.cert.CRLReason;
import oracle.security.crypto.cert.X509;
import oracle.security.crypto.ocsp.OCSPResponse.RespStatus;
import oracle.security.crypto.ocsp.SingleBasicResponse.CertStatus;
import oracle.security.crypto.util.InvalidInputException;
import oracle.security.crypto.util.Utils;
import org.junit.Test;

public class OCSPResponseTest {

/**
 * Shared fixtures: in every CertID here, ca is passed as the issuer of alice or bob, and ca's
 * public key is used for every signature check.
 */
private X509 ca, alice, bob;

/**
 * JUnit 4 creates a new instance for each test method, so these certificates are loaded again for
 * every test.
 */
public OCSPResponseTest() throws Exception {

    ca = Vectors.cert("ca");
    alice = Vectors.cert("alice");
    bob = Vectors.cert("bob");

}

private static OCSPResponse roundTrip(OCSPResponse resp) throws Exception {

    byte[] der = Utils.toBytes(resp);
    // Asserts that length() gives exactly the number of bytes the writer produced, for every
    // response that is round-tripped.
    assertEquals(der.length, resp.length());
    return new OCSPResponse(new ByteArrayInputStream(der));

}

/** Job 6: a signed basic response, by key hash, reads back and verifies. */
@Test
public void buildsAndSignsABasicResponse() throws Exception {

    Date now = new Date();
    // Built from the CA public key, so the responder is identified by key hash: the parsed
    // response has no responder name, and its key hash equals the issuer key hash that CertID
    // computes for alice under ca.
    BasicOCSPResponse basic = new BasicOCSPResponse(ca.getPublicKey());
    basic.addResponse(new SingleBasicResponse(new CertID(alice, ca), CertStatus.GOOD, now));
    basic.addRespExtension(new NonceExtension(new byte[] { 4, 1, 7 }));
    basic.addRespExtension(new ArchiveCutOffExtension(now));
    basic.sign(Vectors.caKey());
    // An encoding made before the certificate is added is not written again.
    basic.length();
    // Added after signing and after length(), yet the parsed response still lists exactly one
    // certificate.
    basic.addSigVerifyCert(ca);

    OCSPResponse back = roundTrip(new OCSPResponse(RespStatus.SUCCESSFUL, basic));
    assertSame(RespStatus.SUCCESSFUL, back.getRespStatus());
    assertEquals(OCSP.id_pkix_ocsp_basic, back.getResponseType());
    BasicOCSPResponse read = (BasicOCSPResponse)back.getResponseInfo();
    assertNull(read.getResponder());
    assertArrayEquals(new CertID(alice, ca).getIssuerKeyHash(), read.getResponderKeyHash());
    // Compared in whole seconds, since any millisecond part of now may not survive the encoding.
    assertEquals(now.getTime() / 1000, read.getProducedAt().getTime() / 1000);
    assertArrayEquals(new byte[] { 4, 1, 7 },
        ((NonceExtension)read.getRespExtension(OCSP.id_pkix_ocsp_nonce)).getNonce());
    assertEquals(1, read.getSigVerifyCerts().size());
    assertTrue(read.verifySignature(ca.getPublicKey()));
    // A different key must fail, so verification does not simply pass for any key.
    assertFalse(read.verifySignature(alice.getPublicKey()));

}

/** Job 6 by name: the responder name comes back. */
@Test
public void namesTheResponder() throws Exception {

    // Built from a name, so the key hash reads back null, and with no certificate added the
    // certificate list is null rather than empty.
    BasicOCSPResponse basic = new BasicOCSPResponse(ca.getIssuer());
    basic.sign(Vectors.caKey());
    OCSPResponse back = roundTrip(new OCSPResponse(RespStatus.SUCCESSFUL, basic));
    BasicOCSPResponse read = (BasicOCSPResponse)back.getResponseInfo();
    assertEquals("CN=Example Test CA,O=Example", read.getResponder().toString());
    assertNull(read.getResponderKeyHash());
    assertNull(read.getSigVerifyCerts());
    assertTrue(read.verifySignature(ca.getPublicKey()));

}

/**
 * Encoding a basic response that sign() was never called on throws IllegalStateException.
 */
@Test(expected = IllegalStateException.class)
public void refusesToWriteAnUnsignedResponse() throws Exception {

    BasicOCSPResponse basic = new BasicOCSPResponse(ca.getIssuer());
    Utils.toBytes(new OCSPResponse(RespStatus.SUCCESSFUL, basic));

}

/** Job 7: each error status reads back as the same constant, with no response info. */
@Test
public void writesErrorResponses() throws Exception {

    RespStatus[] statuses = { RespStatus.MALFORMED_REQUEST, RespStatus.INTERNAL_ERROR,
        RespStatus.TRY_LATER, RespStatus.SIG_REQUIRED, RespStatus.UNAUTHORIZED };
    for (int i = 0; i < statuses.length; i++) {
        OCSPResponse back = roundTrip(new OCSPResponse(statuses[i]));
        // assertSame shows that parsing yields the shared enum constant, not merely an equal
        // object.
        assertSame(statuses[i], back.getRespStatus());
        assertNull(back.getResponseInfo());
    }
    // SEQUENCE { ENUMERATED 3 }
    assertArrayEquals(new byte[] { 0x30, 0x03, 0x0a, 0x01, 0x03 },
                      Utils.toBytes(new OCSPResponse(RespStatus.TRY_LATER)));

}

@Test(expected = ASN1FormatException.class)
public void rejectsStatusCode4() throws Exception {

    // Same bytes as the TRY_LATER encoding except for the status value 4, which the parser refuses
    // with ASN1FormatException.
    new OCSPResponse(new ByteArrayInputStream(new byte[] { 0x30, 0x03, 0x0a, 0x01, 0x04 }));

}

/** Job 8: openssl's response by name, with alice good and bob revoked. */
@Test
public void readsAndChecksAResponse() throws Exception {

    OCSPResponse resp = new OCSPResponse(Vectors.open("resp.der"));
    assertSame(RespStatus.SUCCESSFUL, resp.getRespStatus());
    BasicOCSPResponse basic = (BasicOCSPResponse)resp.getResponseInfo();
    assertEquals("CN=Example Test CA,O=Example", basic.getResponder().toString());
    assertTrue(basic.verifySignature(ca.getPublicKey()));
    assertEquals(1, basic.getSigVerifyCerts().size());

    // Entries come back in stored order, alice then bob, and there are exactly two.
    Enumeration responses = basic.responses();
    SingleBasicResponse aliceResp = (SingleBasicResponse)responses.nextElement();
    SingleBasicResponse bobResp = (SingleBasicResponse)responses.nextElement();
    assertFalse(responses.hasMoreElements());
    assertTrue(aliceResp.getCertID().compareTo(alice, ca));
    assertSame(CertStatus.GOOD, aliceResp.getCertStatus());
    // 7 * 86400000 ms is seven days between thisUpdate and nextUpdate.
    assertEquals(7 * 86400000L,
        aliceResp.getNextUpdate().getTime() - aliceResp.getThisUpdate().getTime());
    assertTrue(bobResp.getCertID().compareTo(bob, ca));
    assertSame(CertStatus.REVOKED, bobResp.getCertStatus());
    // 2026-12-01 12:00:00 UTC
    assertEquals(new Date(1796126400000L), bobResp.getRevocationTime());
    assertEquals("keyCompromise", bobResp.getRevocationReason().toString());

    // Re-encoding the parsed response reproduces the stored bytes exactly, so nothing read is
    // dropped or rewritten.
    assertArrayEquals(Vectors.bytes("resp.der"), Utils.toBytes(resp));

}

/** Job 8: openssl's response by key hash echoes the request's nonce. */
@Test
public void readsAResponseByKeyHash() throws Exception {

    OCSPResponse resp = new OCSPResponse(Vectors.open("resp-keyid.der"));
    BasicOCSPResponse basic = (BasicOCSPResponse)resp.getResponseInfo();
    assertNull(basic.getResponder());
    assertArrayEquals(new CertID(alice, ca).getIssuerKeyHash(), basic.getResponderKeyHash());
    assertNull(basic.getSigVerifyCerts());
    assertTrue(basic.verifySignature(ca.getPublicKey()));

    // The nonce carried in the response must equal the value of the request's nonce extension.
    OCSPRequest req = new OCSPRequest(Vectors.open("req-nonce.der"));
    assertArrayEquals(req.getReqExtension(OCSP.id_pkix_ocsp_nonce).getValue(),
        ((NonceExtension)basic.getRespExtension(OCSP.id_pkix_ocsp_nonce)).getNonce());
    assertArrayEquals(Vectors.bytes("resp-keyid.der"), Utils.toBytes(resp));

}

@Test(expected = InvalidInputException.class)
public void rejectsAnUnknownResponseType() throws Exception {

    // Vectors.bytes reads a fresh array on each call, so this change does not reach other tests.
    byte[] der = Vectors.bytes("resp.der");
    // The last arc of id-pkix-ocsp-basic, at the end of the OID after the [0] and SEQUENCE
    // headers of responseBytes, becomes id-pkix-ocsp-nonce.
    assertEquals(0x01, der[25]);
    // With the type OID changed, the parser throws InvalidInputException instead of building a
    // basic response.
    der[25] = 0x02;
    new OCSPResponse(new ByteArrayInputStream(der));

}

}
