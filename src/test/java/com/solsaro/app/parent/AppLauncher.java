package com.solsaro.app.parent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ag.common.net.ZHttpRequest;
import com.ag.ui.base.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import server.StandInServer;

/**
 * The README's start command: the host's part of a device start. It starts the stand-in server,
 * points the app at it and starts the launcher activity (the Application and the content provider
 * come up first, from the manifest), then prints the screen's texts and saves a picture of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		// Drops the app's uncaught-exception handler, so a crash does not end the test JVM.
		Thread.setDefaultUncaughtExceptionHandler(null);
		StandInServer server = StandInServer.start();
		// Set before the activity starts, so its first requests reach this server.
		ZHttpRequest.serverUrl = server.url();
		try {
			Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
			// Runs what the start posted to the main thread before the screen is read.
			shadowOf(Looper.getMainLooper()).idle();
			View root = activity.getWindow().getDecorView();
			// The view tree is measured and laid out at 480x800 by hand, since no real window
			// sizes it.
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// The path is relative to the working directory, and the target folder must exist.
			try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screen: " + activity.getClass().getName() + " (server " + server.url() + ")");
			printTexts(root);
			System.out.println("Picture: target/screen.png");
		} finally {
			// The server stops even when the start fails.
			server.stop();
		}
	}

	private static void printTexts(View view) {
		// A view that is not visible is skipped, children included.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are not printed.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
