/* JNI side of com.telremex.base.speex.Speex: one narrowband codec on Debian's libspeex. */
#include <jni.h>
#include <speex/speex.h>

static int sOpen;
static SpeexBits sEncBits, sDecBits;
static void *sEnc, *sDec;
static int sEncFrame, sDecFrame;

JNIEXPORT jint JNICALL Java_com_telremex_base_speex_Speex_open(JNIEnv *env, jobject obj, jint compression)
{
	int quality = compression;

	if (sOpen++)
		return 0;
	speex_bits_init(&sEncBits);
	speex_bits_init(&sDecBits);
	sEnc = speex_encoder_init(&speex_nb_mode);
	sDec = speex_decoder_init(&speex_nb_mode);
	speex_encoder_ctl(sEnc, SPEEX_SET_QUALITY, &quality);
	speex_encoder_ctl(sEnc, SPEEX_GET_FRAME_SIZE, &sEncFrame);
	speex_decoder_ctl(sDec, SPEEX_GET_FRAME_SIZE, &sDecFrame);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_telremex_base_speex_Speex_getFrameSize(JNIEnv *env, jobject obj)
{
	return sOpen ? sDecFrame : 0;
}

JNIEXPORT jint JNICALL Java_com_telremex_base_speex_Speex_decode(JNIEnv *env, jobject obj, jbyteArray encoded, jshortArray lin, jint size)
{
	jbyte *in;
	jsize n;

	if (!sOpen)
		return 0;
	spx_int16_t out[sDecFrame];
	in = (*env)->GetByteArrayElements(env, encoded, NULL);
	speex_bits_read_from(&sDecBits, (char *)in, size);
	(*env)->ReleaseByteArrayElements(env, encoded, in, JNI_ABORT);
	if (speex_decode_int(sDec, &sDecBits, out) != 0)
		return 0;
	n = (*env)->GetArrayLength(env, lin);
	n = n < sDecFrame ? n : sDecFrame;
	(*env)->SetShortArrayRegion(env, lin, 0, n, out);
	return n;
}

/* Encodes the whole frames among size samples of lin from offset; returns the bytes put in encoded. */
JNIEXPORT jint JNICALL Java_com_telremex_base_speex_Speex_encode(JNIEnv *env, jobject obj, jshortArray lin, jint offset, jbyteArray encoded, jint size)
{
	jbyte *out;
	jint i, n;

	if (!sOpen)
		return 0;
	spx_int16_t frame[sEncFrame];
	speex_bits_reset(&sEncBits);
	for (i = 0; i + sEncFrame <= size; i += sEncFrame) {
		(*env)->GetShortArrayRegion(env, lin, offset + i, sEncFrame, frame);
		speex_encode_int(sEnc, frame, &sEncBits);
	}
	out = (*env)->GetByteArrayElements(env, encoded, NULL);
	n = speex_bits_write(&sEncBits, (char *)out, (*env)->GetArrayLength(env, encoded));
	(*env)->ReleaseByteArrayElements(env, encoded, out, 0);
	return n;
}

JNIEXPORT void JNICALL Java_com_telremex_base_speex_Speex_close(JNIEnv *env, jobject obj)
{
	if (!sOpen || --sOpen)
		return;
	speex_bits_destroy(&sEncBits);
	speex_bits_destroy(&sDecBits);
	speex_encoder_destroy(sEnc);
	speex_decoder_destroy(sDec);
}
