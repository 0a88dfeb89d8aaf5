/*
 * Loads test vectors from the root of the classpath: bytes reads a whole resource, open wraps a
 * new copy of those bytes in a stream, and cert and caKey parse a DER certificate or the CA
 * private key from such a stream.
 */
package oracle.security.crypto.ocsp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import oracle.security.crypto.cert.X509;
import oracle.security.crypto.core.PrivateKey;

/**
 * The openssl-made vectors in src/test/resources.
 */
public class Vectors {

public static byte[] bytes(String name) throws IOException {

    // getResourceAsStream returns null for a missing resource, so a wrong name fails at
    // readAllBytes with a NullPointerException.
    InputStream in = Vectors.class.getResourceAsStream("/" + name);
    try {
        return in.readAllBytes();
    } finally {
        in.close();
    }

}

public static InputStream open(String name) throws IOException {

    return new ByteArrayInputStream(bytes(name));

}

public static X509 cert(String name) throws IOException {

    return new X509(open(name + ".der"));

}

public static PrivateKey caKey() throws Exception {

    return new PrivateKey(open("ca-key.der"));

}

}
