/*
 * Converts objects to and from byte arrays with JDK object streams, wrapping IO and class-loading
 * failures in PRException.
 */
package shz.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * JDK序列化
 */
public final class Serializer {
    private Serializer() {
        throw new IllegalStateException();
    }

    public static byte[] serialize(Object obj) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ObjectOutputStream oos = new ObjectOutputStream(bos)) {
            oos.writeObject(obj);
        } catch (IOException e) {
            throw PRException.of(e);
        }
        // bos is read only after the try closes the ObjectOutputStream, which flushes its buffered
        // data into bos.
        return bos.toByteArray();
    }

    @SuppressWarnings("unchecked")
    public static <T> T deserialize(byte[] bytes) {
        try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            // The cast is unchecked, so a wrong T surfaces as a ClassCastException where the
            // caller uses the result.
            return (T) ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw PRException.of(e);
        }
    }
}
