#include <jni.h>

/* String LoadingScreenActivity.stringFromJNI() */
JNIEXPORT jstring JNICALL
Java_cn_com_obretec_xiaobilin_base_LoadingScreenActivity_stringFromJNI(JNIEnv *env, jobject thiz) {
    (void) thiz;
    return (*env)->NewStringUTF(env, "Hello from C");
}
