// Stand-in for Flutter's StandardMessageCodec (not served): here the Dart side hands values over as they are.
package io.flutter.plugin.common;

/**
 * This codec has no encodeMessage or decodeMessage, unlike Flutter's codec.
 */
public class StandardMessageCodec implements MessageCodec<Object> {

    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
