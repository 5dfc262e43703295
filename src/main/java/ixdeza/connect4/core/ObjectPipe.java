/*
 * Bundles an ObjectOutput and an ObjectInput that a factory creates together; with the default
 * stream factory, objects written to the output are read back from the input. Pipes come from a
 * process-wide factory that can be swapped, and createObjectPipe reports a factory IOException as
 * an IllegalStateException.
 */
package ixdeza.connect4.core;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * An Object pipe enables passing Java objects between threads.
 */
public class ObjectPipe {

    /**
     * Shared by every createObjectPipe call; replacing it affects only pipes created afterwards.
     */
    private static ObjectPipeFactory objectPipeFactory = new ObjectPipeStreamFactory();

    private final ObjectOutput objectOutput;
    private final ObjectInput objectInput;

    public static void setObjectPipeFactory(ObjectPipeFactory objectPipeFactory) {
        ObjectPipe.objectPipeFactory = objectPipeFactory;
    }

    public static ObjectPipeFactory getObjectPipeFactory() {
        return objectPipeFactory;
    }

    public static ObjectPipe createObjectPipe() {
        try {
            return objectPipeFactory.createObjectPipe();
        } catch (IOException e) {
            throw new IllegalStateException("An IO exception occured for when creating an object pipe." + " Do not use object pipes classes that can raise this exception.", e);
        }
    }

    public ObjectPipe(ObjectOutput objectOutput, ObjectInput objectInput) {
        this.objectOutput = objectOutput;
        this.objectInput = objectInput;
    }

    public ObjectOutput getObjectOutput() {
        return objectOutput;
    }

    public ObjectInput getObjectInput() {
        return objectInput;
    }
}
