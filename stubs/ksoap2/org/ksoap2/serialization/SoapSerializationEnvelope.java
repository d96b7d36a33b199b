/*
 * Stand-in for ksoap2's SoapSerializationEnvelope: writes the request as a SOAP 1.1 envelope and
 * keeps the text of the {Method}Result element of the answer as the response.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

import java.util.Map;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** .NET services take their parameters qualified by the method's namespace. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public Object getResponse() {
        return bodyIn;
    }

    /** The request as a SOAP 1.1 envelope. */
    public String toXml() {
        SoapObject request = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>")
                .append('<').append(request.getName()).append(" xmlns=\"").append(request.getNamespace()).append("\">");
        for (Map.Entry<String, Object> property : request.getProperties().entrySet()) {
            xml.append('<').append(property.getKey()).append('>')
                    .append(escape(String.valueOf(property.getValue())))
                    .append("</").append(property.getKey()).append('>');
        }
        return xml.append("</").append(request.getName()).append("></soap:Body></soap:Envelope>").toString();
    }

    /** Reads the {Method}Result text of the answer into the response; a SOAP fault throws. */
    public void parseResponse(String xml) throws java.io.IOException {
        String method = ((SoapObject) bodyOut).getName();
        java.util.regex.Matcher result = java.util.regex.Pattern
                .compile("<(?:\\w+:)?" + method + "Result(?:\\s[^>]*)?(?:/>|>([^<]*)</(?:\\w+:)?" + method + "Result>)")
                .matcher(xml);
        if (!result.find()) {
            throw new java.io.IOException("No " + method + "Result in the answer: " + xml);
        }
        bodyIn = new SoapPrimitive(request().getNamespace(), method + "Result",
                unescape(result.group(1) == null ? "" : result.group(1)));
    }

    private SoapObject request() {
        return (SoapObject) bodyOut;
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String unescape(String text) {
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&#xD;", "\r").replace("&amp;", "&");
    }
}
