/*
 * Relays commands and state events to every registered CameraListener in registration order, so
 * the view and its controller talk only through this object. Both sendCommand and onStateChange
 * loop over the same list, and unregister or release stop delivery.
 */
package cn.dralatia.filoink.evis_module.photo.forensics.view

import java.util.LinkedList

/**
 * [CameraListener] 的中介者, 持有视图的引用, 向上通知状态, 向下传递控制指令.
 */
class CameraBridge {

    private val listenersList: LinkedList<CameraListener> = LinkedList<CameraListener>()

    /**
     * 注册监听
     */
    fun  registerListener(cameraListener: CameraListener) {
        // Duplicates are skipped, so a listener registered twice still gets each call only once.
        if (!listenersList.contains(cameraListener)) {
            listenersList.add(cameraListener)
        }
    }

    /**
     * 发送指令
     * commandCode  [cn.dralatia.filoink.evis_module.bizView.BottomCameraOperView] 中按钮点击发出的指令, 见 [CameraOperationCode]
     * value 携带的可选参数
     */
    fun sendCommand(commandCode: Int, value: Any?) {
        for (listener in listenersList) {
            listener.onCommandReceive(commandCode, value)
        }
    }

    /**
     * 视图向上通知事件.
     */
    fun onStateChange(code: Int, value: Any?) {
        for (listener in listenersList) {
            listener.onStateChange(code, value)
        }
    }

    fun release() {
        listenersList.clear()

    }
    fun unregister(li: CameraListener) {
        listenersList.remove(li)
    }
}
