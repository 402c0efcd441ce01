// Stand-in for Flutter's BinaryMessenger: calls pass as MethodCall objects, with no codec between.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    void send(String channel, MethodCall call, MethodChannel.Result callback);
}
