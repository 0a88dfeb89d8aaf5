package oracle.security.crypto.ocsp;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.ContentHandlerFactory;
import java.net.URLConnection;

/**
 * Creates a content handler factory that handles the "application/ocsp-response"
 * MIME type, so that a URL connection can return an OCSP response directly.
 */
public class OCSPContentHandlerFactory implements ContentHandlerFactory {

/**
 * Creates an OCSP ContentHandler.
 *
 * @return a content handler to read OCSP content objects.
 * @param   contentType the mime type for the content.
 */
public ContentHandler createContentHandler(String contentType) {

    // Case-sensitive exact match. Any other type yields null, which leaves it to the default
    // handling.
    return contentType.equals("application/ocsp-response") ? 
                new OCSPResponseContentHandler() :
                null;
}

static class OCSPResponseContentHandler extends ContentHandler {

public Object getContent(URLConnection uc) throws IOException {

    // Parses the whole response body of the connection as an OCSPResponse.
    return new OCSPResponse(uc.getInputStream());

}

}

}
