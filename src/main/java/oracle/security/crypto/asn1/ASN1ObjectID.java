package oracle.security.crypto.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * An OBJECT IDENTIFIER. It is kept as its content octets, so equal identifiers have equal
 * octets.
 */
public class ASN1ObjectID extends ASN1GenericPrimitive {

/**
 * Constructs an object identifier from its dotted form, such as "1.3.6.1.5.5.7".
 *
 * @param   dotted the arcs separated by dots, at least two
 */
public ASN1ObjectID(String dotted) {

    super(6, encode(dotted));

}

/**
 * Constructs the child of an object identifier.
 *
 * @param   parent  the parent identifier
 * @param   child   the last arc
 */
public ASN1ObjectID(ASN1ObjectID parent, int child) {

    super(6, concat(parent.contents, arc(child)));

}

/**
 * Reads an object identifier.
 *
 * @param   in the stream from which to input.
 * @exception ASN1FormatException if another element is found or its arcs are incomplete
 * @exception IOException if an I/O error occurs
 */
public ASN1ObjectID(InputStream in) throws IOException {

    super(6, ASN1Header.inputContents(in, 6));
    // The last octet of every arc has its high bit clear.
    if (contents.length == 0 || contents[contents.length - 1] < 0)
        throw new ASN1FormatException("Malformed OBJECT IDENTIFIER");

}

/**
 * Checks if the other object is the same object identifier.
 */
public boolean equals(Object otherObj) {

    return otherObj instanceof ASN1ObjectID
        && Arrays.equals(contents, ((ASN1ObjectID)otherObj).contents);

}

/**
 * Returns the hash code for this object.
 */
public int hashCode() {

    return Arrays.hashCode(contents);

}

/**
 * Returns the dotted form.
 */
public String toString() {

    StringBuffer sb = new StringBuffer();
    long value = 0;
    for (int i = 0; i < contents.length; i++) {
        value = (value << 7) | (contents[i] & 0x7f);
        if ((contents[i] & 0x80) != 0)
            continue;
        if (sb.length() == 0) {
            // The first octets hold the first two arcs as 40 * first + second.
            int first = (int)Math.min(value / 40, 2);
            sb.append(first).append('.').append(value - 40 * first);
        } else {
            sb.append('.').append(value);
        }
        value = 0;
    }
    return sb.toString();

}

private static byte[] encode(String dotted) {

    String[] arcs = dotted.split("\\.");
    byte[] contents = arc(40 * Long.parseLong(arcs[0]) + Long.parseLong(arcs[1]));
    for (int i = 2; i < arcs.length; i++)
        contents = concat(contents, arc(Long.parseLong(arcs[i])));
    return contents;

}

/**
 * Encodes an arc in base 128, the high bit set on all octets but the last.
 */
private static byte[] arc(long value) {

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    int shift = 0;
    while (shift < 63 && (value >>> (shift + 7)) != 0)
        shift += 7;
    for (; shift > 0; shift -= 7)
        out.write(0x80 | (int)((value >>> shift) & 0x7f));
    out.write((int)(value & 0x7f));
    return out.toByteArray();

}

private static byte[] concat(byte[] a, byte[] b) {

    byte[] c = Arrays.copyOf(a, a.length + b.length);
    System.arraycopy(b, 0, c, a.length, b.length);
    return c;

}

}
