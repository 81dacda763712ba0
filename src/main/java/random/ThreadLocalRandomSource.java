/*
 * Each getImpl call fetches the generator bound to the calling thread instead of holding one
 * shared Random instance.
 */
package random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import kotlin.random.AbstractPlatformRandom;

/** Random source backed by Java's {@link ThreadLocalRandom}. */
public final class ThreadLocalRandomSource extends AbstractPlatformRandom {
  @Override public Random getImpl() {
    ThreadLocalRandom random = ThreadLocalRandom.current();
    return random;
  }
}
