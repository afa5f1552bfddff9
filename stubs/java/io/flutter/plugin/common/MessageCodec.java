// Stand-in for Flutter's MessageCodec (not served).
package io.flutter.plugin.common;

/**
 * Flutter's codec declares encodeMessage and decodeMessage; this one declares no methods.
 */
public interface MessageCodec<T> {
}
