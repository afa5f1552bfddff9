// Stand-in for Flutter's BinaryMessenger (not served): the link between a MethodChannel and the Dart side.
package io.flutter.plugin.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface BinaryMessenger {

    void setMethodCallHandler(@NonNull String channel, @Nullable MethodChannel.MethodCallHandler handler);

    /**
     * Flutter's interface sends encoded ByteBuffers; this one takes the method and arguments as
     * they are.
     */
    void sendToDart(@NonNull String channel, @NonNull String method, @Nullable Object arguments);
}
