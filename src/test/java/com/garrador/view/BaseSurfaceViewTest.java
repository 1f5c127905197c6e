/*
 * Checks BaseSurfaceView's voice prompts, which run on the view's own "hisign-mediaplayer" looper
 * thread. Each test drives that looper by hand through ShadowLooper, so callbacks land at exact
 * simulated times. The media info provider logs every source asked for and the thread asking, and
 * gives each clip 300 ms with no preparation delay. With sound a blink callback comes at 2000 ms;
 * without sound it comes at 1000 ms and no source is asked for. After a pass, later play calls
 * neither play nor call back.
 */
package com.garrador.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.garrador.utils.ToolUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class BaseSurfaceViewTest {
	/**
	 * Records the preparing thread, so the test can show that media work runs off the test thread.
	 */
	private final List<String> askedOn = new CopyOnWriteArrayList<String>();
	private final List<DataSource> asked = new CopyOnWriteArrayList<DataSource>();
	private final List<String> fired = new CopyOnWriteArrayList<String>();
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			asked.add(source);
			askedOn.add(Thread.currentThread().getName());
			// MediaInfo(duration, preparation delay) gives 300 ms and none. The callback delays
			// checked below are longer than the clip, so they do not follow its end.
			return new ShadowMediaPlayer.MediaInfo(300, 0);
		});
	}

	private BaseSurfaceView newView(boolean sound) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("openSound", sound);
		// Mode 1 stores the sound flag in ValueUtils before the view is built.
		ToolUtils.getInstance().setAnctionNom(bundle, 1);
		BaseSurfaceView view = new BaseSurfaceView(activity, null);
		view.setActionCompletionCallback(() -> fired.add("action"));
		view.setFaceInCompletionCallback(() -> fired.add("faceIn"));
		view.setPassCompletionCallback(() -> fired.add("pass"));
		return view;
	}

	/** The looper of the newest view's player thread. */
	private static ShadowLooper player() {
		return shadowOf(ShadowLooper.getAllLoopers().stream()
				.filter(looper -> looper.getThread().getName().equals("hisign-mediaplayer"))
				.max(Comparator.comparingLong(looper -> looper.getThread().getId())).get());
	}

	private int rawId(String name) {
		return activity.getResources().getIdentifier(name, "raw", activity.getPackageName());
	}

	@Test
	public void promptPlaysThenCallsBackAfterItsDelay() {
		BaseSurfaceView view = newView(true);

		ShadowLooper player = player();
		view.play(BaseSurfaceView.AUDIO_BLINK, 0);
		player.idleFor(Duration.ofMillis(1999));
		// Only one source was asked for, and it was asked for on the player thread.
		assertEquals(List.of("hisign-mediaplayer"), askedOn);
		assertEquals(DataSource.toDataSource("android.resource://com.garrador/" + rawId("htjc_blink")),
				asked.get(0));
		assertEquals(List.of(), fired);
		player.idleFor(Duration.ofMillis(1));
		assertEquals(List.of("action"), fired);
		// STATE_OVER is set by the time the action callback has run.
		assertEquals(BaseSurfaceView.STATE_OVER, view.getStatus());

		view.play(BaseSurfaceView.AUDIO_FACE_IN, 0);
		player.idleFor(Duration.ofMillis(3500));
		assertEquals(List.of("action", "faceIn"), fired);

		view.play(BaseSurfaceView.AUDIO_PASS, 0);
		player.idle();
		// After the pass prompt this blink neither fires nor asks for a source, so the count stays
		// at two: blink and face-in.
		view.play(BaseSurfaceView.AUDIO_BLINK, 0);
		player.idleFor(Duration.ofMillis(5000));
		assertEquals(List.of("action", "faceIn", "pass"), fired);
		assertEquals(2, asked.size());

		view.stop();
		player.idle();
		// stop takes effect only once the player looper has run.
		assertEquals(BaseSurfaceView.STATE_STOP, view.getStatus());
	}

	@Test
	public void withoutSoundNothingPlaysAndDelaysAreShorter() {
		BaseSurfaceView view = newView(false);

		ShadowLooper player = player();
		view.play(BaseSurfaceView.AUDIO_BLINK, 0);
		// Without sound the callback comes at 1000 ms, half the time taken with sound, and the
		// player is never asked for media.
		player.idleFor(Duration.ofMillis(999));
		assertEquals(List.of(), fired);
		player.idleFor(Duration.ofMillis(1));
		assertEquals(List.of("action"), fired);
		assertTrue(asked.isEmpty());

		view.play(BaseSurfaceView.AUDIO_RIGHT, 0);
		player.idleFor(Duration.ofMillis(1000));
		assertEquals(List.of("action", "action"), fired);
	}

	@Test
	public void passRequestedDuringAPromptKeepsBothCallbacksAndEndsPlaying() {
		BaseSurfaceView view = newView(true);

		ShadowLooper player = player();
		view.play(BaseSurfaceView.AUDIO_SHAKE, 0);
		// Requested while shake is still pending on the unrun looper.
		view.play(BaseSurfaceView.AUDIO_PASS, 0);
		player.idle();
		view.play(BaseSurfaceView.AUDIO_BLINK, 0);
		player.idleFor(Duration.ofMillis(5000));
		// pass fires first and the shake's own callback still follows. The blink after the pass
		// adds nothing, and only shake's source was asked for.
		assertEquals(List.of("pass", "action"), fired);
		assertEquals(1, asked.size());
	}

	@Test
	public void secondPromptWaitsForTheFirstWithoutDeadlock() throws Exception {
		BaseSurfaceView view = newView(true);

		ShadowLooper player = player();
		// While the looper is paused the first prompt stays unfinished, so the second play has to
		// wait.
		player.pause();
		view.play(BaseSurfaceView.AUDIO_SHAKE, 0);
		Thread second = new Thread(() -> view.play(BaseSurfaceView.AUDIO_NOD, 0));
		second.setDaemon(true);
		second.start();
		// WAITING, not BLOCKED, shows that the second call is parked in a wait rather than on a
		// monitor.
		while (second.getState() != Thread.State.WAITING) {
			Thread.sleep(10);
		}
		// The looper is advanced from another thread because the test thread is about to wait in
		// join. A deadlock would leave second alive after the 5 s timeout and fail the assert.
		Thread driver = new Thread(() -> player.idleFor(Duration.ofMillis(2000)));
		driver.setDaemon(true);
		driver.start();
		second.join(5000);
		assertFalse(second.isAlive());
		driver.join(5000);
		// Only the shake's callback has come within the 2000 ms advanced.
		assertEquals(List.of("action"), fired);
	}
}
