/*
 * Checks the ASN.1 DER readers and writers against hand-built octets. Wrong tags, truncated,
 * overlong and indefinite lengths, leftover content and bad values must raise ASN1FormatException,
 * while long-form lengths, implicit tags, both time types and object identifiers must read and
 * write exactly. Each case reads from an in-memory stream, so the tests also show how far a reader
 * consumes its input.
 */
package oracle.security.crypto.asn1;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Date;

import oracle.security.crypto.util.Utils;
import org.junit.Test;

public class ASN1ReaderTest {

/**
 * Takes ints so octets above 0x7f can be listed without casts; the cast keeps the low eight bits,
 * so 0x82 becomes the byte -126.
 */
private static InputStream in(int... octets) {

    byte[] b = new byte[octets.length];
    for (int i = 0; i < octets.length; i++)
        b[i] = (byte)octets[i];
    return new ByteArrayInputStream(b);

}

/**
 * A functional type whose method may throw any exception, so a lambda can call readers that throw
 * IOException.
 */
private interface Read {
    void from(InputStream in) throws Exception;
}

/**
 * Passes only on ASN1FormatException; any other exception escapes and fails the calling test.
 */
private static void assertMalformed(Read read, InputStream in) throws Exception {

    try {
        read.from(in);
        fail("read malformed input");
    } catch (ASN1FormatException e) {
        // expected
    }

}

@Test
public void rejectsAWrongTag() throws Exception {

    // Each input is well formed but of the wrong kind: 0x31 is a SET where a SEQUENCE is read,
    // 0x80 a primitive context tag where a constructed one is read, and 0x04 an OCTET STRING where
    // a time is read.
    assertMalformed(in -> new ASN1SequenceInputStream(in), in(0x31, 0x00));
    assertMalformed(in -> new ASN1ConstructedInputStream(in), in(0x80, 0x00));
    assertMalformed(in -> ASN1Date.inputValue(in), in(0x04, 0x00));

}

@Test
public void rejectsTruncatedAndOverlongElements() throws Exception {

    // The length says five content octets, but only two follow.
    assertMalformed(in -> ASN1OctetString.inputValue(in), in(0x04, 0x05, 0x01, 0x02));
    // 0x82 announces two length octets, and only one follows.
    assertMalformed(in -> ASN1OctetString.inputValue(in), in(0x04, 0x82, 0x01));
    // An element longer than the SEQUENCE that holds it.
    assertMalformed(in -> ASN1OctetString.inputValue(new ASN1SequenceInputStream(in)),
                    in(0x30, 0x03, 0x04, 0x05, 0x01, 0x02, 0x03, 0x04, 0x05));
    // The SEQUENCE promises two content octets and the stream ends, so asking for the first
    // element's tag must fail.
    assertMalformed(in -> new ASN1SequenceInputStream(in).getCurrentTag(), in(0x30, 0x02));
    // BER's indefinite length.
    assertMalformed(in -> new ASN1SequenceInputStream(in), in(0x30, 0x80, 0x00, 0x00));

}

@Test
public void terminateRejectsContentLeftUnread() throws Exception {

    // Two INTEGERs, 1 and 2, inside a six-octet SEQUENCE.
    ASN1SequenceInputStream seq =
        new ASN1SequenceInputStream(in(0x30, 0x06, 0x02, 0x01, 0x01, 0x02, 0x01, 0x02));
    assertEquals(1, ASN1Integer.inputValue(seq).intValue());
    assertTrue(seq.hasMoreData());
    // terminate refuses while the second INTEGER is unread, and the stream stays usable
    // afterwards.
    try {
        seq.terminate();
        fail("terminated with content left");
    } catch (ASN1FormatException e) {
        // expected
    }
    assertEquals(2, ASN1Integer.inputValue(seq).intValue());
    // -1 marks the end of the SEQUENCE's content, after which terminate succeeds.
    assertEquals(-1, seq.getCurrentTag());
    seq.terminate();

}

@Test
public void readsAndWritesLongFormLengths() throws Exception {

    // 300 content octets need two length octets, 0x82 then 0x01 0x2c, so the encoding is 1 + 3 +
    // 300 = 304 octets, and length() must count the same.
    byte[] value = new byte[300];
    value[299] = 7;
    byte[] der = Utils.toBytes(new ASN1OctetString(value));
    assertEquals(304, der.length);
    assertEquals(304, new ASN1OctetString(value).length());
    assertArrayEquals(new byte[] { 0x04, (byte)0x82, 0x01, 0x2c }, java.util.Arrays.copyOf(der, 4));
    assertArrayEquals(value, ASN1OctetString.inputValue(new ByteArrayInputStream(der)));
    // 200 fits in one length octet, so the long form starts with 0x81.
    assertEquals((byte)0x81, Utils.toBytes(new ASN1OctetString(new byte[200]))[1]);

}

@Test
public void readsNoOctetPastTheElement() throws Exception {

    // 0x42 follows the five-octet SEQUENCE, and the reader must leave it in the stream.
    InputStream in = in(0x30, 0x03, 0x02, 0x01, 0x05, 0x42);
    ASN1SequenceInputStream seq = new ASN1SequenceInputStream(in);
    assertEquals(5, ASN1Integer.inputValue(seq).intValue());
    seq.terminate();
    assertEquals(0x42, in.read());

}

@Test
public void readsImplicitTagsAsTheirUniversalType() throws Exception {

    // SEQUENCE { [0] IMPLICIT NULL, [1] IMPLICIT SEQUENCE { INTEGER 3 } }
    ASN1SequenceInputStream seq = new ASN1SequenceInputStream(
        in(0x30, 0x07, 0x80, 0x00, 0xa1, 0x03, 0x02, 0x01, 0x03));
    // The context tag [0] is reported as tag number 0. Setting 5, the universal NULL tag, lets
    // ASN1Null read it, and setting 16, the SEQUENCE tag, does the same for the constructed [1].
    assertEquals(0, seq.getCurrentTag());
    seq.setCurrentTag(5);
    new ASN1Null(seq);
    assertEquals(1, seq.getCurrentTag());
    seq.setCurrentTag(16);
    ASN1SequenceInputStream inner = new ASN1SequenceInputStream(seq);
    assertEquals(3, ASN1Integer.inputValue(inner).intValue());
    inner.terminate();
    seq.terminate();

}

@Test
public void readsBothTimeTypes() throws Exception {

    Date date = new Date(1796126400000L);   // 2026-12-01 12:00:00 UTC
    // The 999 ms added are not written, since the text holds whole seconds, so the value read back
    // equals the whole-second date.
    byte[] generalized = Utils.toBytes(new ASN1Date(new Date(date.getTime() + 999), true));
    // Skips the tag and the single length octet.
    assertEquals("20261201120000Z", new String(generalized, 2, generalized.length - 2, "US-ASCII"));
    assertEquals(date, ASN1Date.inputValue(new ByteArrayInputStream(generalized)));
    assertEquals(date, ASN1Date.inputValue(new ByteArrayInputStream(
        Utils.toBytes(new ASN1Date(date, false)))));
    // A UTCTime year of 50 is 1950.
    byte[] utc1950 = { 0x17, 0x0d, '5', '0', '0', '1', '0', '1', '0', '0', '0', '0', '0', '0', 'Z' };
    // The expected value is negative because it lies before the epoch.
    assertEquals(-631152000000L, ASN1Date.inputValue(new ByteArrayInputStream(utc1950)).getTime());
    // Changes the month digits to 1 and 3.
    utc1950[4] = '1';    // month 13
    utc1950[5] = '3';
    assertMalformed(in -> ASN1Date.inputValue(in), new ByteArrayInputStream(utc1950));

}

@Test
public void encodesObjectIdentifiers() throws Exception {

    // Appends arc 11 to a parent identifier; equality, hash code and dotted text must agree with
    // the form decoded from DER.
    ASN1ObjectID rsa = new ASN1ObjectID(new ASN1ObjectID("1.2.840.113549.1.1"), 11);
    byte[] der = Utils.toBytes(rsa);
    assertArrayEquals(new byte[] { 0x06, 0x09, 0x2a, (byte)0x86, 0x48, (byte)0x86, (byte)0xf7,
                                   0x0d, 0x01, 0x01, 0x0b }, der);
    ASN1ObjectID back = new ASN1ObjectID(new ByteArrayInputStream(der));
    assertEquals(rsa, back);
    assertEquals(rsa.hashCode(), back.hashCode());
    assertEquals("1.2.840.113549.1.1.11", back.toString());
    // A first arc of 2 allows a second arc above 39, which still prints back unchanged.
    assertEquals("2.999.3", new ASN1ObjectID("2.999.3").toString());
    // The last content octet has its high bit set, so the subidentifier never ends.
    assertMalformed(in -> new ASN1ObjectID(in), in(0x06, 0x02, 0x2a, 0x86));

}

}
