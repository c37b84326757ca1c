/*
 * Wraps android.util.Base64 in NO_WRAP mode together with Java serialization. encodeObject
 * serializes an object to bytes and then encodes them, and decodeObject undoes both steps in
 * reverse order. Text given to decodeObject must therefore come from encodeObject, because the
 * decoded bytes are read as a serialized object stream.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Base64 text of bytes and of serialized objects, on one line (no line breaks), so it can go into
 * data: URIs and preferences.
 */
public final class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static String encodeObject(Serializable object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(object);
        // Closing flushes the object stream's buffer into bytes, so calling toByteArray before
        // this could miss data.
        out.close();
        return encode(bytes.toByteArray());
    }

    public static Object decodeObject(String text) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
                android.util.Base64.decode(text, android.util.Base64.NO_WRAP)));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }
}
