package oracle.security.crypto.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The identifier and length octets that begin every DER element. Every element is read and
 * written through this class; only definite lengths and tag numbers below 31 occur.
 */
public class ASN1Header {

/**
 * The constructed bit of an identifier octet.
 */
public static final int CONSTRUCTED = 0x20;

private int identifier;
private int contentLength;

/**
 * Constructs the header of an element.
 *
 * @param   identifier      the identifier octet: class bits, constructed bit and tag number
 * @param   contentLength   the number of content octets that follow the header
 */
public ASN1Header(int identifier, int contentLength) {

    this.identifier = identifier;
    this.contentLength = contentLength;

}

/**
 * Reads a header from a stream, reading no octet past it.
 *
 * @param   in the stream from which to input.
 * @exception ASN1FormatException if the header is incomplete or its length unsupported
 * @exception IOException if an I/O error occurs
 */
public ASN1Header(InputStream in) throws IOException {

    identifier = readOctet(in);
    if ((identifier & 0x1f) == 0x1f)
        throw new ASN1FormatException("Tag numbers above 30 are not supported");

    int first = readOctet(in);
    if (first < 0x80) {
        contentLength = first;
    } else {
        // Long form: the low bits count the length octets. 0 is BER's indefinite length.
        int count = first & 0x7f;
        if (count == 0 || count > 4)
            throw new ASN1FormatException("Unsupported length encoding");
        for (int i = 0; i < count; i++)
            contentLength = (contentLength << 8) | readOctet(in);
        if (contentLength < 0)
            throw new ASN1FormatException("Length too large");
    }

}

/**
 * Reads a header from a stream and checks its identifier octet.
 *
 * @param   in          the stream from which to input.
 * @param   identifier  the identifier octet expected
 * @exception ASN1FormatException if another identifier is found
 * @exception IOException if an I/O error occurs
 */
public ASN1Header(InputStream in, int identifier) throws IOException {

    this(in);
    if (this.identifier != identifier)
        throw new ASN1FormatException("Expected identifier " + identifier
                                      + ", found " + this.identifier);

}

/**
 * Returns the identifier octet.
 */
public int getIdentifier() {

    return identifier;

}

/**
 * Returns true if the element is constructed.
 */
public boolean isConstructed() {

    return (identifier & CONSTRUCTED) != 0;

}

/**
 * Returns the number of content octets.
 */
public int getContentLength() {

    return contentLength;

}

/**
 * Reads the content octets that follow this header.
 *
 * @param   in the stream positioned just past this header.
 * @return  the content octets
 * @exception ASN1FormatException if the stream ends before them
 * @exception IOException if an I/O error occurs
 */
public byte[] inputContents(InputStream in) throws IOException {

    // readNBytes grows its buffer as data arrives, so a false length cannot exhaust memory.
    byte[] contents = in.readNBytes(contentLength);
    if (contents.length < contentLength)
        throw new ASN1FormatException("Premature end of data");
    return contents;

}

/**
 * Writes the identifier and length octets.
 *
 * @param   out the stream to write to.
 * @exception IOException if an I/O error occurs
 */
public void output(OutputStream out) throws IOException {

    out.write(identifier);
    if (contentLength < 0x80) {
        out.write(contentLength);
    } else {
        int count = lengthOctets();
        out.write(0x80 | count);
        for (int i = count - 1; i >= 0; i--)
            out.write(contentLength >>> (8 * i));
    }

}

/**
 * Returns the length of the whole element: header and content octets.
 */
public int length() {

    return 1 + (contentLength < 0x80 ? 1 : 1 + lengthOctets()) + contentLength;

}

/**
 * Reads the header of an element with the given identifier and returns its content octets.
 *
 * @param   in          the stream from which to input.
 * @param   identifier  the identifier octet expected
 * @return  the content octets
 * @exception ASN1FormatException if the identifier differs or the data ends early
 * @exception IOException if an I/O error occurs
 */
public static byte[] inputContents(InputStream in, int identifier) throws IOException {

    return new ASN1Header(in, identifier).inputContents(in);

}

/**
 * Reads one whole element of any kind and returns its encoding, header included.
 *
 * @param   in the stream from which to input.
 * @return  the encoding of the element
 * @exception ASN1FormatException if the element is incomplete
 * @exception IOException if an I/O error occurs
 */
public static byte[] inputElement(InputStream in) throws IOException {

    ASN1Header header = new ASN1Header(in);
    byte[] contents = header.inputContents(in);
    // The header is written again in its DER form, the only form DER allows.
    ByteArrayOutputStream out = new ByteArrayOutputStream(header.length());
    header.output(out);
    out.write(contents);
    return out.toByteArray();

}

private int lengthOctets() {

    int count = 1;
    while (count < 4 && (contentLength >>> (8 * count)) != 0)
        count++;
    return count;

}

static int readOctet(InputStream in) throws IOException {

    int octet = in.read();
    if (octet < 0)
        throw new ASN1FormatException("Premature end of data");
    return octet;

}

}
