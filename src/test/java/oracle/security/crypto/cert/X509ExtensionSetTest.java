/*
 * Checks that a certificate read from a shared stream stops at its own end and re-encodes as read.
 * It also checks that an extension set reads each extension as the class the global OIDManager
 * maps its identifier to, and falls back to X509Extension otherwise. The global manager is swapped
 * for the test and restored afterwards.
 */
package oracle.security.crypto.cert;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import oracle.security.crypto.asn1.ASN1ObjectID;
import oracle.security.crypto.ocsp.Vectors;
import oracle.security.crypto.util.OIDManager;
import oracle.security.crypto.util.Utils;
import org.junit.Test;

public class X509ExtensionSetTest {

@Test
public void readsExactlyOneCertificateAtATime() throws Exception {

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(Vectors.bytes("ca.der"));
    out.write(Vectors.bytes("alice.der"));
    // Both certificates sit back to back in one stream. Each X509 must consume only its own bytes,
    // or the second would start mid-certificate, and nothing may be left over.
    ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
    X509 ca = new X509(in);
    X509 alice = new X509(in);
    assertEquals(0, in.available());
    assertArrayEquals(Vectors.bytes("ca.der"), Utils.toBytes(ca));
    assertArrayEquals(Vectors.bytes("alice.der"), Utils.toBytes(alice));
    assertEquals("CN=Example Test CA,O=Example", alice.getIssuer().toString());
    assertEquals(0x1001, alice.getSerialNo().intValue());

}

@Test
public void readsExtensionsAsTheirMappedClass() throws Exception {

    ASN1ObjectID mapped = new ASN1ObjectID("1.2.3.4");
    ASN1ObjectID unmapped = new ASN1ObjectID("1.2.3.5");
    X509ExtensionSet set = new X509ExtensionSet();
    set.addExtension(new X509Extension(mapped, true, new byte[] { 1 }));
    set.addExtension(new X509Extension(unmapped, false, new byte[] { 2 }));
    byte[] der = Utils.toBytes(set);
    // critical TRUE is written, critical FALSE, the default, is not.
    assertArrayEquals(new byte[] { 0x30, 0x17,
        0x30, 0x0b, 0x06, 0x03, 0x2a, 0x03, 0x04, 0x01, 0x01, (byte)0xff, 0x04, 0x01, 0x01,
        0x30, 0x08, 0x06, 0x03, 0x2a, 0x03, 0x05, 0x04, 0x01, 0x02 }, der);

    // The new manager asks the current global one for anything it lacks, so only the one mapping
    // changes. The finally block restores the global manager, which is static and seen by every
    // other test.
    OIDManager global = OIDManager.getOIDManager();
    OIDManager manager = new OIDManager(global);
    manager.setMapping(mapped, "extension", NamedExtension.class);
    OIDManager.setOIDManager(manager);
    try {
        X509ExtensionSet back = new X509ExtensionSet(new ByteArrayInputStream(der));
        assertEquals(NamedExtension.class, back.getExtension(mapped).getClass());
        // The unmapped identifier has no class here or in a parent, so it reads as a plain
        // X509Extension with its value intact.
        assertEquals(X509Extension.class, back.getExtension(unmapped).getClass());
        assertArrayEquals(new byte[] { 2 }, back.getExtension(unmapped).getValue());
        assertNull(back.getExtension(new ASN1ObjectID("1.2.3.6")));
        assertArrayEquals(der, Utils.toBytes(back));
    } finally {
        OIDManager.setOIDManager(global);
    }

}

/**
 * Its only constructor takes the stream, so the set builds mapped extensions through it.
 */
public static class NamedExtension extends X509Extension {

    public NamedExtension(java.io.InputStream in) throws java.io.IOException {
        super(in);
    }

}

}
