/*
 * Contract for a stream pusher: start and stop of the push, camera preview and screen capture,
 * flashlight and camera toggles, and registration of PusherStateListener callbacks.
 */
package cn.dralatia.filoink.rtmp

interface IRtmpController {

    fun isScreenCapture(): Boolean

    fun isFlashlightOpen(): Boolean

    fun useFrontCamera(): Boolean

    fun startPusher()

    fun stopPusher()

    fun startScreenCapture()

    fun stopScreenCapture()

    fun stopCameraPreview()

    fun addPusherListener(li: PusherStateListener)

    fun startCameraPreview()

    fun switchCamera()

    fun triggerFlashlight()

    fun isPushing(): Boolean
}
