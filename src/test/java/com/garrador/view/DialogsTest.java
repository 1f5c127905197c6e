/*
 * Advances the main looper by hand, so each timed step of the dialogs happens at an exact
 * simulated millisecond. A shown picture is identified by the drawable resource it was created
 * from. JUnit makes a new instance per test, so callbacks starts at zero in each.
 */
package com.garrador.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The countdown dialog, the result tip dialog and the immersive title, on a plain Activity. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	private Activity activity;
	private int callbacks;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private int id(String type, String name) {
		return activity.getResources().getIdentifier(name, type, activity.getPackageName());
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private int shownImage(Dialog dialog, String viewId) {
		ImageView image = dialog.findViewById(id("id", viewId));
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void countDownShowsThreeTwoOneThenReports() {
		CountDownDialog countDown = new CountDownDialog(activity);
		countDown.countDownDialogInterface = () -> callbacks++;
		// Two rounds show that the same CountDownDialog is reusable, since each show starts again
		// from 3.
		for (int round = 1; round <= 2; round++) {
			countDown.show();
			// The first image appears at 200 ms and each image lasts 1000 ms. So 1 goes at 3200
			// ms, and the dialog is gone with one callback by 3400 ms.
			idle(200);
			for (String image : new String[] { "htjc_img_count_3", "htjc_img_count_2", "htjc_img_count_1" }) {
				assertTrue(countDown.getDialog().isShowing());
				assertEquals(id("drawable", image), shownImage(countDown.getDialog(), "img_count"));
				idle(1000);
			}
			idle(200);
			assertFalse(countDown.getDialog().isShowing());
			assertEquals(round, callbacks);
		}

		// Taken before release, so the check does not depend on what getDialog returns afterwards.
		Dialog dialog = countDown.getDialog();
		countDown.show();
		idle(1200);
		// At 1200 ms image 2 is showing. release closes the dialog, and the idle 5000 ms after it
		// shows that the pending callback never comes.
		countDown.release();
		assertFalse(dialog.isShowing());
		idle(5000);
		assertEquals(2, callbacks);
	}

	@Test
	public void tipShowsStateAndClosesAfterItsSeconds() {
		FriendlyTipDialog tip = new FriendlyTipDialog(activity);
		tip.setFriendlyTipDialogInterface(() -> callbacks++);

		tip.show(FriendlyTipDialog.ERROR_TIP, 2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView text = dialog.findViewById(id("id", "friendly_tip"));
		assertEquals(id("drawable", "htjc_img_error_bg_1"), shownImage(dialog, "tipbox_bg"));
		// The error tip with no text shows htjc_friendly_tip_2.
		assertEquals(activity.getString(id("string", "htjc_friendly_tip_2")), text.getText().toString());
		// A tip closes at its seconds times 1000 plus 400 ms: 2 seconds gives 2400 ms and 1 second
		// gives 1400 ms. Each is checked one millisecond on either side.
		idle(2399);
		assertTrue(tip.isshow());
		idle(1);
		assertFalse(tip.isshow());
		assertEquals(1, callbacks);

		tip.show(FriendlyTipDialog.SUCCESS_TIP, "text", 1);
		// dialog, taken at the first show, still shows the new content, so the second show reuses
		// the same Dialog and swaps its background and text.
		assertEquals(id("drawable", "htjc_img_succeed_bg_1"), shownImage(dialog, "tipbox_bg"));
		assertEquals("text", text.getText().toString());
		idle(1399);
		assertTrue(tip.isshow());
		idle(1);
		assertFalse(tip.isshow());
		assertEquals(2, callbacks);
	}

	@Test
	public void immerseLayoutMakesRoomForTheStatusBar() {
		View spacer = new View(activity);
		spacer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		RelativeLayout header = new RelativeLayout(activity);

		new MyActionBar(activity).setImmerseLayout(spacer, header);

		assertTrue((activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
		int statusBar = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Checked above zero so the equality below cannot pass with both sides zero.
		assertTrue(spacer.getLayoutParams().height > 0);
		assertEquals(activity.getResources().getDimensionPixelOffset(statusBar), spacer.getLayoutParams().height);
		// The header takes the htjc_title_bg colour as its background.
		assertEquals(activity.getColor(id("color", "htjc_title_bg")),
				((ColorDrawable) header.getBackground()).getColor());
	}
}
