/*
 * Finds resources by string name with Resources.getIdentifier in the app's package, then uses that
 * to inflate a named layout or find a named child view. The id 0 always means not found, and the
 * helpers turn it into null instead of throwing.
 */
package com.pelnotra.yomobads.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Looks resources up by name in the app's package, where the build merges the library's own.
 */
public class ResourceUtils {

    /**
     * 0 when there is no such resource.
     */
    public static int getResourceId(Context context, String type, String name) {
        // getIdentifier returns 0 for an unknown name or type, and 0 is never a valid resource id.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Inflates the named layout, or gives null when it is missing or no app is known.
     */
    public static View getLayout(String name) {
        Context context = AppContextHolder.getApplication();

        if (context == null) {
            return null;
        }

        int id = getResourceId(context, "layout", name);
        // With a null parent, the layout_ attributes on the root are not applied; the caller's
        // container supplies the params when it adds the view.
        return id == 0 ? null : LayoutInflater.from(context).inflate(id, null);
    }

    /**
     * The view with the named id inside the given view, or null.
     */
    public static View findView(View view, String name) {
        int id = getResourceId(view.getContext(), "id", name);
        // Uses the given view's own context, so it doesn't depend on AppContextHolder.
        return id == 0 ? null : view.findViewById(id);
    }
}
