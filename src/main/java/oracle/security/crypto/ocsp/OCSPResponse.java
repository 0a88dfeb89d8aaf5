package oracle.security.crypto.ocsp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import oracle.security.crypto.asn1.ASN1ConstructedInputStream;
import oracle.security.crypto.asn1.ASN1FormatException;
import oracle.security.crypto.asn1.ASN1GenericConstructed;
import oracle.security.crypto.asn1.ASN1GenericPrimitive;
import oracle.security.crypto.asn1.ASN1Integer;
import oracle.security.crypto.asn1.ASN1Object;
import oracle.security.crypto.asn1.ASN1ObjectID;
import oracle.security.crypto.asn1.ASN1OctetString;
import oracle.security.crypto.asn1.ASN1Sequence;
import oracle.security.crypto.asn1.ASN1SequenceInputStream;
import oracle.security.crypto.util.Utils;

/**
 * An OCSP response to a request. An response consists of:
 * <ul>
 * <li> A response status code indicating the status of the response.
 * <li> Optional response information.
 * </ul>
 *
 * <p>The following example demonstrates how an OCSP Server can generate
 * a successful OCSP response on 
 * a request which contains only a certificate identifier.
 * 
 * <pre>
 *   // Obtain identified certificate's revocation status (GOOD, REVOKED, or UNKNOWN)
 *   SingleRequest singReq = (SingleRequest)reqEnum.nextElement();
 *   CertID certID = singReq.getCertID();
 *   CertStatus status = ...;
 *
 *   // Create SingleResponse to include with BasicOCSPResponse
 *   GeneralizedTime nextUpdate = ...;
 *   SingleResponse singResp = new SingleResponse(certID, status, nextUpdate);
 *
 *   // Create ResponderID to include with BasicOCSPResponse
 *   X500Name rname = ...; // OCSP signing certificate subject name
 *   ResponderID rid = new ResponderID(rname);
 *
 *   // Create BasicOCSPResponse
 *   GeneralizedTime ptime = ...; // current time
 *   BasicOCSPResponse basicResp = new BasicOCSPResponse(rid, ptime, singResp);
 *
 *   // Create OCSPResponse including the previously created BasicOCSPResponse
 *   OCSPResponse resp = new OCSPResponse(OCSPResponse.RespStatus.SUCCESSFUL, basicResp);
 *   
 *   // Write OCSP Response to file
 *   OutputStream respFile = ...;
 *   resp.output(respFile);
 * </pre>
 *
 * The following is an example of reading an OCSP response
 * from a file and obtaining its response information.
 *
 * <pre>
 *   // Read OCSP response from a file
 *   InputStream respFile = ...;
 *   OCSPResponse resp = new OCSPResponse(respFile);
 *
 *   // Obtain response status code
 *   RespStatus responseStatus = resp.getRespStatus();
 *   if (responseStatus != RespStatus.SUCCESSFUL)
 *   {
 *     System.out.println("Response contains no response information");
 *   }
 *   else
 *   {
 *     // Obtain response information
 *     BasicOCSPResponse basicResp = (BasicOCSPResponse)(resp.getResponseInfo());
 *   }
 * </pre>
 * @see ResponseInfo
 * @see BasicOCSPResponse
 */
public class OCSPResponse implements ASN1Object
{
   /** Response status codes */
   public static class RespStatus
   {
      /** Response has valid confirmations */
      public static final RespStatus SUCCESSFUL = new RespStatus(0);
      /** Illegal confirmation request */
      public static final RespStatus MALFORMED_REQUEST = new RespStatus(1);
      /** Internal error in issuer */
      public static final RespStatus INTERNAL_ERROR = new RespStatus(2);
      /** Try again later */
      public static final RespStatus TRY_LATER = new RespStatus(3);
      /** Must sign the request */
      public static final RespStatus SIG_REQUIRED = new RespStatus(5);
      /** Request unauthorized */
      public static final RespStatus UNAUTHORIZED = new RespStatus(6);

      /** intValue */
      private int value;

      /** Constructor */
      private RespStatus(int value)
      {
	 // The value is the wire code. No constant uses 4, and input rejects it.
	 this.value = value;
      }

      /** Returns the value of this object */
      public int getValue() { return value; }

      public String toString()
      {
	 if (value == SUCCESSFUL.getValue())
	    return "SUCCESSFUL";
	 if (value == MALFORMED_REQUEST.getValue())
	    return "MALFORMED REQUEST";
	 if (value == INTERNAL_ERROR.getValue())
	    return "INTERNAL ERROR";
	 if (value == TRY_LATER.getValue())
	    return "TRY LATER";
	 if (value == SIG_REQUIRED.getValue())
	    return "SIG REQUIRED";
	 if (value == UNAUTHORIZED.getValue())
	    return "UNAUTHORIZED";
	 else
	    return null;
      }
   };

   /** response status */
   private RespStatus respStatus;

   /** response information */
   private ResponseInfo responseInfo;

   /** encoded form */
   private ASN1Sequence contents;

   /**
    * Creates an uninitialized OCSPResponse object.
    */
   public OCSPResponse()
   {
      // respStatus stays null here. toASN1Sequence calls respStatus.getValue(), so a status must
      // be set before output or length.
      responseInfo = null;
   }

   /**
    * Constructor for response information with no response
    * information.
    */
   public OCSPResponse(RespStatus status)
   {
      this();
      respStatus = status;
   }

   /**
    * Constructor for successful response information with
    * response information.
    */
   public OCSPResponse(RespStatus status, ResponseInfo rInfo)
   {
      this();
      respStatus = status;
      responseInfo = rInfo;
   }

