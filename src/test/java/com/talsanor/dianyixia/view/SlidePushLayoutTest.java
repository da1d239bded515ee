/*
 * Feeds SlidePushLayout.onTouchEvent hand-made events. A down at x 200 and a move to x 150 (50 px
 * left) must hide the card. After the card is shown again, a new down at the same point alone must
 * not hide it from the state the earlier swipe left behind.
 */
package com.talsanor.dianyixia.view;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SlidePushLayoutTest {

	/** A leftward swipe hides the push card; shown again, it stays up when a new touch begins. */
	@Test
	public void aNewTouchDoesNotReuseTheLastSwipe() {
		SlidePushLayout card = new SlidePushLayout(RuntimeEnvironment.getApplication());
		card.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 10, 0));
		card.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 10, 0));
		assertEquals(View.GONE, card.getVisibility());
		card.setVisibility(View.VISIBLE);
		// Only a down follows, with no move, so any hiding here could come only from the previous
		// gesture's state.
		card.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 10, 0));
		assertEquals(View.VISIBLE, card.getVisibility());
	}
}
