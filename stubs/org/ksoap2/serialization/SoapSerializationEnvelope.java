// Stand-in for ksoap2: writes the request envelope (SOAP 1.1, typed parameters) and reads the
// response body into SoapObjects, elements with children becoming nested SoapObjects and
// text-only elements Strings.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;
    private final List<Marshal> marshals = new ArrayList<>();

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    void addMarshal(Marshal marshal) {
        marshals.add(marshal);
    }

    /**
     * Builds the request as a String, where ksoap2 writes it through an XmlSerializer.
     */
    public String write() {
        SoapObject body = (SoapObject) bodyOut;
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        b.append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:d=\"").append(XSD)
                .append("\" xmlns:v=\"").append(ENV).append("\"><v:Header /><v:Body>");
        writeObject(b, body);
        return b.append("</v:Body></v:Envelope>").toString();
    }

    private void writeObject(StringBuilder b, SoapObject o) {
        // .NET services expect the parameters in the method's namespace; otherwise they are
        // unqualified.
        b.append('<').append(o.getName()).append(" xmlns=\"").append(escape(o.getNamespace())).append("\">");
        for (int i = 0; i < o.names.size(); i++) {
            String name = o.names.get(i);
            Object value = o.values.get(i);
            if (value instanceof SoapObject) {
                writeObject(b, (SoapObject) value);
                continue;
            }
            b.append('<').append(name);
            if (!dotNet) {
                b.append(" xmlns=\"\"");
            }
            if (value == null) {
                b.append(" i:nil=\"true\" />");
                continue;
            }
            String type = typeOf(value);
            String text = String.valueOf(value);
            for (Marshal m : marshals) {
                if (m.typeOf(value) != null) {
                    text = m.writeText(value);
                }
            }
            b.append(" i:type=\"d:").append(type).append("\">").append(escape(text))
                    .append("</").append(name).append('>');
        }
        b.append("</").append(o.getName()).append('>');
    }

    private String typeOf(Object value) {
        for (Marshal m : marshals) {
            String t = m.typeOf(value);
            if (t != null) {
                return t;
            }
        }
        if (value instanceof Integer) return "int";
        if (value instanceof Long) return "long";
        if (value instanceof Boolean) return "boolean";
        if (value instanceof Double) return "double";
        if (value instanceof Float) return "float";
        return "string";
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Reads a response positioned before the Envelope; a Fault becomes a SoapFault. */
    public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
        p.nextTag();
        p.require(XmlPullParser.START_TAG, ENV, "Envelope");
        while (p.nextTag() == XmlPullParser.START_TAG) {
            if ("Body".equals(p.getName())) {
                p.nextTag();
                if (p.getEventType() != XmlPullParser.START_TAG) {
                    return;
                }
                Object body = readElement(p);
                if (body instanceof SoapObject && "Fault".equals(((SoapObject) body).getName())) {
                    SoapObject fault = (SoapObject) body;
                    // Thrown from parse here, where ksoap2 stores the fault in bodyIn and
                    // getResponse throws it.
                    throw new SoapFault(String.valueOf(optional(fault, "faultcode")),
                            String.valueOf(optional(fault, "faultstring")));
                }
                bodyIn = body;
                return;
            }
            // Header elements are skipped, where ksoap2 keeps them in headerIn.
            skip(p);
        }
    }

    private static Object optional(SoapObject o, String name) {
        int i = o.names.indexOf(name);
        return i < 0 ? null : o.values.get(i);
    }

    private static Object readElement(XmlPullParser p) throws IOException, XmlPullParserException {
        SoapObject o = new SoapObject(p.getNamespace(), p.getName());
        StringBuilder text = new StringBuilder();
        boolean children = false;
        for (int e = p.next(); e != XmlPullParser.END_TAG; e = p.next()) {
            if (e == XmlPullParser.START_TAG) {
                String name = p.getName();
                o.addProperty(name, readElement(p));
                children = true;
            } else if (e == XmlPullParser.TEXT || e == XmlPullParser.CDSECT || e == XmlPullParser.ENTITY_REF) {
                text.append(p.getText());
            } else if (e == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document");
            }
        }
        // Text-only elements come back as Strings, where ksoap2 gives SoapPrimitive objects.
        return children ? o : text.toString();
    }

    private static void skip(XmlPullParser p) throws IOException, XmlPullParserException {
        for (int depth = 1; depth > 0; ) {
            int e = p.next();
            if (e == XmlPullParser.START_TAG) depth++;
            else if (e == XmlPullParser.END_TAG) depth--;
        }
    }
}
