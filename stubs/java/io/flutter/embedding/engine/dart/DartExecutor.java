// Stand-in for Flutter's DartExecutor (not served). It plays the Dart side: a caller invokes a channel
// method by name as Dart would (invokeFromDart) and gets the reply; every call the app makes to Dart
// is recorded (getCallsToDart) and handed to an optional listener.
package io.flutter.embedding.engine.dart;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {

    /** A call the app made to the Dart side. */
    public static final class CallToDart {
        public final String channel;
        public final String method;
        public final Object arguments;

        CallToDart(String channel, String method, Object arguments) {
            this.channel = channel;
            this.method = method;
            this.arguments = arguments;
        }

        @Override
        public String toString() {
            return channel + " " + method + " " + arguments;
        }
    }

    /** What the app answered to a call from Dart; {@code answered} stays false when it sent nothing. */
    public static final class Reply implements MethodChannel.Result {
        public boolean answered;
        public boolean notImplemented;
        public Object value;
        public String errorCode;
        public String errorMessage;

        @Override
        public void success(@Nullable Object result) {
            answered = true;
            value = result;
        }

        @Override
        public void error(@NonNull String code, @Nullable String message, @Nullable Object details) {
            answered = true;
            errorCode = code;
            errorMessage = message;
        }

        @Override
        public void notImplemented() {
            answered = true;
            notImplemented = true;
        }
    }

    public interface Listener {
        void onCallToDart(CallToDart call);
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final List<CallToDart> callsToDart = Collections.synchronizedList(new ArrayList<>());
    private volatile Listener listener;

    @NonNull
    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMethodCallHandler(@NonNull String channel, @Nullable MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void sendToDart(@NonNull String channel, @NonNull String method, @Nullable Object arguments) {
        CallToDart call = new CallToDart(channel, method, arguments);
        callsToDart.add(call);
        Listener current = listener;
        if (current != null) {
            current.onCallToDart(call);
        }
    }

    /** Dart invokes {@code method} on {@code channel}; the app's handler runs on the calling thread. */
    @NonNull
    public Reply invokeFromDart(@NonNull String channel, @NonNull String method, @Nullable Object arguments) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            throw new IllegalStateException("No handler on channel " + channel);
        }
        Reply reply = new Reply();
        handler.onMethodCall(new MethodCall(method, arguments), reply);
        return reply;
    }

    @NonNull
    public List<CallToDart> getCallsToDart() {
        synchronized (callsToDart) {
            return new ArrayList<>(callsToDart);
        }
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }
}
