package random;

import b8.i_2;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/** Random source backed by Java's {@link ThreadLocalRandom}. */
public final class ThreadLocalRandomSource extends d8.a_2 {
  @Override public Random d() {
    // Each thread gets its own generator, so no shared locking.
    ThreadLocalRandom random = ThreadLocalRandom.current();
    i_2.d(random, "current()");
    return random;
  }
}
