/*
 * Plays an Ogg Speex file. decode reads the Ogg pages and rebuilds packets from their lacing
 * segments. The first packet sets up an AudioTrack and the decoder, the second is skipped, and
 * every later non-empty packet is decoded into PCM and written to the track. The constructor only
 * stores the file, while decode blocks and releases the stream, track and decoder on every exit.
 */
package com.telremex.base.speex;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 读取Ogg封装的Speex语音文件，逐帧用Speex解码并用AudioTrack播放。
 * 第一个包是Speex头（采样率、声道数），第二个是注释，之后每个包为一帧语音。
 */
public class SpeexDecoder {

	private File mFile;

	public SpeexDecoder(File file) throws Exception {
		this.mFile = file;
	}

	/**
	 * 阻塞直到播放结束或线程被中断
	 */
	public void decode() throws Exception {
		DataInputStream in = new DataInputStream(new FileInputStream(mFile));
		Speex speex = null;
		AudioTrack track = null;
		try {
			ByteArrayOutputStream packet = new ByteArrayOutputStream();
			short[] pcm = null;
			int packetNo = 0;
			// An Ogg page header is 27 bytes, and its last byte gives the number of lacing
			// segments that follow.
			byte[] header = new byte[27];
			while (!Thread.currentThread().isInterrupted()) {
				try {
					// A clean end of file between pages ends playback, while a file cut inside a
					// page throws EOFException from the later reads.
					in.readFully(header);
				} catch (EOFException e) {
					break;
				}
				if (header[0] != 'O' || header[1] != 'g' || header[2] != 'g' || header[3] != 'S') {
					throw new IOException("not an Ogg file");
				}
				byte[] segments = new byte[header[26] & 0xff];
				in.readFully(segments);
				for (int i = 0; i < segments.length && !Thread.currentThread().isInterrupted(); i++) {
					int len = segments[i] & 0xff;
					byte[] data = new byte[len];
					in.readFully(data);
					packet.write(data, 0, len);
					// A 255-byte segment means the packet continues, possibly on the next page,
					// because packet lives across pages; e.g. segments 255, 255, 10 give one
					// 520-byte packet.
					if (len == 255) {
						continue;
					}
					byte[] p = packet.toByteArray();
					packet.reset();
					if (packetNo == 0) {
						// The header packet is read as little-endian ints, and a stereo count
						// selects a stereo track while any other count gives mono.
						int rate = readInt(p, 36);
						int channels = readInt(p, 48);
						int config = channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
						int bufferSize = AudioTrack.getMinBufferSize(rate, config, AudioFormat.ENCODING_PCM_16BIT);
						track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, config,
								AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
						track.play();
						speex = new Speex();
						speex.init();
						// The buffer holds one decoded frame for each channel.
						pcm = new short[speex.getFrameSize() * channels];
					} else if (packetNo > 1 && p.length > 0) {
						int decoded = speex.decode(p, pcm, p.length);
						if (decoded > 0) {
							// At most pcm.length samples are written, even if the decoder reports
							// more.
							track.write(pcm, 0, Math.min(decoded, pcm.length));
						}
					}
					packetNo++;
				}
			}
		} finally {
			in.close();
			if (track != null) {
				track.stop();
				track.release();
			}
			if (speex != null) {
				speex.close();
			}
		}
	}

	/**
	 * Little-endian: the bytes 0x40 0x1F 0x00 0x00 give 0x1F40 = 8000.
	 */
	private static int readInt(byte[] b, int offset) {
		return (b[offset] & 0xff) | ((b[offset + 1] & 0xff) << 8)
				| ((b[offset + 2] & 0xff) << 16) | ((b[offset + 3] & 0xff) << 24);
	}
}
