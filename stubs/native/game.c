/*
 * Stand-in for the native game library libgame.so (the game engine is not rebuilt): each native
 * method of AppToCocos2dx prints one line through Java's System.out.
 */
#include <jni.h>
#include <stdio.h>

static void print_line(JNIEnv *env, const char *name, int count, jstring *args) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, system, outField);
    jclass printStream = (*env)->GetObjectClass(env, out);
    jmethodID print = (*env)->GetMethodID(env, printStream, "print", "(Ljava/lang/String;)V");
    jmethodID println = (*env)->GetMethodID(env, printStream, "println", "(Ljava/lang/String;)V");
    jstring space = (*env)->NewStringUTF(env, " ");
    (*env)->CallVoidMethod(env, out, print, (*env)->NewStringUTF(env, name));
    for (int i = 0; i < count; i++) {
        (*env)->CallVoidMethod(env, out, print, space);
        (*env)->CallVoidMethod(env, out, print, args[i] ? args[i] : (*env)->NewStringUTF(env, "null"));
    }
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, ""));
}

JNIEXPORT void JNICALL Java_com_linecorp_LGBUBBLEFB_cocos2dx_AppToCocos2dx_nativeResponse(JNIEnv *env, jclass cls, jstring key, jstring value) {
    jstring args[] = { key, value };
    print_line(env, "nativeResponse", 2, args);
}

JNIEXPORT void JNICALL Java_com_linecorp_LGBUBBLEFB_cocos2dx_AppToCocos2dx_nativeNeloSetUserId(JNIEnv *env, jclass cls, jstring userId) {
    jstring args[] = { userId };
    print_line(env, "nativeNeloSetUserId", 1, args);
}

JNIEXPORT void JNICALL Java_com_linecorp_LGBUBBLEFB_cocos2dx_AppToCocos2dx_nativeNeloInit(JNIEnv *env, jclass cls, jstring product, jstring project, jstring platform, jint productVer, jstring version) {
    char port[16];
    snprintf(port, sizeof port, "%d", (int) productVer);
    jstring args[] = { product, project, platform, (*env)->NewStringUTF(env, port), version };
    print_line(env, "nativeNeloInit", 5, args);
}

JNIEXPORT void JNICALL Java_com_linecorp_LGBUBBLEFB_cocos2dx_AppToCocos2dx_nativeNeloDestroy(JNIEnv *env, jclass cls) {
    print_line(env, "nativeNeloDestroy", 0, NULL);
}
