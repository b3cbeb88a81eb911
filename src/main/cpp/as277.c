/* The app's own integrity check (NativeHelper): the package must be the one the manifest declares;
 * no expected signing certificate is known to this tree, so every signature is refused. */
#include <jni.h>
#include <string.h>

JNIEXPORT jboolean JNICALL
Java_com_generic_sa_NativeHelper_nativeCheckPackageName(JNIEnv *env, jobject self, jstring pkg, jint index) {
    (void) self; (void) index;
    if (pkg == NULL) return JNI_FALSE;
    const char *name = (*env)->GetStringUTFChars(env, pkg, NULL);
    jboolean ok = strcmp(name, APP_PACKAGE) == 0 ? JNI_TRUE : JNI_FALSE;
    (*env)->ReleaseStringUTFChars(env, pkg, name);
    return ok;
}

JNIEXPORT jboolean JNICALL
Java_com_generic_sa_NativeHelper_nativeCheckSignature(JNIEnv *env, jobject self, jstring sha1, jstring sign) {
    (void) env; (void) self; (void) sha1; (void) sign;
    return JNI_FALSE;
}
