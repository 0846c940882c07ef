/* Stand-in for the app's native key library (its C source is not in the project).
 * The real values are hidden keys: this returns empty strings and 0. */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_selrilio_watchfreemovies_moviebox_MovieBoxApp_getApiKey(JNIEnv *env, jobject self, jint type) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL
Java_com_selrilio_watchfreemovies_moviebox_MovieBoxApp_getAccessKey(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jint JNICALL
Java_com_selrilio_watchfreemovies_moviebox_MovieBoxApp_getAccessNum(JNIEnv *env, jobject self) {
    return 0;
}
