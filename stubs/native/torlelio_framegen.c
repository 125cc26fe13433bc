// Stand-in: the game booster's native frame-generation library (torlelio_framegen), a GPU renderer part
// that no registry serves. It hands out handles and ids, counts presented frames and times GPU stages with
// the CPU clock; no buffer is imported into a GPU and nothing is drawn.
#include <jni.h>
#include <time.h>

#define FN(name) Java_com_torlelio_superapp_product_gamebooster_extensions_framegen_nativebridge_FrameGenNative_##name
#define TIMERS 64

static jlong next_handle = 1, next_frame = 1;
static jint next_texture = 1;
static jlong timer_start[TIMERS], timer_elapsed[TIMERS];
static jint timer_stage[TIMERS];

static jlong now_ns(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (jlong) ts.tv_sec * 1000000000LL + ts.tv_nsec;
}

JNIEXPORT jlong JNICALL FN(createImporter)(JNIEnv *env, jobject self) { return next_handle++; }
JNIEXPORT jint JNICALL FN(importBuffer)(JNIEnv *env, jobject self, jlong importer, jobject buffer, jlong id) {
    return importer > 0 && buffer != NULL ? next_texture++ : 0;
}
JNIEXPORT void JNICALL FN(releaseBuffer)(JNIEnv *env, jobject self, jlong importer, jint texture) {}
JNIEXPORT void JNICALL FN(destroyImporter)(JNIEnv *env, jobject self, jlong importer) {}
JNIEXPORT jlong JNICALL FN(nextPresentationFrameId)(JNIEnv *env, jobject self) { return next_frame++; }
JNIEXPORT jlong JNICALL FN(displayPresentTime)(JNIEnv *env, jobject self, jlong frame) {
    return frame > 0 && frame < next_frame ? now_ns() : -1;
}
JNIEXPORT jlong JNICALL FN(createGpuTimer)(JNIEnv *env, jobject self) {
    jlong handle = next_handle++;
    timer_start[handle % TIMERS] = 0;
    timer_elapsed[handle % TIMERS] = -1;
    return handle;
}
JNIEXPORT jboolean JNICALL FN(beginGpuTimer)(JNIEnv *env, jobject self, jlong timer, jint stage) {
    if (timer <= 0) return JNI_FALSE;
    timer_stage[timer % TIMERS] = stage;
    timer_start[timer % TIMERS] = now_ns();
    return JNI_TRUE;
}
JNIEXPORT void JNICALL FN(endGpuTimer)(JNIEnv *env, jobject self, jlong timer) {
    if (timer > 0 && timer_start[timer % TIMERS] != 0) timer_elapsed[timer % TIMERS] = now_ns() - timer_start[timer % TIMERS];
}
// Writes the last timed stage and its length in nanoseconds; false while no stage has ended.
JNIEXPORT jboolean JNICALL FN(pollGpuTimer)(JNIEnv *env, jobject self, jlong timer, jlongArray output) {
    if (timer <= 0 || timer_elapsed[timer % TIMERS] < 0 || (*env)->GetArrayLength(env, output) < 2) return JNI_FALSE;
    jlong values[2] = { timer_stage[timer % TIMERS], timer_elapsed[timer % TIMERS] };
    (*env)->SetLongArrayRegion(env, output, 0, 2, values);
    return JNI_TRUE;
}
JNIEXPORT void JNICALL FN(destroyGpuTimer)(JNIEnv *env, jobject self, jlong timer) {}
