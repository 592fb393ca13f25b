/*
 * Stand-in for the app's native library libjlEncrypt.so, which is not in the project.
 * com.torrerix.encrypt.EncryptSdk loads it and calls initK(context) at the start; this plain
 * stand-in accepts the call and keeps nothing. tools/android-prep.sh builds it with gcc into
 * $BUILD/native, which the tests and the start command put on java.library.path.
 */
#include <jni.h>

JNIEXPORT void JNICALL
Java_com_torrerix_encrypt_EncryptSdk_initK(JNIEnv *env, jobject self, jobject context) {
    (void) env;
    (void) self;
    (void) context;
}
