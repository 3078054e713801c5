/*
 * Stand-in for the data-binding library's DataBindingUtil. setContentView lays out the activity and
 * makes the binding that the layout's root tag (layout/<name>_0) names, through that class's static
 * bind(View, d).
 */
package android.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    public static <T extends l> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View root = content.getChildAt(content.getChildCount() - 1);
        String tag = String.valueOf(root.getTag());
        if (!tag.startsWith("layout/") || !tag.endsWith("_0")) {
            throw new IllegalArgumentException("The layout's root has no binding tag: " + tag);
        }
        StringBuilder name = new StringBuilder();
        for (String word : tag.substring(7, tag.length() - 2).split("_")) {
            if (!word.isEmpty()) {
                name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
        }
        String className = activity.getPackageName() + ".databinding." + name + "Binding";
        try {
            @SuppressWarnings("unchecked")
            T binding = (T) Class.forName(className).getMethod("bind", View.class, d.class).invoke(null, root, null);
            return binding;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No binding " + className + " for " + tag, e);
        }
    }
}
