/*
 * Queries folders on the IO dispatcher and returns the list through the method-channel result.
 */
package app.media2

import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun load(source: FolderSource, callback: MethodChannel.Result) {
    val list = withContext(Dispatchers.IO) { queryFolders(source) }
    callback.success(list)
}
