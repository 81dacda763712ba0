package random;

import kotlin.jvm.internal.Intrinsics;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/** Random source backed by Java's {@link ThreadLocalRandom}. */
public final class ThreadLocalRandomSource extends kotlin.random.AbstractPlatformRandom {
  @Override public Random getImpl() {
    // Each thread gets its own generator, so no shared locking.
    ThreadLocalRandom random = ThreadLocalRandom.current();
    Intrinsics.checkNotNullExpressionValue(random, "current()");
    return random;
  }
}
