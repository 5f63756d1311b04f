/*
 * Stand-in for Realm's io.realm.RealmObject (the real library's native code and bytecode
 * enhancer cannot run on the JVM). A stored object is kept as the instance itself.
 */
package io.realm;

public abstract class RealmObject {
}
