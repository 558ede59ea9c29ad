/*
 * Drives one activity launch from system properties and records the result for inspection. After
 * setup it polls the main looper every 100 ms. Each new permission request it sees is answered by
 * hand with every entry denied. The loop ends once the start is ready and 3 s have passed, or at
 * 20 s. write then draws the decor view, and any dialog still showing, to a PNG, and dump writes
 * an indented text tree of the visible views next to it.
 */
package com.galdavia.af;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * Starts the app as a user would (see README): an activity from an intent, the main looper run
 * until the start settles, then a PNG screenshot and a text dump of the visible views.
 * System properties: launch.activity (class in com.galdavia.af, default DictionaryActivity),
 * launch.action, launch.text (EXTRA_TEXT), launch.image (a file shared as EXTRA_STREAM), launch.permissions
 * (deny), launch.out (default target/launch).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		standin.StandInServer.start();
		String name = System.getProperty("launch.activity", "DictionaryActivity");
		// asSubclass throws ClassCastException at once if the named class is not an Activity.
		Class<? extends Activity> activityClass = Class.forName("com.galdavia.af." + name).asSubclass(Activity.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), activityClass);
		String action = System.getProperty("launch.action", Intent.ACTION_MAIN);
		// A value containing a dot is used as given. Otherwise MAIN becomes
		// android.intent.action.MAIN, and, for example, SEND becomes android.intent.action.SEND.
		intent.setAction(action.contains(".") ? action : "android.intent." + (action.equals("MAIN") ? "action.MAIN" : "action." + action));
		if (System.getProperty("launch.text") != null)
			intent.putExtra(Intent.EXTRA_TEXT, System.getProperty("launch.text")).setType("text/plain");
		if (System.getProperty("launch.image") != null)
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(System.getProperty("launch.image")))).setType("image/*");
		// like a user who answers the permission prompts: allowed, or with -Dlaunch.permissions=deny refused
		boolean deny = "deny".equals(System.getProperty("launch.permissions"));
		// In deny mode nothing is granted. In both modes, every request seen in the loop below is
		// answered with all entries denied.
		if (!deny)
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.CAMERA);
		Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
		// runs the main looper until the database is ready (DictionaryActivity) and at least 3 s have passed
		long start = System.currentTimeMillis();
		// Compared by identity, so the same recorded request is not answered again on later polls.
		ShadowActivity.PermissionsRequest answered = null;
		while (System.currentTimeMillis() - start < 20000) {
			shadowOf(Looper.getMainLooper()).idle();
			ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
			if (request != null && request != answered) {
				answered = request;
				// Activity refuses a new permission request while this private flag is set, and
				// calling onRequestPermissionsResult directly does not clear it, so it is reset by
				// reflection first.
				ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
				activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied(request.requestedPermissions.length));
			}
			// Activities other than DictionaryActivity count as ready at once, yet the loop still
			// lasts over 3 s, about 30 polls of 100 ms.
			boolean ready = !(activity instanceof DictionaryActivity) || ((DictionaryActivity) activity).isExitingOk;
			if (ready && System.currentTimeMillis() - start > 3000) break;
			Thread.sleep(100);
		}
		// One last idle, so work posted during the final poll is drawn too.
		shadowOf(Looper.getMainLooper()).idle();
		File out = new File(System.getProperty("launch.out", "target/launch"));
		out.mkdirs();
		write(activity.getWindow().getDecorView(), new File(out, name));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// isShowing is checked because the latest dialog may already have been dismissed.
		if (dialog != null && dialog.isShowing())
			write(dialog.getWindow().getDecorView(), new File(out, name + "-dialog"));
		System.out.println("screenshot and view dump written to " + out.getAbsolutePath());
	}

	private static void write(View root, File base) throws Exception {
		// Uses the view's laid-out size. A root with zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream fos = new FileOutputStream(base + ".png")) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		try (PrintWriter writer = new PrintWriter(base + ".txt")) {
			dump(root, "", writer);
		}
	}

	private static int[] denied(int count) {
		int[] results = new int[count];
		java.util.Arrays.fill(results, android.content.pm.PackageManager.PERMISSION_DENIED);
		return results;
	}

	private static void dump(View view, String indent, PrintWriter writer) {
		// A view that is not VISIBLE is skipped with its whole subtree, so the dump lists only
		// what can be seen.
		if (view.getVisibility() != View.VISIBLE) return;
		String id = "";
		try {
			// getResourceEntryName throws for ids with no resource entry. Such a view is then
			// listed without an id.
			if (view.getId() != View.NO_ID) id = " #" + view.getResources().getResourceEntryName(view.getId());
		} catch (Exception ignored) {
		}
		writer.println(indent + view.getClass().getSimpleName() + id
				+ (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				dump(((ViewGroup) view).getChildAt(i), indent + "  ", writer);
	}
}
