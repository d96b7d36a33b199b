/*
 * Stand-in for ksoap2's HttpTransportSE: POSTs the envelope as SOAP 1.1 over HttpURLConnection and
 * hands the answer to the envelope.
 */
package org.ksoap2.transport;

import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpTransportSE {
    private final String url;
    private HttpURLConnection connection;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        byte[] body = envelope.toXml().getBytes(StandardCharsets.UTF_8);
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(60000);
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        int status = connection.getResponseCode();
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                stream.transferTo(answer);
            }
        }
        // In this stub, every status from 400 up throws a plain IOException holding the body text,
        // whereas ksoap2 parses an XML fault answer and throws it as a SoapFault.
        if (status >= 400) {
            throw new IOException("HTTP " + status + ": " + answer.toString(StandardCharsets.UTF_8));
        }
        envelope.parseResponse(answer.toString(StandardCharsets.UTF_8));
    }

    public HttpURLConnection getServiceConnection() {
        return connection;
    }
}
