package com.rentezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rentezo.aikangdoctor.activity.main.DoctorLoginActivity;
import com.rentezo.aikangdoctor.activity.main.MainActivity;
import com.rentezo.aikkangdoctor.activity.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Base of the app's tests: the backend stand-in runs in this JVM, reset to its seed before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@BeforeClass
	public static void startBackend() throws Exception {
		Backend.start();
	}

	@Before
	public void resetBackend() throws Exception {
		Backend.reset();
	}

	/**
	 * Runs the main looper until the condition holds; replies arrive from worker threads. A condition
	 * that throws (what it reads is not there yet) counts as not yet holding.
	 */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			RuntimeException last = null;
			try {
				if (condition.getAsBoolean()) {
					return;
				}
			} catch (RuntimeException e) {
				last = e;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting", last);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Lets replies still on their way arrive. */
	public static void settle() {
		long until = System.currentTimeMillis() + 300;
		waitFor(() -> System.currentTimeMillis() > until);
	}

	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static <T extends Activity> T open(Class<T> type) {
		return open(type, null);
	}

	/** Waits until the activity starts another one, checks its class and opens it with the same intent. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(type.getName(), started[0].getComponent().getClassName());
		return open(type, started[0]);
	}

	/** The user id of seeded doctor n (36 characters long, as the app reads ids). */
	public static String doctorId(int n) {
		return String.format("00000000-0000-0000-0000-%012d", n);
	}

	/** Logs in through the login screen as the seeded doctor and returns the main window. */
	public static MainActivity login() {
		return login("13800000001", "123456");
	}

	public static MainActivity login(String mobile, String password) {
		DoctorLoginActivity screen = open(DoctorLoginActivity.class);
		type(screen, R.id.doctor_login_register_account, mobile);
		type(screen, R.id.doctor_login_register_passward, password);
		screen.findViewById(R.id.doctor_login_register_submit).performClick();
		return next(screen, MainActivity.class);
	}

	public static void type(Activity a, int id, String text) {
		EditText edit = a.findViewById(id);
		assertNotNull(edit);
		edit.setText(text);
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull(v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts of all shown TextViews under the view, one a line. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	public static String texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
