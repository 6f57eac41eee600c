package com.telremex.cargo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The stub server for all tests of a run, and a wait that lets the main looper deliver replies. */
public class TestSupport {
	private static StubServer sServer;

	public static synchronized StubServer server() {
		if (sServer == null) {
			try {
				sServer = StubServer.start();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			System.setProperty("cargo.url", sServer.getBaseUrl());
			System.setProperty("map.url", sServer.getBaseUrl());
		}
		return sServer;
	}

	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
