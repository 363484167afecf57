package com.dorveno.nlc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts NLC as Android's launcher would, with Robolectric as its host, lets the first-run word
 * list copy finish and saves what the screen shows as target/nlc-screen.png. Run it with
 * mvn -q test -Dtest=StartNLC (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartNLC {
	@Test
	public void start() throws Exception {
		// The host's media framework: Robolectric decodes no sound, so every sound reports as playable.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		NLC nlc = Robolectric.buildActivity(NLC.class, launch).setup().get();
		Thread copy = nlc.progressThread;
		if (copy != null) {
			copy.join();
		}
		shadowOf(Looper.getMainLooper()).idle();
		View screen = nlc.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/nlc-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("NLC screen: " + png.getAbsolutePath());
	}
}
