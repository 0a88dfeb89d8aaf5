import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import oracle.security.crypto.cert.CRLReason;
import oracle.security.crypto.cert.X509;
import oracle.security.crypto.cert.X509Extension;
import oracle.security.crypto.core.PrivateKey;
import oracle.security.crypto.ocsp.BasicOCSPResponse;
import oracle.security.crypto.ocsp.CertID;
import oracle.security.crypto.ocsp.HttpOCSPRequest;
import oracle.security.crypto.ocsp.NonceExtension;
import oracle.security.crypto.ocsp.OCSP;
import oracle.security.crypto.ocsp.OCSPContentHandlerFactory;
import oracle.security.crypto.ocsp.OCSPRequest;
import oracle.security.crypto.ocsp.OCSPResponse;
import oracle.security.crypto.ocsp.SingleBasicResponse;
import oracle.security.crypto.ocsp.SingleRequest;
import oracle.security.crypto.util.Utils;

/**
 * OCSPExample is a small OCSP responder and client over HTTP, built on the classes of
 * oracle.security.crypto.ocsp. It is run with the JDK's single-file launcher against the built
 * classes:
 *
 *  <pre>
 *  java -cp target/classes example/OCSPExample.java serve PORT CA.der CA-KEY.der [REVOKED.der ...]
 *  java -cp target/classes example/OCSPExample.java ask URL CA.der CERT.der [CERT.der ...]
 *  </pre>
 *
 * serve answers on 127.0.0.1:PORT for a self-signed CA: REVOKED (keyCompromise) for the given
 * certificates, GOOD for any other certificate of the CA, UNKNOWN for the rest. ask requests the
 * status of the given certificates of the CA and prints what comes back. All files are DER; the
 * key is an unencrypted PKCS#8 key.
 */
public class OCSPExample {

private static final long DAY = 24L * 60 * 60 * 1000;

public static void main(String[] args) throws Exception {

    if (args.length >= 4 && args[0].equals("serve"))
        serve(args);
    else if (args.length >= 4 && args[0].equals("ask"))
        ask(args);
    else {
        System.err.println("usage: OCSPExample serve PORT CA.der CA-KEY.der [REVOKED.der ...]");
        System.err.println("       OCSPExample ask URL CA.der CERT.der [CERT.der ...]");
        System.exit(2);
    }

}

/**
 * Answers OCSP requests on 127.0.0.1, one connection at a time, until killed.
 */
private static void serve(String[] args) throws Exception {

    int port = Integer.parseInt(args[1]);
    X509 ca = readCert(args[2]);
    PrivateKey caKey;
    try (InputStream in = new FileInputStream(args[3])) {
        caKey = new PrivateKey(in);
    }
    Vector<CertID> revoked = new Vector<CertID>();
    for (int i = 4; i < args.length; i++)
        revoked.addElement(new CertID(readCert(args[i]), ca));

    // The CA is self-signed, so the issuer name recorded in it is its own subject name: the
    // hashes of this CertID are those of every certificate the CA issued (with SHA-1).
    CertID caID = new CertID(ca, ca);

    ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    System.out.println("listening on 127.0.0.1:" + port);

    while (true) {
        try (Socket socket = server.accept()) {
            OCSPResponse response;
            String line;
            try {
                OCSPRequest request = new HttpOCSPRequest(socket.getInputStream()).getRequest();
                BasicOCSPResponse basic = new BasicOCSPResponse(ca.getPublicKey());
                Date now = new Date();
                line = "answered:";
                for (Enumeration e = request.requests(); e.hasMoreElements();) {
                    CertID id = ((SingleRequest)e.nextElement()).getCertID();
                    SingleBasicResponse single;
                    if (revoked.contains(id)) {
                        single = new SingleBasicResponse(id,
                                     SingleBasicResponse.CertStatus.REVOKED, now);
                        single.setRevocationTime(now);
                        single.setRevocationReason(new CRLReason(1));   // keyCompromise
                    }
                    else if (Utils.areEqual(id.getIssuerNameHash(), caID.getIssuerNameHash())
                          && Utils.areEqual(id.getIssuerKeyHash(), caID.getIssuerKeyHash()))
                        single = new SingleBasicResponse(id,
                                     SingleBasicResponse.CertStatus.GOOD, now);
                    else
                        single = new SingleBasicResponse(id,
                                     SingleBasicResponse.CertStatus.UNKNOWN, now);
                    single.setNextUpdate(new Date(now.getTime() + DAY));
                    basic.addResponse(single);
                    line += " serial 0x" + id.getSerialNo().toString(16) + " "
                          + single.getCertStatus()
                          + (single.getRevocationReason() == null ?
                                "" : " " + single.getRevocationReason()) + ";";
                }
                X509Extension nonce = request.getReqExtension(OCSP.id_pkix_ocsp_nonce);
                if (nonce != null)
                    basic.addRespExtension(nonce);
                line += nonce != null ? " nonce echoed" : " no nonce";
                basic.addSigVerifyCert(ca);
                basic.sign(caKey);
                response = new OCSPResponse(OCSPResponse.RespStatus.SUCCESSFUL, basic);
            }
            catch (IOException e) {
                response = new OCSPResponse(OCSPResponse.RespStatus.MALFORMED_REQUEST);
                line = "malformed request: " + e.getMessage();
            }
            byte[] der = Utils.toBytes(response);
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.0 200 OK\r\n"
                     + "Content-Type: application/ocsp-response\r\n"
                     + "Content-Length: " + der.length + "\r\n\r\n").getBytes("US-ASCII"));
            out.write(der);
            out.flush();
            System.out.println(line);
        }
        catch (Exception e) {
            // A broken connection or request is reported and the next one is served.
            System.out.println("failed: " + e);
        }
    }

}

