/*
 * JUnit tests for the status entry of a single certificate. Each entry is built for bob's CertID
 * under ca, then encoded, checked for a length that matches its bytes and parsed back by
 * roundTrip. The tests cover revoked entries with and without a reason, and good and unknown
 * entries without optional fields. They also check that revocation details are dropped on a good
 * answer, that a revocation without a time is not written, and that an unknown status choice is
 * rejected.
 */
package oracle.security.crypto.ocsp;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.util.Date;

import oracle.security.crypto.cert.CRLReason;
import oracle.security.crypto.ocsp.SingleBasicResponse.CertStatus;
import oracle.security.crypto.util.InvalidFormatException;
import oracle.security.crypto.util.InvalidInputException;
import oracle.security.crypto.util.Utils;
import org.junit.Test;

public class SingleBasicResponseTest {

/**
 * Fixed instants, so round-tripped times compare exactly; REVOKED_AT comes before THIS_UPDATE.
 */
private static final Date THIS_UPDATE = new Date(1800000000000L);
private static final Date REVOKED_AT = new Date(1790000000000L);

private static SingleBasicResponse roundTrip(SingleBasicResponse resp) throws Exception {

    byte[] der = Utils.toBytes(resp);
    assertEquals(der.length, resp.length());
    return new SingleBasicResponse(new ByteArrayInputStream(der));

}

/**
 * Builds a new CertID on each call; tests compare parsed CertIDs to it with equals and use its
 * length() to locate the status byte.
 */
private static CertID certID() throws Exception {

    return new CertID(Vectors.cert("bob"), Vectors.cert("ca"));

}

/** Job 5: each status, with its revocation details, next update and extensions. */
@Test
public void answersEachStatus() throws Exception {

    SingleBasicResponse revoked = new SingleBasicResponse(certID(), CertStatus.REVOKED, THIS_UPDATE);
    revoked.setRevocationTime(REVOKED_AT);
    // Reason code 1, which reads back as keyCompromise.
    revoked.setRevocationReason(new CRLReason(1));
    // nextUpdate is one day (86400000 ms) after thisUpdate.
    revoked.setNextUpdate(new Date(THIS_UPDATE.getTime() + 86400000L));
    revoked.addSingleRespExtension(new ArchiveCutOffExtension(REVOKED_AT));

    SingleBasicResponse back = roundTrip(revoked);
    assertEquals(certID(), back.getCertID());
    assertSame(CertStatus.REVOKED, back.getCertStatus());
    assertEquals(REVOKED_AT, back.getRevocationTime());
    assertEquals("keyCompromise", back.getRevocationReason().toString());
    assertEquals(THIS_UPDATE, back.getThisUpdate());
    assertEquals(new Date(THIS_UPDATE.getTime() + 86400000L), back.getNextUpdate());
    assertEquals(REVOKED_AT, ((ArchiveCutOffExtension)back.getSingleRespExtension(
        OCSP.id_pkix_ocsp_archive_cutoff)).getArchiveCutOff());

    SingleBasicResponse noReason = new SingleBasicResponse(certID(), CertStatus.REVOKED, THIS_UPDATE);
    noReason.setRevocationTime(REVOKED_AT);
    // With no reason set, none is encoded, and the reason reads back null.
    assertNull(roundTrip(noReason).getRevocationReason());

    for (CertStatus status : new CertStatus[] { CertStatus.GOOD, CertStatus.UNKNOWN }) {
        back = roundTrip(new SingleBasicResponse(certID(), status, THIS_UPDATE));
        assertSame(status, back.getCertStatus());
        assertNull(back.getNextUpdate());
        // Optional fields that were never set read back null, not empty.
        assertNull(back.getSingleRespExtensions());
    }

}

@Test
public void ignoresRevocationDetailsOnAGoodAnswer() throws Exception {

    SingleBasicResponse good = new SingleBasicResponse(certID(), CertStatus.GOOD, THIS_UPDATE);
    // A GOOD entry does not keep revocation details: the time is null both before and after
    // encoding.
    good.setRevocationTime(REVOKED_AT);
    good.setRevocationReason(new CRLReason(1));
    assertNull(good.getRevocationTime());
    assertNull(roundTrip(good).getRevocationTime());

}

@Test(expected = InvalidFormatException.class)
public void refusesToWriteARevocationWithoutTime() throws Exception {

    SingleBasicResponse revoked = new SingleBasicResponse(certID(), CertStatus.REVOKED, THIS_UPDATE);
    try {
        Utils.toBytes(revoked);
        fail("wrote a revocation without time");
    } catch (InvalidFormatException e) {
        // expected, and again below: the refusal leaves no half-built entry behind
    }
    // This second write must throw again, and the exception named in the annotation satisfies the
    // test.
    Utils.toBytes(revoked);

}

@Test(expected = InvalidInputException.class)
public void rejectsAnUnknownStatusChoice() throws Exception {

    byte[] der = Utils.toBytes(new SingleBasicResponse(certID(), CertStatus.UNKNOWN, THIS_UPDATE));
    // The status follows the CertID: [2] IMPLICIT NULL becomes [3].
    int status = 2 + certID().length();
    assertEquals((byte)0x82, der[status]);
    der[status] = (byte)0x83;
    new SingleBasicResponse(new ByteArrayInputStream(der));

}

}
