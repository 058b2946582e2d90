/* Stand-in for the app's native library vjvtogif: FFmpegcmd.ffmpeg hands its arguments as argv to
 * the machine's ffmpeg, run in a child process, and gets back ffmpeg's exit status. */
#include <jni.h>
#include <fcntl.h>
#include <stdlib.h>
#include <sys/wait.h>
#include <unistd.h>

JNIEXPORT jint JNICALL Java_jcom_video_togif_FFmpegcmd_ffmpeg(JNIEnv *env, jclass cls, jobjectArray args)
{
	jsize count = (*env)->GetArrayLength(env, args);
	char **argv = calloc(count + 1, sizeof(char *));
	for (jsize i = 0; i < count; i++) {
		jstring arg = (jstring) (*env)->GetObjectArrayElement(env, args, i);
		argv[i] = (char *) (*env)->GetStringUTFChars(env, arg, NULL);
	}
	int status = -1;
	pid_t pid = fork();
	if (pid == 0) {
		/* ffmpeg reads commands from stdin; the JVM's stdin is not for it */
		int devnull = open("/dev/null", O_RDONLY);
		dup2(devnull, 0);
		execvp("ffmpeg", argv);
		_exit(127);
	}
	if (pid > 0 && waitpid(pid, &status, 0) == pid) {
		status = WIFEXITED(status) ? WEXITSTATUS(status) : -1;
	}
	for (jsize i = 0; i < count; i++) {
		jstring arg = (jstring) (*env)->GetObjectArrayElement(env, args, i);
		(*env)->ReleaseStringUTFChars(env, arg, argv[i]);
	}
	free(argv);
	return status;
}