   /**
    * Constructor for creating an OCSP response object
    * from an input stream. The input stream must contain
    * an OCSP response in DER-encoded ASN.1 form.
    */
   public OCSPResponse(InputStream in)
      throws IOException
   {
      this();

      input(in);
   }

   /**
    * Gets the response status code for this response.
    */
   public RespStatus getRespStatus()
   {
      return respStatus;
   }

   /**
    * Sets the response status code for this response.
    */
   void setRespStatus(RespStatus status)
   {
      respStatus = status;
      reset();
   }

   /**
    * Sets the response information for this response.
    */
   void setResponseInfo(ResponseInfo rInfo)
   {
      responseInfo = rInfo;
      reset();
   }

   /**
    * Gets the response information for this response.
    * Returns null if not present.
    */
   public ResponseInfo getResponseInfo()
   {
      return responseInfo;
   }

   /**
    * Gets the object identifier for the response information
    * in this response.
    * Returns null if this object does not contain response information.
    */
   public ASN1ObjectID getResponseType()
   {
      return (responseInfo != null) ? responseInfo.getResponseType() : null;
   }

   /*========================================================================
    * ASN1Object interface
    *======================================================================*/

   /**
    * Reads the ASN.1 encoding of this object from an input stream.
    */
   public void input(InputStream inStream)
      throws IOException
   {
      // The cached encoding is dropped before parsing.
      reset();
      
      try
      {
	 ASN1SequenceInputStream in= new ASN1SequenceInputStream(inStream);

	 // get response status
	 int statusValue = ((ASN1Integer)(new ASN1GenericPrimitive(in).
					  withTag(2))).intValue();
	 // Codes are mapped back to the shared constants so callers can compare with ==. Unknown
	 // codes, including 4, are rejected.
	 if (statusValue == RespStatus.SUCCESSFUL.getValue())
	    respStatus = RespStatus.SUCCESSFUL;
	 else if (statusValue == RespStatus.MALFORMED_REQUEST.getValue())
	    respStatus = RespStatus.MALFORMED_REQUEST;
	 else if (statusValue == RespStatus.INTERNAL_ERROR.getValue())
	    respStatus = RespStatus.INTERNAL_ERROR;
	 else if (statusValue == RespStatus.TRY_LATER.getValue())
	    respStatus = RespStatus.TRY_LATER;
	 else if (statusValue == RespStatus.SIG_REQUIRED.getValue())
	    respStatus = RespStatus.SIG_REQUIRED;
	 else if (statusValue == RespStatus.UNAUTHORIZED.getValue())
	    respStatus = RespStatus.UNAUTHORIZED;
	 else
	    throw new ASN1FormatException("Unrecognized response status code");

	 // get response info
	 if (in.hasMoreData())
	 {
	    // responseBytes is an explicit [0] field holding the response type OID and then an OCTET
	    // STRING with the encoded response.
	    ASN1ConstructedInputStream inContent=
	       new ASN1ConstructedInputStream(in, 0);
	    ASN1SequenceInputStream inInfo= new ASN1SequenceInputStream(inContent);

	    ASN1ObjectID oid= new ASN1ObjectID(inInfo);
	    // The OCTET STRING content is parsed as its own DER stream chosen by the OID. An
	    // unrecognized OID raises InvalidInputException.
	    responseInfo=
	       ResponseInfo.inputInstance(oid, new ByteArrayInputStream(ASN1OctetString.inputValue(inInfo)));

	    inInfo.terminate();
	    inContent.terminate();
	 }
	 else
	    responseInfo = null;
	 
	 in.terminate();
      }
      catch (ClassCastException ex)
      {
	 // Cast failures, such as a status that is not an integer, and index errors are rethrown as
	 // ASN1FormatException so callers see a single IOException subtype.
	 throw new ASN1FormatException(ex.toString());
      }
      catch (IndexOutOfBoundsException ex)
      {
	 throw new ASN1FormatException(ex.toString());
      }
   }

   /**
    * Returns a structured ASN1Sequence object of this OCSPResponse
    * object.
    */
   private ASN1Sequence toASN1Sequence()
   {
      if (contents != null)
	 return contents;

      // The status is written with tag 10 (ENUMERATED), while input reads it through withTag(2) as
      // an INTEGER value.
      ASN1Sequence r = new ASN1Sequence();
      // output enumerated respStatus value
      r.addElement(new ASN1GenericPrimitive(new ASN1Integer(respStatus.getValue()),
					    10, 0));
      
      // Response information is written only for SUCCESSFUL. For other statuses it is left out of
      // the encoding even when set.
      if (responseInfo != null &&
         respStatus.getValue() == RespStatus.SUCCESSFUL.getValue())
      {
	 ASN1Sequence rInfo = new ASN1Sequence();
	 rInfo.addElement(responseInfo.getResponseType());
	 // The inner response is DER-encoded first and then wrapped in an OCTET STRING, matching how
	 // input unwraps it.
	 rInfo.addElement(new ASN1OctetString(Utils.toBytes(responseInfo)));
	 r.addElement(new ASN1GenericConstructed(rInfo, 0));
      }

      // The encoding is cached until reset() clears it.
      contents = r;
      return contents;
   }

   /**
    * Writes DER-encoding of this object to an outputstream.
    */
   public void output(OutputStream outStream)
      throws IOException
   {
      toASN1Sequence().output(outStream);
   }

   /**
    * Returns length in bytes of the entire OCSPResponse object in
    * its encoded form.
    */
   public int length()
   {
      return toASN1Sequence().length();
   }

   /*========================================================================
    * utilities
    *======================================================================*/

   /** Method to reset all the internal caches. */
   private void reset()
   {
      contents= null;
   }

   public String toString()
   {
      return "OCSP response: response statuc = " + respStatus +
	 ((responseInfo == null) ? "" :
	  "; responseInfo = " + responseInfo);
   }

}
