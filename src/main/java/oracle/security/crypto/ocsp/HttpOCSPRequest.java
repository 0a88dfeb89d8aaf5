package oracle.security.crypto.ocsp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownServiceException;

import oracle.security.crypto.util.Utils;

/**
 * HttpOCSPRequest is a POST-method HTTP request for an OCSPRequest.
 * This object provides the client functionality to issue a request as well as
 * the server functionality to parse an incoming request.
 *
 * @see      OCSPRequest 
 */
public class HttpOCSPRequest {

private URL         url;
private OCSPRequest request;


/**
 * Constructs an object that contains an HTTP-based OCSP request.
 * The constructor also takes the URL to a server in order to issue a request.
 *
 * @param  request an OCSP request object 
 * @param  url     the url of an OCSP responder
 */
public HttpOCSPRequest(OCSPRequest request, URL url) {

    this.url = url;
    this.request = request;

}

/**
 * Constructs an object that contains an HTTP-based OCSP request, by parsing
 * an incoming HTTP request.
 *
 * @param  in the input stream on which to parse an incoming request.
 * @exception IOException if an I/O error occurs
 */
public HttpOCSPRequest(InputStream in) throws IOException {

    // Request line. Only POST with a path starting at "/" is accepted.
    String line = readLine(in);

    if (line.startsWith("POST /")) {
        boolean contentTypeFound = false;
        // Reads header lines up to the blank line that ends the HTTP headers. The DER request
        // follows it.
        while (!line.equals("")) {
            line = readLine(in);
            // The header name is matched case-insensitively. The value is taken after exactly
            // "content-type: ", so "Content-Type: application/ocsp-request" yields
            // "application/ocsp-request".
            if (line.toLowerCase().startsWith("content-type")) {
                String responseType =
                    line.substring("content-type: ".length());
                contentTypeFound = true;
                if (!responseType.equalsIgnoreCase("application/ocsp-request")) {
                    throw new InvalidHttpRequestException(
                        "Expected content type 'application/ocsp-request'"
                        + ", got '" + responseType + "'");
                }
            }
        }
        if (!contentTypeFound)
        throw new InvalidHttpRequestException("Content-Type missing");
        // The stream now sits at the body, just past the blank line.
        request = new OCSPRequest(in);
    } else {
        throw new InvalidHttpRequestException("HTTP request method not supported");
    }

}

/**
 * Returns an ocsp response for the specified OCSP request given an http-based
 * ocsp connection.
 *
 * @param  request the ocsp request
 * @param  conn    an http-based ocsp connection
 * @return an ocsp response corresponding to the specified ocsp request
 * @exception IOException if an I/O error occurs
 */
public static OCSPResponse getResponse(
                    OCSPRequest request,
                    HttpURLConnection conn) throws IOException {

    sendRequest(request, conn);

    // A non-OCSP content type yields null rather than an exception.
    if (!conn.getContentType().equalsIgnoreCase("application/ocsp-response"))
        return null;

    // getContent gives an OCSPResponse when OCSPContentHandlerFactory is installed, otherwise a
    // stream. Both cases are handled.
    Object content = conn.getContent();
    if (content instanceof InputStream)
        return new OCSPResponse((InputStream)content);

    if (content instanceof OCSPResponse)
        return (OCSPResponse)content;

    throw new UnknownServiceException("OCSPResponse expected");

}

/**
 * Gets an ocsp response corresponding to the specified ocsp request.
 *
 * @return an ocsp response corresponding to the specified ocsp request.
 * @exception IOException if an I/O error occurs
 */
public OCSPResponse getResponse() throws IOException {

    HttpURLConnection conn = (HttpURLConnection)url.openConnection();

    sendRequest(request, conn);

    if (!conn.getContentType().equalsIgnoreCase("application/ocsp-response"))
        return null;

    // getContent gives an OCSPResponse when OCSPContentHandlerFactory handles the type, otherwise
    // a stream, as in the static variant.
    Object content = conn.getContent();
    if (content instanceof InputStream)
        return new OCSPResponse((InputStream)content);

    return (OCSPResponse)content;

}

/**
 * Sends the specified ocsp request over the given http-based ocsp connection.
 *
 * @param  request the ocsp request
 * @param  conn    an http-based ocsp connection
 * @exception IOException if an I/O error occurs
 */
private static void sendRequest(
                        OCSPRequest request,
                        HttpURLConnection conn) throws IOException {

    conn.setDoOutput(true);
    conn.setDoInput(true);
    conn.setUseCaches(false);
    conn.setRequestMethod("POST");
    conn.setRequestProperty("Content-Type", "application/ocsp-request");
    // Must equal the number of bytes written below, which is the encoded length of the request.
    conn.setRequestProperty("Content-Length", String.valueOf(request.length()));

    OutputStream out =  conn.getOutputStream();

    out.write(Utils.toBytes(request));

    out.flush();

    // Opening the input stream completes the exchange, so the response content type is available
    // to callers.
    conn.getInputStream();

}

/**
 * Returns the ocsp request of this object.
 *
 * @return the ocsp request of this object
 */
public OCSPRequest getRequest() {

    return request;

}

/**
 * Reads one CRLF-terminated line byte by byte, without the line terminator.
 */
private String readLine(InputStream is) throws IOException {

    byte[] buffer = new byte[1];
    String result = new String();

    while (is.read(buffer) != -1) {

        result += new String(buffer);

        // Only CRLF ends a line, and a bare LF stays in the text. At end of stream, whatever was
        // read is returned, possibly an empty string.
        if (result.endsWith("\r\n")) {
            result = result.substring(0, result.length() - 2);
            break;
        }
    }

    return result;
}

}
