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
import org.robolectric.android.controller.ActivityController;

/**
 * The start, as Android would do it: the replacement server runs, the manifest's launcher activity
 * (SplashActivity, in the CrashApplication that the manifest names) is launched, and each activity
 * that the app starts is launched in turn. Prints the screen it reached.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		backend.Backend.start();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		Activity screen = follow(splash, 15);
		System.out.println("splash finishing=" + splash.isFinishing());
		System.out.println("Reached: " + screen.getClass().getName());
	}

	/** Lets the app run for up to the given seconds, launching the activities it starts. */
	static Activity follow(Activity current, int seconds) throws Exception {
		for (int i = 0; i < seconds * 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			Intent next = shadowOf(current).getNextStartedActivity();
			if (next != null) {
				Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, next).setup();
				current = c.get();
				System.out.println("Started: " + cls.getName());
			}
		}
		return current;
	}
}
