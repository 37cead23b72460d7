package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xiaomi.mihome.sdk.api.MiHomeCallback;

import java.util.function.BooleanSupplier;

public final class Looping {
	/** Runs the main looper until done holds (network and worker results arrive there), 10 s at most. */
	public static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", done.getAsBoolean());
	}

	/** A callback that keeps what it was told. */
	public static class Result<T> implements MiHomeCallback<T> {
		public T value;
		public Integer code;
		public String info;

		public void onSuccess(T result) {
			value = result;
			code = 0;
		}

		public void onFailure(int errorCode, String errorInfo) {
			code = errorCode;
			info = errorInfo;
		}

		public Result<T> await() {
			until(() -> code != null);
			return this;
		}
	}
}
