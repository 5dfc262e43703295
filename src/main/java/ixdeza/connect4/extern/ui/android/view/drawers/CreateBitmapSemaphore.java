package ixdeza.connect4.extern.ui.android.view.drawers;

import java.util.concurrent.locks.ReentrantLock;

/**
 * One process-wide lock around bitmap creation, so that large bitmaps are made one at a time.
 */
public class CreateBitmapSemaphore {
    private static final ReentrantLock bitmapCreationLock = new ReentrantLock();

    private CreateBitmapSemaphore() {
    }

    public static void lockBitmapCreation() {
        bitmapCreationLock.lock();
    }

    public static void unlockBitmapCreation() {
        bitmapCreationLock.unlock();
    }
}
