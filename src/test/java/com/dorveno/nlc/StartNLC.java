package com.dorveno.nlc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts NLC as Android's launcher would, with Robolectric as its host, lets the first-run word
 * list copy finish and saves what the screen shows as target/nlc-screen.png. Run it with
 * mvn -q test -Dtest=StartNLC (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartNLC extends LaunchedNLC {
	@Test
	public void start() throws Exception {
		View screen = launch(false).getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/nlc-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("NLC screen: " + png.getAbsolutePath());
	}
}
