/*
 * Stand-in for the native library "jalnorioWebServer" (a local web server with a BitTorrent
 * client) that com.jalnorio.WebServerManager loads and whose methods are declared native there.
 * Each JNI function hands its call to the static method of the same name in the Java class
 * com.jalnorio.localserver.LocalWebServer (stubs/), which does the work.
 *
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *            -o libjalnorioWebServer.so jalnorioWebServer.c
 */
#include <jni.h>

#define TARGET "com/jalnorio/localserver/LocalWebServer"

/* Looks up the static method; on failure a Java exception is pending and NULL is returned. */
static jmethodID target(JNIEnv *env, jclass *cls, const char *name, const char *sig)
{
	*cls = (*env)->FindClass(env, TARGET);
	if (*cls == NULL)
		return NULL;
	return (*env)->GetStaticMethodID(env, *cls, name, sig);
}

JNIEXPORT void JNICALL Java_com_jalnorio_WebServerManager_addurl(JNIEnv *env, jclass c, jstring url, jstring savePath)
{
	jclass cls;
	jmethodID m = target(env, &cls, "addurl", "(Ljava/lang/String;Ljava/lang/String;)V");
	if (m != NULL)
		(*env)->CallStaticVoidMethod(env, cls, m, url, savePath);
}

JNIEXPORT jstring JNICALL Java_com_jalnorio_WebServerManager_startServer(JNIEnv *env, jclass c, jstring root)
{
	jclass cls;
	jmethodID m = target(env, &cls, "startServer", "(Ljava/lang/String;)Ljava/lang/String;");
	if (m == NULL)
		return NULL;
	return (jstring) (*env)->CallStaticObjectMethod(env, cls, m, root);
}

JNIEXPORT jint JNICALL Java_com_jalnorio_WebServerManager_getNginxPort(JNIEnv *env, jclass c)
{
	jclass cls;
	jmethodID m = target(env, &cls, "getNginxPort", "()I");
	if (m == NULL)
		return 0;
	return (*env)->CallStaticIntMethod(env, cls, m);
}

JNIEXPORT void JNICALL Java_com_jalnorio_WebServerManager_setenv(JNIEnv *env, jclass c, jstring name, jstring value)
{
	jclass cls;
	jmethodID m = target(env, &cls, "setenv", "(Ljava/lang/String;Ljava/lang/String;)V");
	if (m != NULL)
		(*env)->CallStaticVoidMethod(env, cls, m, name, value);
}

JNIEXPORT void JNICALL Java_com_jalnorio_WebServerManager_starttor(JNIEnv *env, jclass c, jstring key)
{
	jclass cls;
	jmethodID m = target(env, &cls, "starttor", "(Ljava/lang/String;)V");
	if (m != NULL)
		(*env)->CallStaticVoidMethod(env, cls, m, key);
}

JNIEXPORT void JNICALL Java_com_jalnorio_WebServerManager_stoptor(JNIEnv *env, jclass c, jstring key)
{
	jclass cls;
	jmethodID m = target(env, &cls, "stoptor", "(Ljava/lang/String;)V");
	if (m != NULL)
		(*env)->CallStaticVoidMethod(env, cls, m, key);
}

JNIEXPORT jstring JNICALL Java_com_jalnorio_WebServerManager_stopServer(JNIEnv *env, jclass c)
{
	jclass cls;
	jmethodID m = target(env, &cls, "stopServer", "()Ljava/lang/String;");
	if (m == NULL)
		return NULL;
	return (jstring) (*env)->CallStaticObjectMethod(env, cls, m);
}

JNIEXPORT void JNICALL Java_com_jalnorio_WebServerManager_removetor(JNIEnv *env, jclass c, jstring key)
{
	jclass cls;
	jmethodID m = target(env, &cls, "removetor", "(Ljava/lang/String;)V");
	if (m != NULL)
		(*env)->CallStaticVoidMethod(env, cls, m, key);
}

JNIEXPORT void JNICALL Java_com_jalnorio_WebServerManager_setPause(JNIEnv *env, jclass c, jint value)
{
	jclass cls;
	jmethodID m = target(env, &cls, "setPause", "(I)V");
	if (m != NULL)
		(*env)->CallStaticVoidMethod(env, cls, m, value);
}

JNIEXPORT void JNICALL Java_com_jalnorio_WebServerManager_LimitSpeed(JNIEnv *env, jclass c, jint direction, jboolean enabled)
{
	jclass cls;
	jmethodID m = target(env, &cls, "LimitSpeed", "(IZ)V");
	if (m != NULL)
		(*env)->CallStaticVoidMethod(env, cls, m, direction, enabled);
}

JNIEXPORT void JNICALL Java_com_jalnorio_WebServerManager_SetSpeedLimitBps(JNIEnv *env, jclass c, jint direction, jint bps)
{
	jclass cls;
	jmethodID m = target(env, &cls, "SetSpeedLimitBps", "(II)V");
	if (m != NULL)
		(*env)->CallStaticVoidMethod(env, cls, m, direction, bps);
}

JNIEXPORT jobject JNICALL Java_com_jalnorio_WebServerManager_gettorstat(JNIEnv *env, jclass c, jstring key)
{
	jclass cls;
	jmethodID m = target(env, &cls, "gettorstat", "(Ljava/lang/String;)Ljava/lang/Object;");
	if (m == NULL)
		return NULL;
	return (*env)->CallStaticObjectMethod(env, cls, m, key);
}

JNIEXPORT void JNICALL Java_com_jalnorio_WebServerManager_saveall(JNIEnv *env, jclass c)
{
	jclass cls;
	jmethodID m = target(env, &cls, "saveall", "()V");
	if (m != NULL)
		(*env)->CallStaticVoidMethod(env, cls, m);
}
