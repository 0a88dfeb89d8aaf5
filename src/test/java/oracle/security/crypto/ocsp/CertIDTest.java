/*
 * Checks CertID against the identifiers another tool wrote in req.der. Each matches only its own
 * certificate under the same hash algorithm. One built from the certificates equals the one read,
 * in value and hash code, while a SHA-256 CertID differs.
 */
package oracle.security.crypto.ocsp;

import static org.junit.Assert.*;

import java.util.Enumeration;

import oracle.security.crypto.cert.X509;
import oracle.security.crypto.core.AlgID;
import oracle.security.crypto.util.Utils;
import org.junit.Test;

public class CertIDTest {

/** Job 4: the CertIDs openssl wrote match alice and bob, and only them. */
@Test
public void matchesCertificates() throws Exception {

    X509 ca = Vectors.cert("ca"), alice = Vectors.cert("alice"), bob = Vectors.cert("bob");
    Enumeration requests = new OCSPRequest(Vectors.open("req.der")).requests();
    // The file holds alice's request first, then bob's.
    CertID aliceID = ((SingleRequest)requests.nextElement()).getCertID();
    CertID bobID = ((SingleRequest)requests.nextElement()).getCertID();

    assertTrue(aliceID.compareTo(alice, ca));
    assertTrue(bobID.compareTo(bob, ca, AlgID.sha_1));
    assertFalse(aliceID.compareTo(bob, ca));
    // Hashes made with another algorithm cannot match the stored ones.
    assertFalse(aliceID.compareTo(alice, ca, AlgID.sha_256));

    CertID built = new CertID(alice, ca);
    assertEquals("26D8772375B6E065B2A9BA9FA1DC713940FDEF4E",
                 Utils.toHexString(built.getIssuerNameHash()));
    assertEquals("0B541957484CFD63520F85CE18EF112F2EAAEBF6",
                 Utils.toHexString(built.getIssuerKeyHash()));
    // Built with the default algorithm, it equals the one read, so the default is the algorithm
    // the file used.
    assertEquals(aliceID, built);
    assertEquals(aliceID.hashCode(), built.hashCode());
    assertFalse(aliceID.equals(bobID));

    CertID sha256 = new CertID(alice, ca, AlgID.sha_256);
    // SHA-256 gives 32-byte hashes.
    assertEquals(32, sha256.getIssuerKeyHash().length);
    assertTrue(sha256.compareTo(alice, ca, AlgID.sha_256));
    assertFalse(sha256.equals(built));

}

}
