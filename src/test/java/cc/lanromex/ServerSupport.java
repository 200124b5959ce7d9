package cc.lanromex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import cc.lanromex.application.XApplication;

import stubserver.StubServer;

/**
 * Test support: the server replacement on the app's default address, and waiting for the app's
 * asynchronous work (HTTP callbacks and image loads arrive on the main looper).
 */
public final class ServerSupport {

	private ServerSupport() {
	}

	/**
	 * Starts the server replacement (once per JVM) with its seed data restored, and sets the image
	 * loader up again over this test's application, whose folders are new.
	 */
	public static StubServer server() {
		ImageLoader.getInstance().destroy();
		((XApplication) RuntimeEnvironment.getApplication()).onCreate();
		StubServer server = StubServer.shared();
		server.reset();
		return server;
	}

	/** Runs the main looper until the condition holds (a condition that throws does not yet), failing after twenty seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (condition.call()) {
					return;
				}
			} catch (RuntimeException notYet) {
				// the screen is not that far yet
			}
			Thread.sleep(20);
		}
		assertTrue("timed out waiting", condition.call());
	}
}
