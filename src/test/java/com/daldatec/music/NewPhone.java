package com.daldatec.music;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What every test class extends: each test runs on a new phone (Host.newPhone), in the phone's
 * time zone if the class names one, and ends cleanly (Host.cleanEnd), so that nothing of one test
 * lands in the next one in this JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class NewPhone {

	private final String zone;
	private TimeZone kept;

	protected NewPhone() {
		this(null);
	}

	/** A phone set to this time zone, e.g. "Asia/Shanghai". */
	protected NewPhone(String zone) {
		this.zone = zone;
	}

	@Before
	public final void newPhone() {
		kept = TimeZone.getDefault();
		if (zone != null) {
			TimeZone.setDefault(TimeZone.getTimeZone(zone));
		}
		Host.newPhone();
	}

	@After
	public final void cleanEnd() throws Exception {
		try {
			Host.cleanEnd();
		} finally {
			TimeZone.setDefault(kept);
		}
	}
}
