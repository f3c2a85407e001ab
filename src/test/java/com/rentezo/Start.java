/*
 * Runs the app the way a user would see it. It starts the Backend, resolves the manifest's
 * launcher activity, builds it with Robolectric, and then follows each activity the current screen
 * starts, printing the class name and texts of up to ten screens. When a screen starts nothing
 * within the wait, act may carry out the welcome or login step once for that screen class, guided
 * by the login system property, and the same screen is waited on again. The run ends when no
 * further screen is started.
 */
package com.rentezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.rentezo.aikangdoctor.activity.WelccomeActivity;
import com.rentezo.aikangdoctor.activity.main.DoctorLoginActivity;
import com.rentezo.aikkangdoctor.activity.R;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import backend.Backend;

/**
 * The start command (README): the host's part. Robolectric creates MyApplication; this launches the
 * manifest's LAUNCHER activity with the backend stand-in running, and prints each screen that opens.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Backend.start();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The first launcher match is taken, and the intent is then pinned to that class so the
		// built activity receives it.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		Intent intent = main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		Activity screen = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
		for (int shown = 0; screen != null && shown < 10; shown++) {
			print(screen);
			Intent next = null;
			// Up to 100 rounds of 50 ms looper time plus a 10 ms real sleep give background
			// replies time to post before the test looks for a started activity.
			for (int i = 0; i < 100 && next == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				Thread.sleep(10);
				next = shadowOf(screen).getNextStartedActivity();
			}
			if (next == null && act(screen)) {
				// Winding shown back keeps a screen that needed an action from using up one of the
				// ten; the acted set stops this from repeating without end.
				shown--;
				continue;
			}
			screen = next == null ? null
					: Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
	}

	/**
	 * With -Dlogin=mobile:password, does what the user would on the welcome and login screens
	 * (once each); true when it did something.
	 */
	private boolean act(Activity screen) {
		String login = System.getProperty("login", "");
		// Set.add returns false for a class already handled, so each screen class is driven at
		// most once per run.
		if (login.isEmpty() || !acted.add(screen.getClass())) {
			return false;
		}
		if (screen instanceof WelccomeActivity) {
			screen.findViewById(R.id.btn_ok).performClick();
			return true;
		}
		if (screen instanceof DoctorLoginActivity) {
			// The property is split at the colon: the part before is typed as the account and the
			// part after as the password.
			AppTest.type(screen, R.id.doctor_login_register_account, login.split(":")[0]);
			AppTest.type(screen, R.id.doctor_login_register_passward, login.split(":")[1]);
			screen.findViewById(R.id.doctor_login_register_submit).performClick();
			return true;
		}
		return false;
	}

	private final Set<Class<?>> acted = new HashSet<Class<?>>();

	private static void print(Activity screen) {
		// Idling first lets posted view updates land before the texts are read.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + screen.getClass().getName());
		System.out.print(AppTest.texts(screen));
	}
}
