/*
 * Stand-in for the one-method callback of an Rx library that the app names by its obfuscated name
 * b.b.b_2. MainActivity's permission requests hand their answer to call.
 */
package b.b;

public interface b_2<T> {
    void call(T t);
}
