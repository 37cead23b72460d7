/*
 * Runs as a JUnit test under Robolectric. After CloudStandIn and LocalDevicesStandIn start, it
 * asks the package manager for every MAIN/LAUNCHER activity of this package and fully sets up each
 * one. For each activity, it prints the class name followed by a depth-first dump of the text in
 * its visible views. print walks the decor view tree and prunes any subtree whose root is not
 * VISIBLE.
 */
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.mihome.standin.CloudStandIn;
import com.xiaomi.mihome.standin.LocalDevicesStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: starts the cloud and local-device stand-ins, then each launcher
 * activity that the manifest lists in Robolectric, and prints what each screen shows. Left out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		CloudStandIn.start();
		LocalDevicesStandIn.start();
		Application app = RuntimeEnvironment.getApplication();
		// setPackage limits the query to this app's own launcher activities.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		for (ResolveInfo info : app.getPackageManager().queryIntentActivities(launcher, 0)) {
			// Class.forName needs the activity on the test classpath. setup() takes it through
			// create, start and resume before the dump.
			Activity activity = Robolectric
					.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class)).setup().get();
			System.out.println("== " + activity.getClass().getSimpleName() + " ==");
			print(activity.getWindow().getDecorView());
		}
	}

	private static void print(View view) {
		// An invisible view is skipped together with its whole subtree, even when its children are
		// marked VISIBLE.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Buttons and EditTexts are TextView subclasses, so their text prints as well.
		if (view instanceof TextView)
			System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
