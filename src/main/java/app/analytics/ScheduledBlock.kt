/*
 * Waits for the given delay in milliseconds when it is positive, then runs the block on the main
 * dispatcher; a zero or negative delay runs it straight away.
 */
package app.analytics

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ScheduledBlock(val delay: Long, val block: () -> Unit, completion: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (delay > 0)
            kotlinx.coroutines.delay(delay)
        withContext(Dispatchers.Main) { block() }
    }
}
