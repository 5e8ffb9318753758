// Stand-in for ksoap2: posts the envelope to the URL with its SOAPAction header and parses the
// answer into the envelope's bodyIn.
package org.ksoap2.transport;

import android.util.Log;
import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpTransportSE {
    private final String url;
    public boolean debug;
    public int timeout = 20000;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /**
     * Unlike ksoap2, which accepts any SoapEnvelope, this stub casts to SoapSerializationEnvelope
     * and fails on other envelopes.
     */
    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
        byte[] request = env.write().getBytes(StandardCharsets.UTF_8);
        // Debug here only logs the SOAPAction; ksoap2 instead fills requestDump and responseDump.
        if (debug) {
            Log.d("HttpTransportSE", soapAction);
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(timeout);
            c.setReadTimeout(timeout);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            c.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            c.setFixedLengthStreamingMode(request.length);
            try (OutputStream out = c.getOutputStream()) {
                out.write(request);
            }
            int code = c.getResponseCode();
            // A SOAP 1.1 fault comes with status 500 and an envelope to read.
            InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
            if (in == null) {
                throw new IOException("HTTP " + code);
            }
            try (InputStream body = in) {
                XmlPullParser p = Xml.newPullParser();
                p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
                p.setInput(body, "UTF-8");
                env.parse(p);
            } catch (XmlPullParserException e) {
                if (code >= 400) {
                    throw new IOException("HTTP " + code, e);
                }
                throw e;
            }
        } finally {
            c.disconnect();
        }
    }
}
