package oracle.security.crypto.asn1;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the header of a constructed element and then yields its content octets only, one
 * element after another, reading no octet past the element. Only definite lengths are read.
 */
public class ASN1ConstructedInputStream extends InputStream {

private InputStream in;
/**
 * Content octets not yet handed to a reader, the read-ahead identifier octet included.
 */
private int remaining;
/**
 * Identifier octet of the next element, read ahead by getCurrentTag, or -1.
 */
private int next = -1;

/**
 * Reads the header of a constructed context-specific [tag] element, as in EXPLICIT tagging.
 *
 * @param   in  the stream from which to input.
 * @param   tag the context-specific tag number expected
 * @exception ASN1FormatException if another element is found
 * @exception IOException if an I/O error occurs
 */
public ASN1ConstructedInputStream(InputStream in, int tag) throws IOException {

    this(in, new ASN1Header(in, 0x80 | ASN1Header.CONSTRUCTED | tag));

}

/**
 * Reads the header of any constructed element.
 *
 * @param   in  the stream from which to input.
 * @exception ASN1FormatException if the element is primitive
 * @exception IOException if an I/O error occurs
 */
public ASN1ConstructedInputStream(InputStream in) throws IOException {

    this(in, new ASN1Header(in));

}

ASN1ConstructedInputStream(InputStream in, ASN1Header header) throws ASN1FormatException {

    if (!header.isConstructed())
        throw new ASN1FormatException("Constructed element expected");
    this.in = in;
    remaining = header.getContentLength();

}

/**
 * Returns the tag number of the next element, whatever its class, or -1 when no content is
 * left.
 *
 * @exception IOException if an I/O error occurs
 */
public int getCurrentTag() throws IOException {

    if (remaining == 0)
        return -1;
    if (next < 0)
        next = ASN1Header.readOctet(in);
    return next & 0x1f;

}

/**
 * Makes the next element read as the universal type of the given number, its constructed bit
 * kept; this reads an IMPLICIT tagged element with the reader of the underlying type.
 *
 * @param   tag the universal tag number
 * @exception ASN1FormatException if no content is left
 * @exception IOException if an I/O error occurs
 */
public void setCurrentTag(int tag) throws IOException {

    if (getCurrentTag() < 0)
        throw new ASN1FormatException("No element left");
    next = (next & ASN1Header.CONSTRUCTED) | tag;

}

/**
 * Returns true while content octets are left unread.
 */
public boolean hasMoreData() {

    return remaining > 0;

}

/**
 * Ends the element.
 *
 * @exception ASN1FormatException if content is left unread
 */
public void terminate() throws ASN1FormatException {

    if (remaining > 0)
        throw new ASN1FormatException(remaining + " octets left unread");

}

/**
 * Reads the next content octet, or -1 at the end of the element.
 *
 * @exception ASN1FormatException if the underlying stream ends inside the element
 * @exception IOException if an I/O error occurs
 */
public int read() throws IOException {

    if (remaining == 0)
        return -1;
    int octet = next;
    if (octet < 0)
        octet = ASN1Header.readOctet(in);
    next = -1;
    remaining--;
    return octet;

}

/**
 * Reads content octets into an array, or returns -1 at the end of the element.
 *
 * @exception ASN1FormatException if the underlying stream ends inside the element
 * @exception IOException if an I/O error occurs
 */
public int read(byte[] b, int off, int len) throws IOException {

    if (len == 0)
        return 0;
    if (remaining == 0)
        return -1;
    if (next >= 0) {
        b[off] = (byte)read();
        return 1;
    }
    int count = in.read(b, off, Math.min(len, remaining));
    if (count < 0)
        throw new ASN1FormatException("Premature end of data");
    remaining -= count;
    return count;

}

}
