/*
 * Stand-in for the JNI library of androidx.sqlite's BundledSQLiteDriver (sqlite-bundled-jvm 2.7.1),
 * built against SQLite3 Multiple Ciphers so that KeyedSQLiteDriver finds a cipher (PRAGMA cipher,
 * sqlite3mc_version()). Written from the driver's native method signatures against the public
 * sqlite3 C API. The build (pom.xml, generate-resources) compiles it with the amalgamation taken
 * from the npm registry into target/native/libsqlite3mc_jni.so; the program names that file in the
 * system properties androidx.sqlite.driver.bundled.path / .name.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <string.h>
#include "sqlite3.h"

#define DRIVER(name) Java_androidx_sqlite_driver_bundled_BundledSQLiteDriverKt_##name
#define CONNECTION(name) Java_androidx_sqlite_driver_bundled_BundledSQLiteConnectionKt_##name
#define STATEMENT(name) Java_androidx_sqlite_driver_bundled_BundledSQLiteStatementKt_##name
#define DB(pointer) ((sqlite3 *) (intptr_t) (pointer))
#define STMT(pointer) ((sqlite3_stmt *) (intptr_t) (pointer))

/* Raises androidx.sqlite.SQLiteException with the result code and message. */
static void throwSQLite(JNIEnv *env, int code, const char *message) {
    char text[1024];
    snprintf(text, sizeof text, "Error code: %d, message: %s", code, message ? message : sqlite3_errstr(code));
    jclass type = (*env)->FindClass(env, "androidx/sqlite/SQLiteException");
    if (type != NULL) (*env)->ThrowNew(env, type, text);
}

static void throwFromStatement(JNIEnv *env, sqlite3_stmt *stmt, int code) {
    throwSQLite(env, code, sqlite3_errmsg(sqlite3_db_handle(stmt)));
}

/* Column getters share the range check: an index outside the result row is an error. */
static int columnOutOfRange(JNIEnv *env, sqlite3_stmt *stmt, jint index) {
    if (index >= 0 && index < sqlite3_column_count(stmt)) return 0;
    throwSQLite(env, SQLITE_RANGE, "column index out of range");
    return 1;
}

static jstring newString16(JNIEnv *env, const void *text, int bytes) {
    return (*env)->NewString(env, text ? (const jchar *) text : (const jchar *) u"", text ? bytes / 2 : 0);
}

JNIEXPORT jint JNICALL DRIVER(nativeThreadSafeMode)(JNIEnv *env, jclass type) {
    return sqlite3_threadsafe();
}

JNIEXPORT jlong JNICALL DRIVER(nativeOpen)(JNIEnv *env, jclass type, jstring name, jint flags) {
    const char *path = (*env)->GetStringUTFChars(env, name, NULL);
    if (path == NULL) return 0;
    sqlite3 *db = NULL;
    int rc = sqlite3_open_v2(path, &db, flags, NULL);
    (*env)->ReleaseStringUTFChars(env, name, path);
    if (rc != SQLITE_OK) {
        throwSQLite(env, rc, db ? sqlite3_errmsg(db) : NULL);
        sqlite3_close_v2(db);
        return 0;
    }
    return (jlong) (intptr_t) db;
}

JNIEXPORT jboolean JNICALL CONNECTION(nativeInTransaction)(JNIEnv *env, jclass type, jlong db) {
    return sqlite3_get_autocommit(DB(db)) == 0;
}

JNIEXPORT jlong JNICALL CONNECTION(nativePrepare)(JNIEnv *env, jclass type, jlong db, jstring sql) {
    const jchar *text = (*env)->GetStringChars(env, sql, NULL);
    if (text == NULL) return 0;
    sqlite3_stmt *stmt = NULL;
    int rc = sqlite3_prepare16_v2(DB(db), text, (*env)->GetStringLength(env, sql) * 2, &stmt, NULL);
    (*env)->ReleaseStringChars(env, sql, text);
    if (rc != SQLITE_OK) {
        throwSQLite(env, rc, sqlite3_errmsg(DB(db)));
        return 0;
    }
    if (stmt == NULL) throwSQLite(env, SQLITE_MISUSE, "statement is empty");
    return (jlong) (intptr_t) stmt;
}

JNIEXPORT void JNICALL CONNECTION(nativeLoadExtension)(JNIEnv *env, jclass type, jlong db, jstring file, jstring entry) {
    const char *path = (*env)->GetStringUTFChars(env, file, NULL);
    const char *point = entry ? (*env)->GetStringUTFChars(env, entry, NULL) : NULL;
    char *error = NULL;
    sqlite3_db_config(DB(db), SQLITE_DBCONFIG_ENABLE_LOAD_EXTENSION, 1, NULL);
    int rc = sqlite3_load_extension(DB(db), path, point, &error);
    if (rc != SQLITE_OK) throwSQLite(env, rc, error);
    sqlite3_free(error);
    if (point) (*env)->ReleaseStringUTFChars(env, entry, point);
    (*env)->ReleaseStringUTFChars(env, file, path);
}

JNIEXPORT void JNICALL CONNECTION(nativeClose)(JNIEnv *env, jclass type, jlong db) {
    sqlite3_close_v2(DB(db));
}

