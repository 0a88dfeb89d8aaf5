package oracle.security.crypto.cert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Vector;

import oracle.security.crypto.asn1.ASN1Header;
import oracle.security.crypto.asn1.ASN1Object;
import oracle.security.crypto.asn1.ASN1ObjectID;
import oracle.security.crypto.asn1.ASN1Sequence;
import oracle.security.crypto.asn1.ASN1SequenceInputStream;
import oracle.security.crypto.util.OIDManager;

/**
 * Extensions ::= SEQUENCE SIZE (1..MAX) OF Extension, in the order added.
 *
 * @see X509Extension
 */
public class X509ExtensionSet implements ASN1Object {

private Vector extensions = new Vector();

/**
 * Constructs an empty set.
 */
public X509ExtensionSet() {
}

/**
 * Reads a set of extensions. Each extension is made an instance of the class that the global
 * OIDManager maps its identifier to under "extension", through that class's InputStream
 * constructor, else a plain X509Extension.
 *
 * @param   in the stream from which to input.
 * @exception IOException if an I/O error occurs or the input is malformed
 */
public X509ExtensionSet(InputStream in) throws IOException {

    ASN1SequenceInputStream seq = new ASN1SequenceInputStream(in);
    while (seq.hasMoreData())
        extensions.addElement(inputExtension(ASN1Header.inputElement(seq)));
    seq.terminate();

}

private static X509Extension inputExtension(byte[] encoding) throws IOException {

    ASN1ObjectID oid =
        new ASN1ObjectID(new ASN1SequenceInputStream(new ByteArrayInputStream(encoding)));
    Class c = OIDManager.getOIDManager().getMapping(oid, "extension");
    InputStream in = new ByteArrayInputStream(encoding);
    if (c == null)
        return new X509Extension(in);
    try {
        return (X509Extension)c.getConstructor(InputStream.class).newInstance(in);
    } catch (InvocationTargetException e) {
        if (e.getTargetException() instanceof IOException)
            throw (IOException)e.getTargetException();
        throw new IllegalStateException(e.getTargetException().toString());
    } catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e.toString());
    }

}

/**
 * Adds an extension.
 */
public void addExtension(X509Extension ext) {

    extensions.addElement(ext);

}

/**
 * Returns the first extension with the given identifier, or null if there is none.
 */
public X509Extension getExtension(ASN1ObjectID oid) {

    for (Enumeration e = extensions.elements(); e.hasMoreElements();) {
        X509Extension ext = (X509Extension)e.nextElement();
        if (ext.oid.equals(oid))
            return ext;
    }
    return null;

}

/**
 * Writes the DER encoding.
 *
 * @exception IOException if an I/O error occurs
 */
public void output(OutputStream out) throws IOException {

    toASN1Sequence().output(out);

}

/**
 * Returns the length of the encoding.
 */
public int length() {

    return toASN1Sequence().length();

}

private ASN1Sequence toASN1Sequence() {

    ASN1Sequence seq = new ASN1Sequence();
    for (Enumeration e = extensions.elements(); e.hasMoreElements();)
        seq.addElement((X509Extension)e.nextElement());
    return seq;

}

/**
 * Returns the extensions.
 */
public String toString() {

    StringBuffer sb = new StringBuffer("{");
    for (Enumeration e = extensions.elements(); e.hasMoreElements();) {
        sb.append(e.nextElement());
        if (e.hasMoreElements())
            sb.append("; ");
    }
    return sb.append("}").toString();

}

}
