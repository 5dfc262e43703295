/*
 * Deep copies an object by serializing the whole graph into an in-memory byte array and reading a
 * new graph back from those bytes. Any failure on the way surfaces as an unchecked
 * IllegalStateException.
 */
package ixdeza.connect4.extern.ui.android;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Deep copies an object graph by writing it out and reading it back through Java serialization.
 */
public class SerialDeepClone {
    private SerialDeepClone() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T deepClone(T object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            // Closing flushes the object stream's buffered data into the byte array, so
            // toByteArray sees the complete graph.
            out.close();
            return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            // An object in the graph that is not serializable makes writeObject throw an
            // IOException, which is wrapped here.
            throw new IllegalStateException(e);
        }
    }
}
