package com.telremex.base.speex;

/**
 * Told once each time decoding ends, whether or not it succeeded.
 */
public interface PlayBack {
	
	void stop();

}
