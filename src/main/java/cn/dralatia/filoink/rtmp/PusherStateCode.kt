/*
 * Codes that TXRtmpPusher passes to PusherStateListener.onStateChange, mapped from its start
 * results and engine events.
 */
package cn.dralatia.filoink.rtmp

object PusherStateCode {

    const val OPEN_CAMERA_SUCCEED = 4
    const val PUSH_START_ERR = -100
    const val CONNECT_SUCCEED = 1
    const val PUSH_BEGIN = 2
    const val PUSH_STOPPED = 3
    const val SCREEN_CAPTURE_SUCCEED = 5
    const val SCREEN_CAPTURE_FAILED = 6
    const val VOLUME_CHANGE = 7
    const val NEED_STOP_PUSH_ERROR = 10001
    const val IDLE = -1
}
