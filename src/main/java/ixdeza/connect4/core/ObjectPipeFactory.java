package ixdeza.connect4.core;

import java.io.IOException;

/**
 * This is used in the ObjectPipe class to create object pipes.
 */
public interface ObjectPipeFactory {
    /**
     * ObjectPipe.createObjectPipe rethrows any IOException as IllegalStateException.
     */
    ObjectPipe createObjectPipe() throws IOException;
}
