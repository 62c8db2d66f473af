/*
 * Stand-in for the controller sensor library behind the static JNI natives of
 * com.quasavex.picovrlib.hummingbird.HummingBirdControllerService (not the real thing).
 * It does no sensor fusion: it keeps what it is handed and answers from it.
 *
 * State: one set per controller type, type 1 ("hummingbird") and type 2 ("finch").
 * Initial orientation is identity (w,x,y,z = 1,0,0,0); everything else starts at 0.
 *
 * Frame layout (frames shorter than 20 bytes are ignored):
 *   bytes 0-7   orientation quaternion w,x,y,z: each int16 little-endian / 16384.0
 *   bytes 8-13  acceleration x,y,z: each int16 little-endian / 1000.0
 *   bytes 14-15 type 1: angular velocity x = (int8)byte14 / 16.0, y = (int8)byte15 / 16.0, z = 0
 *               type 2: byte 14 trigger value (0-255), byte 15 temperature (int8);
 *                       type 2 angular velocity is always 0,0,0
 *   byte 16     touch x (0-255)
 *   byte 17     touch y (0-255)
 *   byte 18     key bits: home 0x01, app 0x02, click 0x04, volume up 0x08,
 *               volume down 0x10, trigger 0x20
 *   byte 19     checksum (ignored)
 *
 * nativeSensorEvent (type 1) sets type-1 orientation, acceleration, angular velocity.
 *   Type-1 keys come only from nativeLark2KeyEvent; GetHBKeyState returns its 8 values in
 *   argument order (touchX, touchY, home, app, click, volumeUp, volumeDown, trigger).
 * nativeBleData (type 2) ignores frames whose byte 0 is 0xA8 (commands). Other frames set the
 *   type-2 orientation, acceleration, trigger value, temperature and the 8 key values
 *   touchX, touchY, home, app, click, volumeUp, volumeDown, trigger (keys 0/1 from byte 18).
 * Decode*Coefficient* only keep their bytes/mode; they do not change any answer.
 * ResetHBSensor / ResetHBSensor2 set that type's orientation back to identity.
 * Every getter returns a new Java array.
 */
#include <jni.h>
#include <string.h>

#define FRAME_LEN 20
#define COEF_MAX 256

typedef struct {
    float quat[4];
    float acc[3];
    float gyro[3];
    int keys[8];
    int trigger;
    int temperature;
} SensorState;

static SensorState st1 = { {1, 0, 0, 0}, {0}, {0}, {0}, 0, 0 };
static SensorState st2 = { {1, 0, 0, 0}, {0}, {0}, {0}, 0, 0 };

static unsigned char gyroCoef[COEF_MAX];
static int gyroCoefLen;
static unsigned char magCoef[COEF_MAX];
static int magCoefLen;
static int magMode;
static unsigned char magCoef2[COEF_MAX];
static int magCoef2Len;

static int s16(const unsigned char *p) { return (short)(p[0] | (p[1] << 8)); }

/* Copies a Java byte array into buf; returns its length, or -1 if it is null. */
static int readBytes(JNIEnv *env, jbyteArray arr, unsigned char *buf, int max) {
    if (arr == NULL) return -1;
    int len = (*env)->GetArrayLength(env, arr);
    int n = len < max ? len : max;
    (*env)->GetByteArrayRegion(env, arr, 0, n, (jbyte *)buf);
    return len;
}

/* Sets orientation and acceleration from bytes 0-13. */
static void readPose(SensorState *s, const unsigned char *f) {
    for (int i = 0; i < 4; i++) s->quat[i] = s16(f + 2 * i) / 16384.0f;
    for (int i = 0; i < 3; i++) s->acc[i] = s16(f + 8 + 2 * i) / 1000.0f;
}

/* Keeps a copy of a coefficient array; returns how many bytes were kept. */
static int keepBytes(JNIEnv *env, jbyteArray arr, unsigned char *buf) {
    int len = readBytes(env, arr, buf, COEF_MAX);
    return len < 0 ? 0 : (len < COEF_MAX ? len : COEF_MAX);
}

static jfloatArray floats(JNIEnv *env, const float *v, int n) {
    jfloatArray a = (*env)->NewFloatArray(env, n);
    if (a != NULL) (*env)->SetFloatArrayRegion(env, a, 0, n, v);
    return a;
}

static jintArray ints(JNIEnv *env, const int *v, int n) {
    jint tmp[8];
    for (int i = 0; i < n; i++) tmp[i] = v[i];
    jintArray a = (*env)->NewIntArray(env, n);
    if (a != NULL) (*env)->SetIntArrayRegion(env, a, 0, n, tmp);
    return a;
}

