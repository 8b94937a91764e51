package com.daldatec.music;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
	static { Host.up(); }

	@Test
	public void start() throws Exception {
		Host.wifi();
		Host.playService();
		Welcome w = Robolectric.buildActivity(Welcome.class).setup().get();
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) System.out.println("STARTED " + next);
			Intent n2 = shadowOf(w).getNextStartedActivity();
			if (n2 != null) System.out.println("STARTED(w) " + n2);
		}
		System.out.println("FRAGMENTS " + w.getSupportFragmentManager().getFragments());
	}
}
