/*
 * Reads bytes for the config on the IO dispatcher, then answers the method-channel result once:
 * null stays null and a non-empty array passes through.
 */
package app.media2

import io.flutter.plugin.common.MethodChannel
import java.util.Objects
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun load(config: BytesConfig, callback: MethodChannel.Result) {
    val data = withContext(Dispatchers.IO) { readBytes(data = config) }
    // Empty data is reported as null.
    if (data != null && data.isEmpty()) {
        Objects.toString(config.target)
        callback.success(null)
    } else callback.success(data)
}
