package com.telremex.base.speex;

class Speex {

	private static final int DEFAULT_COMPRESSION = 4;

	/**
	 * The library must load before open. If loading fails, the error is only printed, and later
	 * native calls throw UnsatisfiedLinkError.
	 */
	public void init() {
		load();
		open(DEFAULT_COMPRESSION);
	}

	private void load() {
		try {
			System.loadLibrary("speex");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public native int open(int compression);

	public native int getFrameSize();

	public native int decode(byte encoded[], short lin[], int size);

	public native int encode(short lin[], int offset, byte encoded[], int size);

	public native void close();

}
