/*
 * Callback pair that CameraBridge invokes: state events go upward and commands go downward.
 */
package cn.dralatia.filoink.evis_module.photo.forensics.view

/**
 * 通知大管家拍照完成
 */
interface CameraListener {
    /**
     * 某种状态改变
     */
    fun onStateChange(code: Int, value:Any?)

    fun onCommandReceive(cmdCode: Int, value:Any?)
}
