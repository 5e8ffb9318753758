// Stand-in for ksoap2: byte arrays travel as base64Binary text once this is registered.
package org.ksoap2.serialization;

import java.util.Base64;

public class MarshalBase64 implements Marshal {
    /**
     * Only writing is covered. A base64Binary value in a reply stays a String here, where ksoap2
     * decodes it to a byte[].
     */
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMarshal(this);
    }

    @Override
    public String typeOf(Object value) {
        return value instanceof byte[] ? "base64Binary" : null;
    }

    @Override
    public String writeText(Object value) {
        return Base64.getEncoder().encodeToString((byte[]) value);
    }
}
