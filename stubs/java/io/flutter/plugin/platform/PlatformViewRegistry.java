// Stand-in for Flutter's PlatformViewRegistry (not served). The Dart side creates a registered view by
// its type with createView, as a Flutter widget embedding that view type would.
package io.flutter.plugin.platform;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewRegistry {

    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private int nextViewId;

    public boolean registerViewFactory(@NonNull String viewTypeId, @NonNull PlatformViewFactory factory) {
        if (factories.containsKey(viewTypeId)) {
            return false;
        }
        factories.put(viewTypeId, factory);
        return true;
    }

    @NonNull
    public PlatformView createView(@NonNull Context context, @NonNull String viewTypeId, @Nullable Object args) {
        PlatformViewFactory factory = factories.get(viewTypeId);
        if (factory == null) {
            throw new IllegalStateException("No view factory registered for " + viewTypeId);
        }
        // Ids count up from 0 here; in Flutter the Dart side picks each view's id.
        return factory.create(context, nextViewId++, args);
    }
}
