/*
 * Stand-in for a two-argument callback that the app names by its obfuscated name a.a.a.a.a_2.
 * VideoGridViewAdapter reports a selection through it to VideoSelectActivity.
 */
package a.a.a.a;

public interface a_2<T, V> {
    void a(T t, V v);
}
