/*
 * Drives the app the way a device would during tests. The helpers run the main looper in small
 * steps with short real sleeps between them, so the app's own threads can post results back. Waits
 * are bounded by wall-clock seconds and fail with an AssertionError. The started-activity queue is
 * drained by nextStarted and follow, so each intent is seen once.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the host does for the app in tests: the replacement server runs, activities are launched
 * from the intents the app starts, and time passes on the main looper while the app's own
 * threads do their network and disk work.
 */
public final class AppRun {
	private AppRun() {
	}

	/** Starts the replacement server (stubs/backend) once per JVM. */
	public static void server() {
		// start() throws a checked exception; it is wrapped so callers need no throws clause.
		try {
			backend.Backend.start();
		} catch (Exception e) {
			throw new IllegalStateException("replacement server did not start", e);
		}
	}

	/** Launches an activity the way Android does for the given intent (created, started, resumed). */
	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	public static <T extends Activity> T launch(Class<T> cls) {
		return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** Lets the main looper run for the given time (in steps, so background threads can post). */
	public static void idle(long millis) {
		// Steps of 50 ms: idle(300) runs 6 steps, idle(120) runs 3 steps (150 ms), and idle(0)
		// runs none.
		for (long t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// The real sleep gives background threads time to post between looper steps.
			sleep(10);
		}
	}

	/** Runs the main looper until the condition holds; fails after the given seconds. */
	public static void until(String what, int seconds, BooleanSupplier condition) {
		// 1000L keeps the multiplication in long arithmetic.
		long end = System.currentTimeMillis() + seconds * 1000L;
		// A condition that already holds returns at once, without idling the looper.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			sleep(20);
		}
	}

	/** The next activity the app started (from any activity), waiting up to the given seconds. */
	public static Intent nextStarted(int seconds) {
		Intent[] found = new Intent[1];
		// The array carries the popped intent out of the lambda; each poll removes it from the
		// queue, so it is returned only here.
		until("an activity to start", seconds, () -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return found[0];
	}

	/** Waits for the app to start an activity of the given class, and launches it. */
	public static <T extends Activity> T follow(Class<T> cls, int seconds) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (true) {
			// The remaining time is rounded down to whole seconds, but is never below 1: with 2.9
			// s left it waits 2, with 0.4 s left it waits 1. Once nothing starts in that time,
			// nextStarted throws.
			Intent next = nextStarted((int) Math.max(1, (end - System.currentTimeMillis()) / 1000));
			// Intents for other classes, or with no component, are consumed and skipped.
			if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName()))
				return launch(cls, next);
		}
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		// A false result means no listener took the click; the error names the view's resource
		// entry.
		if (!v.performClick())
			throw new AssertionError("nothing handled the click on " + a.getResources().getResourceEntryName(id));
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// The interrupt flag is set again rather than lost.
			Thread.currentThread().interrupt();
		}
	}
}
