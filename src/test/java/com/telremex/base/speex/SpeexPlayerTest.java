/*
 * Encodes one second of a 500 Hz tone with the external speexenc tool, plays the result through
 * SpeexPlayer, and checks the decoded samples for count, frequency and level. It then checks that
 * resetPlayer cuts playback short and still calls the stop callback. Samples are captured by the
 * PcmTrack shadow into sPcm, which the playback thread fills while the test thread reads it, so
 * the list is synchronized. speexenc must be on the PATH.
 */
package com.telremex.base.speex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioTrack;

import com.telremex.cargo.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SpeexPlayerTest.PcmTrack.class)
public class SpeexPlayerTest {
	/**
	 * Static because Robolectric creates the shadow instances itself; it is cleared before the
	 * second playback.
	 */
	static final List<Short> sPcm = Collections.synchronizedList(new ArrayList<Short>());

	/** Keeps the samples the decoder writes (ShadowAudioTrack sees only byte writes). */
	@Implements(AudioTrack.class)
	public static class PcmTrack extends ShadowAudioTrack {
		@Implementation
		protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
			// Only the size samples starting at offset are recorded.
			for (int i = 0; i < size; i++) {
				sPcm.add(data[offset + i]);
			}
			try {
				// At 8000 samples per second, 8 samples take 1 ms, so a 160-sample write sleeps 20
				// ms; this pacing leaves time for a reset to land mid-stream.
				Thread.sleep(size / 8); // in real time, as a playing track takes it
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return size;
		}
	}

	@Test
	public void playsToneMadeBySpeexencAndTellsStopAlsoWhenReset() throws Exception {
		File dir = Files.createTempDirectory("spx").toFile();
		File raw = new File(dir, "tone.raw"), spx = new File(dir, "tone.spx");
		// 8000 samples of 2 bytes each make 16000 bytes, little-endian to match speexenc's --le.
		ByteBuffer tone = ByteBuffer.allocate(16000).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i < 8000; i++) {
			// With amplitude 8000 and 8000 samples per second, a 500 Hz tone has 16 samples per
			// period.
			tone.putShort((short) (8000 * Math.sin(2 * Math.PI * 500 * i / 8000)));
		}
		Files.write(raw.toPath(), tone.array());
		// Exit status 0 is required, and the tool's output goes to a log file rather than an
		// unread pipe.
		assertEquals(0, new ProcessBuilder("speexenc", "--rate", "8000", "--le", raw.getPath(), spx.getPath())
				.redirectErrorStream(true).redirectOutput(new File(dir, "log")).start().waitFor());
		AtomicBoolean stopped = new AtomicBoolean();
		new SpeexPlayer(spx.getPath(), () -> stopped.set(true)).startPlay();
		TestSupport.waitFor(stopped::get);
		// one second of a 500 Hz tone: about 8000 samples, 1000 zero crossings, RMS near 8000/sqrt(2)
		assertTrue("samples " + sPcm.size(), Math.abs(sPcm.size() - 8000) <= 320);
		int crossings = 0;
		double power = 0;
		// Samples from 800 to 7200 skip the first and last 0.1 s. The remaining 6400 samples hold
		// 400 periods, which gives 800 sign changes.
		for (int i = 800; i < 7200; i++) {
			crossings += (sPcm.get(i) < 0) != (sPcm.get(i + 1) < 0) ? 1 : 0;
			power += sPcm.get(i) * sPcm.get(i);
		}
		assertTrue("crossings " + crossings, Math.abs(crossings - 800) <= 16);
		// 8000/sqrt(2) is about 5657; the wide margin allows for codec loss.
		assertTrue("rms " + Math.sqrt(power / 6400), Math.abs(Math.sqrt(power / 6400) - 5657) < 1500);
		// reset 0.1 s into playback stops it within a frame (the tone is one Ogg page of 50 frames) and tells stop
		sPcm.clear();
		stopped.set(false);
		SpeexPlayer player = new SpeexPlayer(spx.getPath(), () -> stopped.set(true));
		player.startPlay();
		// 800 samples is 0.1 s at 8000 per second.
		TestSupport.waitFor(() -> sPcm.size() >= 800);
		player.resetPlayer();
		TestSupport.waitFor(stopped::get);
		// This allows 480 samples, or three frames, beyond the 800 that were waited for.
		assertTrue("samples after reset " + sPcm.size(), sPcm.size() <= 1280);
	}
}
