package app.analytics

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ScheduledBlock(val delay: Long, val block: () -> Unit) {

    suspend operator fun invoke() {
        if (delay > 0)
            Thread.sleep(delay)
        withContext(Dispatchers.Main) { block() }
    }
}
