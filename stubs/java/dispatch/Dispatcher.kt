// Stands in for a BidMachine SDK-internal (renamed) dispatcher type and the holder its analytics code takes three dispatchers from.
package dispatch

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class Dispatcher(val coroutineDispatcher: CoroutineDispatcher)

object DispatcherHolder {
    fun firstDispatcher() = Dispatcher(Dispatchers.Default)
    fun secondDispatcher() = Dispatcher(Dispatchers.IO)
    fun thirdDispatcher() = Dispatcher(Dispatchers.Main)
}
