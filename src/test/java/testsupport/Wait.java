package testsupport;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper until a condition holds, while background work (HTTP tasks) goes on. */
public final class Wait {
    private Wait() {}

    public static void until(BooleanSupplier condition) {
        until(condition, 0);
    }

    /** The same, with the main looper's clock moving on by <stepMillis> each round (timers, delayed posts). */
    public static void until(BooleanSupplier condition, long stepMillis) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