static void resetQuat(SensorState *s) {
    s->quat[0] = 1; s->quat[1] = 0; s->quat[2] = 0; s->quat[3] = 0;
}

#define FN(name) Java_com_quasavex_picovrlib_hummingbird_HummingBirdControllerService_##name

JNIEXPORT void JNICALL FN(nativeSensorEvent)(JNIEnv *env, jclass cls, jbyteArray frame) {
    unsigned char f[FRAME_LEN];
    if (readBytes(env, frame, f, FRAME_LEN) < FRAME_LEN) return;
    readPose(&st1, f);
    st1.gyro[0] = (signed char)f[14] / 16.0f;
    st1.gyro[1] = (signed char)f[15] / 16.0f;
    st1.gyro[2] = 0;
}

JNIEXPORT void JNICALL FN(nativeBleData)(JNIEnv *env, jclass cls, jbyteArray frame) {
    unsigned char f[FRAME_LEN];
    if (readBytes(env, frame, f, FRAME_LEN) < FRAME_LEN || f[0] == 0xA8) return;
    readPose(&st2, f);
    st2.trigger = f[14];
    st2.temperature = (signed char)f[15];
    st2.keys[0] = f[16];
    st2.keys[1] = f[17];
    for (int i = 0; i < 6; i++) st2.keys[2 + i] = (f[18] >> i) & 1;
}

JNIEXPORT void JNICALL FN(nativeLark2KeyEvent)(JNIEnv *env, jclass cls, jint touchX, jint touchY,
        jint home, jint app, jint click, jint volumeUp, jint volumeDown, jint trigger) {
    int k[8] = { touchX, touchY, home, app, click, volumeUp, volumeDown, trigger };
    memcpy(st1.keys, k, sizeof k);
}

JNIEXPORT void JNICALL FN(DecodeGyroCoefficient)(JNIEnv *env, jclass cls, jbyteArray c) {
    gyroCoefLen = keepBytes(env, c, gyroCoef);
}

JNIEXPORT void JNICALL FN(DecodeMagCalibrationCoefficient)(JNIEnv *env, jclass cls, jbyteArray c, jint mode) {
    magCoefLen = keepBytes(env, c, magCoef);
    magMode = mode;
}

JNIEXPORT void JNICALL FN(DecodeMagCalibrationCoefficient2)(JNIEnv *env, jclass cls, jbyteArray c) {
    magCoef2Len = keepBytes(env, c, magCoef2);
}

JNIEXPORT jfloatArray JNICALL FN(GetHBSensorState)(JNIEnv *env, jclass cls) { return floats(env, st1.quat, 4); }
JNIEXPORT jfloatArray JNICALL FN(GetHBSensorState2)(JNIEnv *env, jclass cls) { return floats(env, st2.quat, 4); }
JNIEXPORT jfloatArray JNICALL FN(GetAcceleration)(JNIEnv *env, jclass cls) { return floats(env, st1.acc, 3); }
JNIEXPORT jfloatArray JNICALL FN(GetAccCoefficient2)(JNIEnv *env, jclass cls) { return floats(env, st2.acc, 3); }
JNIEXPORT jfloatArray JNICALL FN(GetAngularVelocity)(JNIEnv *env, jclass cls) { return floats(env, st1.gyro, 3); }
JNIEXPORT jfloatArray JNICALL FN(GetAngularVelocity2)(JNIEnv *env, jclass cls) { return floats(env, st2.gyro, 3); }
JNIEXPORT jintArray JNICALL FN(GetHBKeyState)(JNIEnv *env, jclass cls) { return ints(env, st1.keys, 8); }
JNIEXPORT jintArray JNICALL FN(GetHBKeyState2)(JNIEnv *env, jclass cls) { return ints(env, st2.keys, 8); }
JNIEXPORT jint JNICALL FN(GetHBTemperature2)(JNIEnv *env, jclass cls) { return st2.temperature; }
JNIEXPORT jint JNICALL FN(GetHBTriggerKeyState2)(JNIEnv *env, jclass cls) { return st2.trigger; }
JNIEXPORT void JNICALL FN(ResetHBSensor)(JNIEnv *env, jclass cls) { resetQuat(&st1); }
JNIEXPORT void JNICALL FN(ResetHBSensor2)(JNIEnv *env, jclass cls) { resetQuat(&st2); }
