// Stand-in for Flutter's PlatformViewsController (not served).
package io.flutter.plugin.platform;

import androidx.annotation.NonNull;

public class PlatformViewsController {

    private final PlatformViewRegistry registry = new PlatformViewRegistry();

    @NonNull
    public PlatformViewRegistry getRegistry() {
        return registry;
    }
}
