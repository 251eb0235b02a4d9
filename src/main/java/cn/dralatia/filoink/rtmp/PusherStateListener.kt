package cn.dralatia.filoink.rtmp

/**
 * Receives the pusher's state changes: an event code and its message.
 */
interface PusherStateListener {
    fun onStateChange(code: Int, msg: Any?)
}