/**
 * Asks the responder at a URL for the status of certificates issued by the CA.
 */
private static void ask(String[] args) throws Exception {

    URLConnection.setContentHandlerFactory(new OCSPContentHandlerFactory());
    X509 ca = readCert(args[2]);

    OCSPRequest request = new OCSPRequest();
    for (int i = 3; i < args.length; i++)
        request.addRequest(readCert(args[i]), ca);
    byte[] nonce = new byte[16];
    new SecureRandom().nextBytes(nonce);
    request.addReqExtension(new NonceExtension(nonce));

    OCSPResponse response = new HttpOCSPRequest(request, new URL(args[1])).getResponse();
    if (response == null) {
        System.out.println("no OCSP response (wrong content type)");
        return;
    }
    System.out.println("response status: " + response.getRespStatus());
    if (response.getRespStatus() != OCSPResponse.RespStatus.SUCCESSFUL)
        return;

    BasicOCSPResponse basic = (BasicOCSPResponse)response.getResponseInfo();
    System.out.println("signature verified with the CA's key: "
                       + basic.verifySignature(ca.getPublicKey()));
    X509Extension echoed = basic.getRespExtension(OCSP.id_pkix_ocsp_nonce);
    System.out.println("nonce echoed: "
                       + (echoed != null && Utils.areEqual(nonce, echoed.getValue())));

    for (Enumeration e = basic.responses(); e.hasMoreElements();) {
        SingleBasicResponse single = (SingleBasicResponse)e.nextElement();
        String line = "serial 0x" + single.getCertID().getSerialNo().toString(16) + ": "
                    + single.getCertStatus();
        if (single.getCertStatus() == SingleBasicResponse.CertStatus.REVOKED)
            line += " at " + single.getRevocationTime()
                  + (single.getRevocationReason() == null ?
                        "" : ", " + single.getRevocationReason());
        System.out.println(line);
    }

}

private static X509 readCert(String file) throws IOException {

    try (InputStream in = new FileInputStream(file)) {
        return new X509(in);
    }

}

}
