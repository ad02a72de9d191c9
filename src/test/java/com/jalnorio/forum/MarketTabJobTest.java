/*
 * Checks that the course market tab's button tag1 is hidden (GONE) after login, yet still opens a
 * page when clicked: the content area then holds an EmptyPageFragment whose title reads 课程超市.
 */
package com.jalnorio.forum;

import static org.junit.Assert.*;
import static support.AppRun.*;
import static support.FeedMsgSupport.*;

import android.view.View;
import android.widget.TextView;

import com.jalnorio.fzxxnew.MainFragmentActivity;
import com.tsinghua.helper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The course market tab (超市), hidden from the bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class MarketTabJobTest {

	@Test
	public void marketTabIsHiddenAndShowsItsTitle() {
		MainFragmentActivity main = login();
		assertEquals(View.GONE, main.findViewById(R.id.tag1).getVisibility());
		click(main, R.id.tag1);
		idle(100);
		// The cast also checks the type: if any other fragment occupies R.id.content, the test
		// fails here with a ClassCastException.
		EmptyPageFragment page = (EmptyPageFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
		assertEquals("课程超市", ((TextView) page.getView().findViewById(R.id.title)).getText().toString());
	}
}
