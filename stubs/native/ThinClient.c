/*
 * Stand-in for the native ThinClient library (libThinClient.so / ThinClient.dll), which no
 * registry serves. It provides the two JNI entry points that com.gallarel.core.ThinClient and
 * com.gallarel.outer.ThinClient declare (executeThinClient: method, xml, ini path, attribute ->
 * result). The thin-client engine behind them is not part of this build, so each call throws
 * java.lang.UnsupportedOperationException, which the callers' execute() logs as a failure.
 *
 * Build: gcc -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
 *            -o libThinClient.so stubs/native/ThinClient.c
 */
#include <jni.h>

static jstring unavailable(JNIEnv *env, jstring method)
{
	char message[512] = "ThinClient native engine is not available in this build; method: ";
	const char *name = method == NULL ? NULL : (*env)->GetStringUTFChars(env, method, NULL);
	jclass error = (*env)->FindClass(env, "java/lang/UnsupportedOperationException");

	if (name != NULL) {
		size_t used = 0;
		while (message[used] != '\0')
			used++;
		for (size_t ii = 0; name[ii] != '\0' && used < sizeof(message) - 1; ii++)
			message[used++] = name[ii];
		message[used] = '\0';
		(*env)->ReleaseStringUTFChars(env, method, name);
	}
	if (error != NULL)
		(*env)->ThrowNew(env, error, message);
	return NULL;
}

JNIEXPORT jstring JNICALL Java_com_gallarel_core_ThinClient_executeThinClient(JNIEnv *env, jobject self,
		jstring method, jstring xml, jstring inipath, jstring attr)
{
	return unavailable(env, method);
}

JNIEXPORT jstring JNICALL Java_com_gallarel_outer_ThinClient_executeThinClient(JNIEnv *env, jobject self,
		jstring method, jstring argument, jstring iniFilePath, jstring attrPath)
{
	return unavailable(env, method);
}
