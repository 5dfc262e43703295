package ixdeza.connect4.core;

import java.util.Random;

/**
 * Holds the shared Random instance used by the game.
 */
public final class Entropy {

    private static Random instance = new Random();

    /**
     * Replacing the shared instance lets a seeded Random make games repeatable.
     */
    public static void setRandom(Random random) {
        instance = random;
    }

    public static Random getRandom() {
        return instance;
    }
}
