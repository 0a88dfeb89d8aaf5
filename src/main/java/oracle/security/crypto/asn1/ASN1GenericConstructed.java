package oracle.security.crypto.asn1;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A constructed element whose contents are the encodings of its elements, in the order added.
 */
public class ASN1GenericConstructed implements ASN1Object {

private int identifier;
private Vector elements = new Vector();

/**
 * Constructs a context-specific [tag] element around the whole encoding of an object, as in
 * EXPLICIT tagging.
 *
 * @param   obj the object to wrap
 * @param   tag the context-specific tag number
 */
public ASN1GenericConstructed(ASN1Object obj, int tag) {

    this(tag);
    addElement(obj);

}

/**
 * Constructs an empty context-specific [tag] element; IMPLICIT tagging of a SEQUENCE is built
 * by adding the sequence's elements to it.
 *
 * @param   tag the context-specific tag number
 */
public ASN1GenericConstructed(int tag) {

    this(tag, 2);

}

/**
 * Constructs an empty element of a tag class: 0 universal, 1 application, 2 context-specific,
 * 3 private.
 */
ASN1GenericConstructed(int tag, int tagClass) {

    identifier = (tagClass << 6) | ASN1Header.CONSTRUCTED | tag;

}

/**
 * Adds an element to the contents.
 *
 * @param   element the element to add
 */
public void addElement(ASN1Object element) {

    elements.addElement(element);

}

/**
 * Writes the DER encoding of this element.
 *
 * @exception IOException if an I/O error occurs
 */
public void output(OutputStream out) throws IOException {

    new ASN1Header(identifier, contentLength()).output(out);
    for (Enumeration e = elements.elements(); e.hasMoreElements();)
        ((ASN1Object)e.nextElement()).output(out);

}

/**
 * Returns the length of the encoding.
 */
public int length() {

    return new ASN1Header(identifier, contentLength()).length();

}

private int contentLength() {

    int length = 0;
    for (Enumeration e = elements.elements(); e.hasMoreElements();)
        length += ((ASN1Object)e.nextElement()).length();
    return length;

}

}
