package oracle.security.crypto.asn1;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import oracle.security.crypto.util.Utils;

/**
 * A primitive element of any tag: used to retag a value, as in IMPLICIT tagging, and to read an
 * element whose tag is not known beforehand.
 */
public class ASN1GenericPrimitive implements ASN1Object {

private int identifier;
/**
 * The content octets; the universal value classes below read their value from them.
 */
byte[] contents;

/**
 * Constructs a primitive context-specific [tag] element with the contents of an object's
 * encoding.
 *
 * @param   obj the object whose contents are taken
 * @param   tag the context-specific tag number
 */
public ASN1GenericPrimitive(ASN1Object obj, int tag) {

    this(obj, tag, 2);

}

/**
 * Constructs a primitive element of a tag class with the contents of an object's encoding.
 *
 * @param   obj         the object whose contents are taken
 * @param   tag         the tag number
 * @param   tagClass    0 universal, 1 application, 2 context-specific, 3 private
 */
public ASN1GenericPrimitive(ASN1Object obj, int tag, int tagClass) {

    identifier = (tagClass << 6) | tag;
    try {
        InputStream in = new ByteArrayInputStream(Utils.toBytes(obj));
        contents = new ASN1Header(in).inputContents(in);
    } catch (IOException e) {
        // The encoding was just written, so it always reads back.
        throw new IllegalStateException(e.toString());
    }

}

/**
 * Constructs a universal primitive element; the universal value classes are built so.
 */
ASN1GenericPrimitive(int tag, byte[] contents) {

    identifier = tag;
    this.contents = contents;

}

/**
 * Reads one primitive element of any tag.
 *
 * @param   in the stream from which to input.
 * @exception ASN1FormatException if the element is constructed or incomplete
 * @exception IOException if an I/O error occurs
 */
public ASN1GenericPrimitive(InputStream in) throws IOException {

    ASN1Header header = new ASN1Header(in);
    if (header.isConstructed())
        throw new ASN1FormatException("Primitive element expected");
    identifier = header.getIdentifier();
    contents = header.inputContents(in);

}

/**
 * Returns the contents of this element read as the universal type of the given number. Only
 * INTEGER, 2, is read so.
 *
 * @param   tag the universal tag number
 * @return  the value; an ASN1Integer for 2
 * @exception ASN1FormatException if the contents are not a valid value of that type
 * @exception IOException if an I/O error occurs
 */
public ASN1Object withTag(int tag) throws IOException {

    if (tag != 2)
        throw new ASN1FormatException("Universal tag " + tag + " is not supported");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new ASN1Header(tag, contents.length).output(out);
    out.write(contents);
    return new ASN1Integer(ASN1Integer.inputValue(new ByteArrayInputStream(out.toByteArray())));

}

/**
 * Writes the DER encoding of this element.
 *
 * @exception IOException if an I/O error occurs
 */
public void output(OutputStream out) throws IOException {

    new ASN1Header(identifier, contents.length).output(out);
    out.write(contents);

}

/**
 * Returns the length of the encoding.
 */
public int length() {

    return new ASN1Header(identifier, contents.length).length();

}

}
