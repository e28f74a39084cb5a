/*
 * Stand-in for the native game library libgame.so (the game engine is not rebuilt): each native
 * method of AppToCocos2dx prints one line through Java's System.out.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* Prints "name arg1 arg2 ..." as one println, so lines from other threads can't cut into it. */
static void print_line(JNIEnv *env, const char *name, int count, jstring *args) {
    size_t length = strlen(name) + 1;
    for (int i = 0; i < count; i++) {
        length += 1 + (args[i] ? (size_t) (*env)->GetStringUTFLength(env, args[i]) : 4);
    }
    char *line = malloc(length);
    if (line == NULL) {
        return;
    }
    strcpy(line, name);
    for (int i = 0; i < count; i++) {
        strcat(line, " ");
        if (args[i] == NULL) {
            strcat(line, "null");
        } else {
            const char *text = (*env)->GetStringUTFChars(env, args[i], NULL);
            strcat(line, text);
            (*env)->ReleaseStringUTFChars(env, args[i], text);
        }
    }
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, system, outField);
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
    free(line);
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
