/*
 * Supplies the calling thread's ThreadLocalRandom as the default generator, so each thread uses
 * its own instance without contention.
 */
package util.random;

import rng.RandomSource;

import lang.Checks;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomProvider extends RandomSource {
    @Override
    public final Random defaultRandom() {
        ThreadLocalRandom threadLocalRandomCurrent = ThreadLocalRandom.current();
        Checks.checkNotNullValue("current(...)", threadLocalRandomCurrent);
        return threadLocalRandomCurrent;
    }
}
