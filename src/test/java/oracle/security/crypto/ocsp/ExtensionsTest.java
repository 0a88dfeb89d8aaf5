/*
 * Builds a request that carries each OCSP extension, then encodes it and reads it back. Every
 * extension must return as its own class with its fields, and the bytes must re-encode unchanged.
 * A second read checks that setters on extensions taken from a stream add to or keep what was
 * read.
 */
package oracle.security.crypto.ocsp;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.util.Date;
import java.util.Enumeration;

import oracle.security.crypto.asn1.ASN1GenericPrimitive;
import oracle.security.crypto.asn1.ASN1Sequence;
import oracle.security.crypto.asn1.ASN1String;
import oracle.security.crypto.cert.AuthorityInfoAccess;
import oracle.security.crypto.cert.PKIX;
import oracle.security.crypto.cert.X509;
import oracle.security.crypto.util.Utils;
import org.junit.Test;

public class ExtensionsTest {

/** Job 11: each OCSP extension reads back out of a request as its own class. */
@Test
public void readsEachExtensionBackAsItsClass() throws Exception {

    X509 ca = Vectors.cert("ca");
    Date cutOff = new Date(1790000000000L);

    // AuthorityInfoAccess ::= SEQUENCE OF { id-ad-ocsp, [6] IA5String URI }
    ASN1Sequence desc = new ASN1Sequence();
    desc.addElement(PKIX.id_ad_ocsp);
    // 22 is the IA5String universal tag, and 6 is the GeneralName choice for a URI.
    desc.addElement(new ASN1GenericPrimitive(new ASN1String("http://127.0.0.1/ocsp", 22), 6));
    ASN1Sequence aia = new ASN1Sequence();
    aia.addElement(desc);
    // Parsing the encoded sequence gives an AuthorityInfoAccess whose bytes must later match aia.
    AuthorityInfoAccess access =
        new AuthorityInfoAccess(new ByteArrayInputStream(Utils.toBytes(aia)));

    CRLReferenceExtension crlRef = new CRLReferenceExtension("http://127.0.0.1/ca.crl");
    crlRef.setCrlNum(BigInteger.valueOf(42));
    crlRef.setCrlTime(cutOff);
    AcceptableResponseTypeExtension types =
        new AcceptableResponseTypeExtension(OCSP.id_pkix_ocsp_basic);
    types.addAcceptableResponse(OCSP.id_pkix_ocsp_crl);
    // basic is added twice but comes back once, so a repeated type is dropped.
    types.addAcceptableResponse(OCSP.id_pkix_ocsp_basic);

    OCSPRequest req = new OCSPRequest(Vectors.cert("alice"), ca);
    req.addReqExtension(new NonceExtension(new byte[] { 5, 6 }, true));
    req.addReqExtension(crlRef);
    req.addReqExtension(types);
    req.addReqExtension(new NoCheckExtension());
    req.addReqExtension(new ArchiveCutOffExtension(cutOff));
    req.addReqExtension(new ServiceLocatorExtension(ca.getIssuer(), access));

    OCSPRequest back = new OCSPRequest(new ByteArrayInputStream(Utils.toBytes(req)));

    assertArrayEquals(new byte[] { 5, 6 },
        ((NonceExtension)back.getReqExtension(OCSP.id_pkix_ocsp_nonce)).getNonce());

    CRLReferenceExtension crlBack =
        (CRLReferenceExtension)back.getReqExtension(OCSP.id_pkix_ocsp_crl);
    assertEquals("http://127.0.0.1/ca.crl", crlBack.getCrlUrl());
    assertEquals(BigInteger.valueOf(42), crlBack.getCrlNum());
    assertEquals(cutOff, crlBack.getCrlTime());

    Enumeration typesBack = ((AcceptableResponseTypeExtension)back.getReqExtension(
        OCSP.id_pkix_ocsp_response)).acceptableResponses();
    // The types keep the order they were added in, without the repeat.
    assertEquals(OCSP.id_pkix_ocsp_basic, typesBack.nextElement());
    assertEquals(OCSP.id_pkix_ocsp_crl, typesBack.nextElement());
    assertFalse(typesBack.hasMoreElements());

    assertTrue(back.getReqExtension(OCSP.id_pkix_ocsp_nocheck) instanceof NoCheckExtension);

    assertEquals(cutOff, ((ArchiveCutOffExtension)back.getReqExtension(
        OCSP.id_pkix_ocsp_archive_cutoff)).getArchiveCutOff());

    ServiceLocatorExtension locator = (ServiceLocatorExtension)back.getReqExtension(
        OCSP.id_pkix_ocsp_service_locator);
    assertEquals("CN=Example Test CA,O=Example", locator.getIssuer().toString());
    assertArrayEquals(Utils.toBytes(aia), Utils.toBytes(locator.getLocatorAccessInfo()));
    assertTrue(locator.getLocatorAccessInfo().toString().contains("http://127.0.0.1/ocsp"));

    // Re-encoding what was read gives the request's bytes, so no extension loses or reorders
    // fields.
    assertArrayEquals(Utils.toBytes(req), Utils.toBytes(back));

    // A setter called on extensions just read keeps what the stream held.
    back = new OCSPRequest(new ByteArrayInputStream(Utils.toBytes(req)));
    types = (AcceptableResponseTypeExtension)back.getReqExtension(OCSP.id_pkix_ocsp_response);
    // Adding to a list that was read appends after the two types already there, rather than
    // starting a new list.
    types.addAcceptableResponse(OCSP.id_pkix_ocsp_nonce);
    typesBack = types.acceptableResponses();
    assertEquals(OCSP.id_pkix_ocsp_basic, typesBack.nextElement());
    assertEquals(OCSP.id_pkix_ocsp_crl, typesBack.nextElement());
    assertEquals(OCSP.id_pkix_ocsp_nonce, typesBack.nextElement());
    locator = (ServiceLocatorExtension)back.getReqExtension(OCSP.id_pkix_ocsp_service_locator);
    // Clearing one field of a read extension leaves its other fields as read; the same holds for
    // the CRL reference below.
    locator.setLocatorAccessInfo(null);
    assertEquals("CN=Example Test CA,O=Example", locator.getIssuer().toString());
    crlBack = (CRLReferenceExtension)back.getReqExtension(OCSP.id_pkix_ocsp_crl);
    crlBack.setCrlUrl(null);
    assertEquals(BigInteger.valueOf(42), crlBack.getCrlNum());

}

}
