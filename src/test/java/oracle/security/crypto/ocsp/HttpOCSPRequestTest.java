/*
 * Checks HttpOCSPRequest in both directions. As a client, it posts a request to a loopback
 * responder and turns the reply into an OCSPResponse according to its content type. On the server
 * side, it parses an HTTP POST into an OCSPRequest and refuses other HTTP requests.
 */
package oracle.security.crypto.ocsp;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import oracle.security.crypto.util.Utils;
import org.junit.Test;

public class HttpOCSPRequestTest {

/**
 * Joins the header text and the body into one stream, as a socket would deliver them.
 */
private static HttpOCSPRequest parse(String head, byte[] body) throws Exception {

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(head.getBytes("US-ASCII"));
    out.write(body);
    return new HttpOCSPRequest(new ByteArrayInputStream(out.toByteArray()));

}

/**
 * Job 9: a client asks a responder on 127.0.0.1 that answers each connection with resp.der,
 * under the content types given in turn.
 */
@Test
public void asksAResponderOverHttp() throws Exception {

    // One content type per connection, in order; the client calls below must match them one for
    // one.
    final String[] contentTypes =
        { "application/ocsp-response", "application/ocsp-response", "text/plain",
          "application/OCSP-response" };
    final byte[] body = Vectors.bytes("resp.der");
    final Vector received = new Vector();
    // Port 0 lets the system choose a free port; the server listens on loopback only.
    final ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
    // accept gives up after 20 seconds, so a client that never connects cannot hang the thread.
    server.setSoTimeout(20000);
    Thread responder = new Thread() {
        public void run() {
            try {
                for (int i = 0; i < contentTypes.length; i++) {
                    Socket socket = server.accept();
                    received.addElement(new HttpOCSPRequest(socket.getInputStream()).getRequest());
                    OutputStream out = socket.getOutputStream();
                    out.write(("HTTP/1.0 200 OK\r\nContent-Type: " + contentTypes[i]
                               + "\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes());
                    out.write(body);
                    socket.close();
                }
            } catch (Exception e) {
                // The exception is stored where a request would be, so the size and cast checks
                // below fail instead of the thread dying unseen.
                received.addElement(e);
            }
        }
    };
    responder.start();

    URL url = new URL("http://127.0.0.1:" + server.getLocalPort() + "/");
    OCSPRequest request = new OCSPRequest(Vectors.open("req.der"));
    try {
        // The factory can be set only once per JVM, and a second call throws an Error, so no other
        // test in the same JVM may set it.
        URLConnection.setContentHandlerFactory(new OCSPContentHandlerFactory());
        OCSPResponse resp = new HttpOCSPRequest(request, url).getResponse();
        assertArrayEquals(body, Utils.toBytes(resp));

        // The static form posts over a connection the caller opened.
        resp = HttpOCSPRequest.getResponse(request, (HttpURLConnection)url.openConnection());
        assertArrayEquals(body, Utils.toBytes(resp));

        // The text/plain reply is not taken as a response, so the result is null.
        assertNull(new HttpOCSPRequest(request, url).getResponse());

        // The factory does not handle this spelling, so the connection gives a stream.
        resp = new HttpOCSPRequest(request, url).getResponse();
        assertArrayEquals(body, Utils.toBytes(resp));
    } finally {
        // Waits for the responder to finish its four answers before the server socket closes.
        responder.join(20000);
        server.close();
    }
    assertEquals(4, received.size());
    for (int i = 0; i < received.size(); i++)
        assertArrayEquals(Vectors.bytes("req.der"),
                          Utils.toBytes((OCSPRequest)received.elementAt(i)));

}

/** Job 10: a POST as openssl sends it gives its request. */
@Test
public void takesARequestOffAConnection() throws Exception {

    byte[] der = Vectors.bytes("req-nonce.der");
    HttpOCSPRequest http = parse("POST / HTTP/1.0\r\nHost: 127.0.0.1:8888\r\n"
        + "Pragma: no-cache\r\nContent-Type: application/ocsp-request\r\n"
        + "Content-Length: " + der.length + "\r\n\r\n", der);
    assertArrayEquals(der, Utils.toBytes(http.getRequest()));

}

@Test
public void rejectsOtherHttpRequests() throws Exception {

    byte[] der = Vectors.bytes("req.der");
    // Each head lacks something the POST above carries: the method, a Content-Type, or the right
    // type with a length.
    String[] heads = {
        "GET /MEIwQDA%2BMDwwOjAJBgUrDgMCGgUABBQm HTTP/1.0\r\n\r\n",
        "POST / HTTP/1.0\r\nContent-Length: " + der.length + "\r\n\r\n",
        "POST / HTTP/1.0\r\nContent-Type: text/plain\r\n\r\n",
    };
    for (int i = 0; i < heads.length; i++) {
        try {
            parse(heads[i], der);
            fail("took " + heads[i]);
        } catch (InvalidHttpRequestException e) {
            // expected
        }
    }

}

}
