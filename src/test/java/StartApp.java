import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.mihome.sdk.sample.MainActivity;
import com.xiaomi.mihome.standin.CloudStandIn;
import com.xiaomi.mihome.standin.LocalDevicesStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the cloud and local-device stand-ins, then the launcher
 * activity in Robolectric, and prints what its screen shows. Left out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		CloudStandIn.start();
		LocalDevicesStandIn.start();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("== " + activity.getClass().getSimpleName() + " ==");
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView)
			System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
