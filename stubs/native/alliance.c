/*
 * Stand-in for the Kwai ad SDK's native library liballiance.so (KSTE request crypto), which is
 * not served. HexEncoder only loads it; the KSTE bridge (stubs/java/com/kwai/network/core) does
 * not call into it. Built with gcc like jlEncrypt.c, onto the tests' java.library.path.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    (void) vm;
    (void) reserved;
    return JNI_VERSION_1_6;
}
