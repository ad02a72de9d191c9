/*
 * Runs the app's real start path under Robolectric against the replacement server. It follows each
 * activity the app starts, then reports the last one reached.
 */
package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.jalnorio.fzxxnew.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, as Android would do it: the replacement server runs, the manifest's launcher activity
 * (SplashActivity, in the CrashApplication that the manifest names) is launched, and each activity
 * that the app starts is launched in turn. Prints the screen it reached.
 * Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		// The server must be up before the splash screen runs, because the app's first requests go
		// to it.
		backend.Backend.start();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// setup() takes the activity through create, start and resume, as the launcher would.
		Activity screen = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		// The app runs for 15 s of its time; each activity it starts is launched in turn.
		for (int i = 0; i < 150; i++) {
			// 150 steps of 100 ms of looper time give the app's 15 s.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// The real 20 ms sleep lets the app's background threads finish work and post to the
			// main looper.
			Thread.sleep(20);
			// Each call removes one intent from the started queue, so each step launches at most
			// one activity.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null)
				screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class), next).setup().get();
		}
		System.out.println("Reached: " + screen.getClass().getName());
	}
}
