package com.torretor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.torretor.activitys.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: runs the app from MainActivity against the backend replacement, prints
 * the texts on the first screen and saves it to target/screen.png. -Dtab=0..4 opens another tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher extends AppTest {

	@Test
	public void start() throws Exception {
		int tab = Integer.parseInt(System.getProperty("tab", "0"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab", tab);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		View root = activity.getWindow().getDecorView();
		if (tab < 4) // the "me" page has no list
			waitFor(() -> hasListRows(root), 10000);
		idle(1500);
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("---- on screen ----\n" + texts + "-------------------");
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File(System.getProperty("build.dir", "target"), "screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png);
	}
}
