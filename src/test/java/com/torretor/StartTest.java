/*
 * Starts MainActivity, waits for the first column's articles to show, then checks the column title
 * and a second article.
 */
package com.torretor;

import static org.junit.Assert.assertTrue;

import com.torretor.activitys.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

	@Test
	public void startShowsTheFirstColumnsArticles() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		waitFor(() -> screen(activity).contains("写给正在失眠的你"));
		String shown = screen(activity);
		assertTrue(shown, shown.contains("精选") && shown.contains("好好休息，也是一种能力"));
	}
}
