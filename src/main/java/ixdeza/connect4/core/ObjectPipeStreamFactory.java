/*
 * Builds a pipe from connected piped byte streams wrapped in object streams. The output wrapper is
 * created first because the input wrapper's constructor reads the header that the output wrapper
 * writes.
 */
package ixdeza.connect4.core;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public class ObjectPipeStreamFactory implements ObjectPipeFactory {
    public ObjectPipe createObjectPipe() throws IOException {
        PipedOutputStream pipedOutputStream = new PipedOutputStream();
        PipedInputStream pipedInputStream = new PipedInputStream(pipedOutputStream);

        return new ObjectPipe(new ObjectOutputStream(pipedOutputStream), new ObjectInputStream(pipedInputStream));
    }
}
