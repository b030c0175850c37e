/* Stand-in for the native library jniDBControlApi and its ncs server: dials nothing, signs tickets itself. */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <time.h>
#include <openssl/hmac.h>
#include <openssl/rand.h>
#include <openssl/sha.h>

#define ERR_DB_SUCCESS 0
#define ERR_DB_TICKET_INVALID 1
#define ERR_DB_TICKET_INVALID_USER 2
#define ERR_DB_PARAM_INVALID 3
#define NCS(name) JNIEXPORT jlong JNICALL Java_com_galvedor_dbcontrol_dbcontrol_jni_1ncs_1##name
#define ID(name, sig) (*env)->GetFieldID(env, (*env)->GetObjectClass(env, t), name, sig)
#define GET(type, name, sig) (*env)->Get##type##Field(env, t, ID(name, sig))
#define SET(type, name, sig, v) (*env)->Set##type##Field(env, t, ID(name, sig), v)

static int session;
static char user[65];
static unsigned char secret[32];
static long issued;

static int bad(JNIEnv *env, jstring s, int max) {
    jsize n = s ? (*env)->GetStringUTFLength(env, s) : 0;
    return n == 0 || n > max;
}

static int sign(const char *sn, jint next, jint end, unsigned char *mac) {
    char text[256];
    int n = snprintf(text, sizeof text, "%s|%d|%d", sn, next, end);
    return n < (int)sizeof text && HMAC(EVP_sha256(), secret, sizeof secret, (unsigned char *)text, n, mac, NULL);
}

static void issue(JNIEnv *env, jobject t) {
    char sn[96];
    unsigned char mac[32];
    jint now = (jint)time(NULL);
    jbyteArray val = (*env)->NewByteArray(env, 32);
    snprintf(sn, sizeof sn, "%s-%ld", user, ++issued);
    sign(sn, now + 1800, now + 3600, mac);
    (*env)->SetByteArrayRegion(env, val, 0, 32, (jbyte *)mac);
    SET(Object, "SN", "Ljava/lang/String;", (*env)->NewStringUTF(env, sn));
    SET(Int, "next_time", "I", now + 1800);
    SET(Int, "end_time", "I", now + 3600);
    SET(Short, "signLen", "S", 32);
    SET(Object, "signVal", "[B", val);
}

static jlong verify(JNIEnv *env, jobject t) {
    if (!session) return ERR_DB_TICKET_INVALID_USER;
    if (!t) return ERR_DB_TICKET_INVALID;
    jstring sn = GET(Object, "SN", "Ljava/lang/String;");
    jbyteArray val = GET(Object, "signVal", "[B");
    jint end = GET(Int, "end_time", "I");
    unsigned char mac[32], got[32];
    if (!sn || !val || GET(Short, "signLen", "S") != 32 || (*env)->GetArrayLength(env, val) < 32)
        return ERR_DB_TICKET_INVALID;
    const char *s = (*env)->GetStringUTFChars(env, sn, NULL);
    int ok = sign(s, GET(Int, "next_time", "I"), end, mac);
    (*env)->ReleaseStringUTFChars(env, sn, s);
    (*env)->GetByteArrayRegion(env, val, 0, 32, (jbyte *)got);
    return ok && !CRYPTO_memcmp(mac, got, 32) && end >= time(NULL) ? ERR_DB_SUCCESS : ERR_DB_TICKET_INVALID;
}

NCS(init)(JNIEnv *env, jobject self, jstring server, jshort port, jstring userName, jstring pwd) {
    if (bad(env, server, 64) || bad(env, userName, 64) || bad(env, pwd, 16)) return ERR_DB_PARAM_INVALID;
    const char *u = (*env)->GetStringUTFChars(env, userName, NULL);
    strcpy(user, u);
    (*env)->ReleaseStringUTFChars(env, userName, u);
    RAND_bytes(secret, sizeof secret);
    issued = 0;
    session = 1;
    return ERR_DB_SUCCESS;
}

NCS(uninit)(JNIEnv *env, jobject self) {
    if (!session) return ERR_DB_TICKET_INVALID_USER;
    session = 0;
    return ERR_DB_SUCCESS;
}

NCS(auth_1login)(JNIEnv *env, jobject self, jobject t) {
    if (!session) return ERR_DB_TICKET_INVALID_USER;
    issue(env, t);
    return ERR_DB_SUCCESS;
}

NCS(verify_1ticket)(JNIEnv *env, jobject self, jobject t) {
    return verify(env, t);
}

NCS(make_1hash)(JNIEnv *env, jobject self, jobject t, jbyteArray data, jobject len) {
    jlong rc = verify(env, t);
    if (rc) return rc;
    if (!data || !len) return ERR_DB_PARAM_INVALID;
    jint n = (*env)->CallIntMethod(env, len, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, len), "intValue", "()I"));
    jsize size = (*env)->GetArrayLength(env, data);
    if (n < 0 || n > 16384 || n > size || size < 32) return ERR_DB_PARAM_INVALID;
    jbyte *p = (*env)->GetByteArrayElements(env, data, NULL);
    SHA256((unsigned char *)p, n, (unsigned char *)p);
    (*env)->ReleaseByteArrayElements(env, data, p, 0);
    return ERR_DB_SUCCESS;
}

NCS(get_1new_1ticket)(JNIEnv *env, jobject self, jobject old, jobject t) {
    jlong rc = verify(env, old);
    if (!rc) issue(env, t);
    return rc;
}