JNIEXPORT void JNICALL STATEMENT(nativeBindBlob)(JNIEnv *env, jclass type, jlong stmt, jint index, jbyteArray value) {
    jsize size = (*env)->GetArrayLength(env, value);
    jbyte *bytes = (*env)->GetByteArrayElements(env, value, NULL);
    if (bytes == NULL) return;
    int rc = sqlite3_bind_blob(STMT(stmt), index, bytes, size, SQLITE_TRANSIENT);
    (*env)->ReleaseByteArrayElements(env, value, bytes, JNI_ABORT);
    if (rc != SQLITE_OK) throwFromStatement(env, STMT(stmt), rc);
}

JNIEXPORT void JNICALL STATEMENT(nativeBindDouble)(JNIEnv *env, jclass type, jlong stmt, jint index, jdouble value) {
    int rc = sqlite3_bind_double(STMT(stmt), index, value);
    if (rc != SQLITE_OK) throwFromStatement(env, STMT(stmt), rc);
}

JNIEXPORT void JNICALL STATEMENT(nativeBindLong)(JNIEnv *env, jclass type, jlong stmt, jint index, jlong value) {
    int rc = sqlite3_bind_int64(STMT(stmt), index, value);
    if (rc != SQLITE_OK) throwFromStatement(env, STMT(stmt), rc);
}

JNIEXPORT void JNICALL STATEMENT(nativeBindText)(JNIEnv *env, jclass type, jlong stmt, jint index, jstring value) {
    const jchar *text = (*env)->GetStringChars(env, value, NULL);
    if (text == NULL) return;
    int rc = sqlite3_bind_text16(STMT(stmt), index, text, (*env)->GetStringLength(env, value) * 2, SQLITE_TRANSIENT);
    (*env)->ReleaseStringChars(env, value, text);
    if (rc != SQLITE_OK) throwFromStatement(env, STMT(stmt), rc);
}

JNIEXPORT void JNICALL STATEMENT(nativeBindNull)(JNIEnv *env, jclass type, jlong stmt, jint index) {
    int rc = sqlite3_bind_null(STMT(stmt), index);
    if (rc != SQLITE_OK) throwFromStatement(env, STMT(stmt), rc);
}

JNIEXPORT jboolean JNICALL STATEMENT(nativeStep)(JNIEnv *env, jclass type, jlong stmt) {
    int rc = sqlite3_step(STMT(stmt));
    if (rc == SQLITE_ROW) return JNI_TRUE;
    if (rc != SQLITE_DONE) throwFromStatement(env, STMT(stmt), rc);
    return JNI_FALSE;
}

JNIEXPORT jbyteArray JNICALL STATEMENT(nativeGetBlob)(JNIEnv *env, jclass type, jlong stmt, jint index) {
    if (columnOutOfRange(env, STMT(stmt), index)) return NULL;
    const void *bytes = sqlite3_column_blob(STMT(stmt), index);
    int size = sqlite3_column_bytes(STMT(stmt), index);
    jbyteArray array = (*env)->NewByteArray(env, size);
    if (array != NULL && size > 0) (*env)->SetByteArrayRegion(env, array, 0, size, (const jbyte *) bytes);
    return array;
}

JNIEXPORT jdouble JNICALL STATEMENT(nativeGetDouble)(JNIEnv *env, jclass type, jlong stmt, jint index) {
    if (columnOutOfRange(env, STMT(stmt), index)) return 0;
    return sqlite3_column_double(STMT(stmt), index);
}

JNIEXPORT jlong JNICALL STATEMENT(nativeGetLong)(JNIEnv *env, jclass type, jlong stmt, jint index) {
    if (columnOutOfRange(env, STMT(stmt), index)) return 0;
    return sqlite3_column_int64(STMT(stmt), index);
}

JNIEXPORT jstring JNICALL STATEMENT(nativeGetText)(JNIEnv *env, jclass type, jlong stmt, jint index) {
    if (columnOutOfRange(env, STMT(stmt), index)) return NULL;
    const void *text = sqlite3_column_text16(STMT(stmt), index);
    return newString16(env, text, sqlite3_column_bytes16(STMT(stmt), index));
}

JNIEXPORT jint JNICALL STATEMENT(nativeGetColumnCount)(JNIEnv *env, jclass type, jlong stmt) {
    return sqlite3_column_count(STMT(stmt));
}

JNIEXPORT jstring JNICALL STATEMENT(nativeGetColumnName)(JNIEnv *env, jclass type, jlong stmt, jint index) {
    if (columnOutOfRange(env, STMT(stmt), index)) return NULL;
    const jchar *name = sqlite3_column_name16(STMT(stmt), index);
    int length = 0;
    while (name && name[length]) length++;
    return newString16(env, name, length * 2);
}

JNIEXPORT jint JNICALL STATEMENT(nativeGetColumnType)(JNIEnv *env, jclass type, jlong stmt, jint index) {
    if (columnOutOfRange(env, STMT(stmt), index)) return 0;
    return sqlite3_column_type(STMT(stmt), index);
}

/* sqlite3_reset repeats the error of the last step, which nativeStep has already raised. */
JNIEXPORT void JNICALL STATEMENT(nativeReset)(JNIEnv *env, jclass type, jlong stmt) {
    sqlite3_reset(STMT(stmt));
}

JNIEXPORT void JNICALL STATEMENT(nativeClearBindings)(JNIEnv *env, jclass type, jlong stmt) {
    sqlite3_clear_bindings(STMT(stmt));
}

JNIEXPORT void JNICALL STATEMENT(nativeClose)(JNIEnv *env, jclass type, jlong stmt) {
    sqlite3_finalize(STMT(stmt));
}
