/*
 * Stand-in for libunisdkdctool.so, the native network diagnosis library behind
 * com.netease.unisdk.dctool.unisdkdctool (it cannot be had here). It does no probing of its own:
 * it keeps the settings and props it is sent, answers ntGetPropwithNative and ntGetSDKLogwithNative
 * from them, and for each action (start, head, ping, trace) records the request in the SDK log and
 * calls back unisdkdctool.OnToolCallback with an upload id computed from that request.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct entry {
    char *key;
    char *value;
    struct entry *next;
} entry;

static entry *settings; /* in the order first sent */
static entry *props;
static char *sdklog;    /* one line per action: "<action> <upload id> <request>" */

static void append(char **buf, const char *s) {
    size_t n = *buf ? strlen(*buf) : 0;
    *buf = realloc(*buf, n + strlen(s) + 1);
    strcpy(*buf + n, s);
}

static entry *find(entry *list, const char *key) {
    for (; list; list = list->next) {
        if (strcmp(list->key, key) == 0) return list;
    }
    return NULL;
}

static void put(entry **list, const char *key, const char *value) {
    entry *e = find(*list, key);
    if (!e) {
        e = calloc(1, sizeof(entry));
        e->key = strdup(key);
        while (*list) list = &(*list)->next;
        *list = e;
    }
    free(e->value);
    e->value = strdup(value);
}

static void put_jstr(JNIEnv *env, entry **list, const char *key, jstring v) {
    const char *s = v ? (*env)->GetStringUTFChars(env, v, NULL) : NULL;
    put(list, key, s ? s : "");
    if (s) (*env)->ReleaseStringUTFChars(env, v, s);
}

#define FN(name) JNIEXPORT void JNICALL Java_com_netease_unisdk_dctool_unisdkdctool_##name(JNIEnv *env, jclass cls
#define SET_STR(name) FN(ntSet##name##withNative), jstring v) { put_jstr(env, &settings, #name, v); }
#define SET_BOOL(name) FN(ntSet##name##withNative), jboolean v) { put(&settings, #name, v ? "true" : "false"); }
#define SET_INT(name) FN(ntSet##name##withNative), jint v) { \
    char b[16]; snprintf(b, sizeof b, "%d", (int) v); put(&settings, #name, b); }

SET_BOOL(LogOpen) SET_BOOL(UseHttps) SET_STR(SaURL) SET_STR(GroupId) SET_STR(RegionURL) SET_INT(Region)
SET_STR(Product) SET_STR(Os) SET_STR(OsVersion) SET_STR(MobileType) SET_STR(NetworkType) SET_STR(StartType)
SET_STR(UserName) SET_STR(UserId) SET_STR(DeviceId) SET_STR(ChannelName) SET_BOOL(ChannelSDKInitial)
SET_BOOL(ChannelSDKSignIn) SET_BOOL(ChannelSDKPayment) SET_INT(Scene) SET_STR(UploadURL)
SET_STR(ManualURL1) SET_STR(ManualURL2) SET_STR(ManualURL3) SET_STR(ServerName) SET_STR(ServerIP)
SET_INT(ServerPort) SET_STR(ServerListURL) SET_STR(PatchURL) SET_STR(PatchListURL)

FN(ntResetDocumentwithNative)) {
    while (props) {
        entry *next = props->next;
        free(props->key);
        free(props->value);
        free(props);
        props = next;
    }
}

FN(ntSetPropwithNative), jstring k, jstring v) {
    const char *key = (*env)->GetStringUTFChars(env, k, NULL);
    put_jstr(env, &props, key, v);
    (*env)->ReleaseStringUTFChars(env, k, key);
}

JNIEXPORT jstring JNICALL Java_com_netease_unisdk_dctool_unisdkdctool_ntGetPropwithNative(JNIEnv *env, jclass cls, jstring k) {
    const char *key = (*env)->GetStringUTFChars(env, k, NULL);
    entry *e = find(props, key);
    (*env)->ReleaseStringUTFChars(env, k, key);
    return (*env)->NewStringUTF(env, e ? e->value : "");
}

JNIEXPORT jstring JNICALL Java_com_netease_unisdk_dctool_unisdkdctool_ntGetSDKLogwithNative(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, sdklog ? sdklog : "");
}

/* The request is every setting and prop as "Name=value" ("prop.key=value" for props), joined by
 * '&'; the upload id is the 64-bit FNV-1a hash of the action name and the request, in hex. */
static void run(JNIEnv *env, jclass cls, const char *action) {
    char *request = NULL, id[17];
    entry *e;
    for (e = settings; e; e = e->next) {
        append(&request, request ? "&" : "");
        append(&request, e->key);
        append(&request, "=");
        append(&request, e->value);
    }
    for (e = props; e; e = e->next) {
        append(&request, request ? "&prop." : "prop.");
        append(&request, e->key);
        append(&request, "=");
        append(&request, e->value);
    }
    if (!request) append(&request, "");
    unsigned long long h = 14695981039346656037ULL;
    const char *parts[] = {action, " ", request};
    for (int i = 0; i < 3; i++) {
        for (const unsigned char *p = (const unsigned char *) parts[i]; *p; p++) {
            h = (h ^ *p) * 1099511628211ULL;
        }
    }
    snprintf(id, sizeof id, "%016llx", h);
    append(&sdklog, action);
    append(&sdklog, " ");
    append(&sdklog, id);
    append(&sdklog, " ");
    append(&sdklog, request);
    append(&sdklog, "\n");
    free(request);
    jmethodID cb = (*env)->GetStaticMethodID(env, cls, "OnToolCallback", "(Ljava/lang/String;)V");
    (*env)->CallStaticVoidMethod(env, cls, cb, (*env)->NewStringUTF(env, id));
}

FN(ntStartwithNative)) { run(env, cls, "start"); }
FN(ntManualHeadwithNative)) { run(env, cls, "head"); }
FN(ntManualPingwithNative)) { run(env, cls, "ping"); }
FN(ntManualTracewithNative)) { run(env, cls, "trace"); }
