/*
 * Stand-in for the data-binding base class that the app names by its obfuscated name
 * android.databinding.l, which the generated bindings in com.tallavel.speedvideo.databinding extend.
 */
package android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class l {
    /** The included-layouts table of a binding; the app's layouts include none. */
    public static class b_2 {
    }

    protected l(d bindingComponent, View root, int localFieldCount) {
    }

    /** Slot 0 holds the root; each view under it whose id is in viewsWithIds goes to its slot. */
    protected static Object[] a(d bindingComponent, View root, int count, b_2 includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[count];
        bindings[0] = root;
        collect(root, bindings, viewsWithIds);
        return bindings;
    }

    private static void collect(View view, Object[] bindings, SparseIntArray viewsWithIds) {
        int slot = viewsWithIds == null ? -1 : viewsWithIds.get(view.getId(), -1);
        if (slot > 0 && bindings[slot] == null) {
            bindings[slot] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), bindings, viewsWithIds);
            }
        }
    }

    /** Tags the root with its binding. */
    protected void a(View root) {
        root.setTag(this);
    }

    /** Asks for a rebind: runs the pending bindings. */
    protected void d() {
        if (c()) {
            b();
        }
    }

    public abstract boolean c();

    protected abstract void b();
}
