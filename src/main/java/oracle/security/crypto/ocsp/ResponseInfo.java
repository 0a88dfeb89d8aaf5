package oracle.security.crypto.ocsp;

import java.io.IOException;
import java.io.InputStream;

import oracle.security.crypto.asn1.ASN1Object;
import oracle.security.crypto.asn1.ASN1ObjectID;
import oracle.security.crypto.util.InvalidInputException;

/**
 * Response information for an OCSP response.
 *
 * @see OCSPResponse
 */
public abstract class ResponseInfo implements ASN1Object
{
   /** OID registrar for extension objects */
   private static final OCSP.OIDRegistrar oidReg = new OCSP.OIDRegistrar();

   /** Constructs a ResponseInfo object */
   ResponseInfo()
   {
   }

   /**
    * Returns an instance of a ResponseInfo from the specified InputStream.
    * Object identifier and subsequent data in the stream must be correct form.
    * @throws InvalidInputException if the object identifier is not recognized
    * @throws IOException if an error occurs
    */
   static ResponseInfo inputInstance(ASN1ObjectID oid, InputStream in)
      throws IOException
   {
      // Only the basic response type is recognized; every other OID raises InvalidInputException.
      if (oid.equals(OCSP.id_pkix_ocsp_basic))
	 return new BasicOCSPResponse(in);
      else
	 throw new InvalidInputException("Response type not recognized");
   }
   
   /**
    * Returns the ASN.1 object identifier of this ResponseInfo object.
    */
   public abstract ASN1ObjectID getResponseType();
}
