/*
 * Integer codes shared by sendCommand and onStateChange; ON_PIC_TAKEN is used as a state code, and
 * the others are used as commands.
 */
package cn.dralatia.filoink.evis_module.photo.forensics.view

open class CameraOperationCode {
    companion object {

        const val CMD_CAPTURE = 0
        const val FLASH = 1
        const val CMD_RE_TAKE_PIC = 3
        const val CMD_SWITCH_CAMERA = 4
        const val CMD_SUBMIT_PIC = 5
        const val CMD_SUBMIT_LAST_PIC = 6
        const val CMD_CUSTOM_BIZ_CODE = 10

        const val ON_PIC_TAKEN = 2
    }
}
