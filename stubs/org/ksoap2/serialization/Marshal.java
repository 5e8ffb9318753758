// Stand-in for ksoap2: writes one kind of value as element text, with its XML schema type.
package org.ksoap2.serialization;

public interface Marshal {
    /** The xsi:type to write, such as "base64Binary", or null if the value is not handled. */
    String typeOf(Object value);

    String writeText(Object value);
}
