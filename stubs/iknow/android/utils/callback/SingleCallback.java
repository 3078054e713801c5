/*
 * Stand-in for the two-argument callback SingleCallback of a utility library that no registry here
 * serves. VideoGridViewAdapter reports a selection through it to VideoSelectActivity.
 */
package iknow.android.utils.callback;

public interface SingleCallback<T, V> {
    void onSingleCallback(T t, V v);
}
