package app.norsadex

import app.data.ConnectionStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * The connect timeout of one registration attempt: an attempt that the bridge has not answered
 * within [TIMEOUT_MS] ends in the timeout state.
 */
class ConnectTask(
    private val service: NorsadexProviderService,
    private val holder: ProviderHolder,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(TIMEOUT_MS)
        synchronized(service.connection) {
            // The holder is removed under the connection lock, so this removal settles the race
            // with a late answer. Whichever side removes the holder first wins, and a timed-out
            // attempt can never connect afterwards.
            if (service.binderHolder.holders.remove(holder)) {
                service.connection.setStatus(ConnectionStatus.CONNECT_TIMEOUT)
            }
        }
    }

    companion object {
        const val TIMEOUT_MS = 3_000L
    }
}
