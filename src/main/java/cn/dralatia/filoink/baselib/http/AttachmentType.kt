package cn.dralatia.filoink.baselib.http

/**
 * type is the integer sent to the server; the evidence kinds are negative.
 */
enum class AttachmentType(val type: Int) {
  //文件
  FILE(0),
  //内容
  CONTENT(1),
  //网页
  WEB(2),
  //图片
  PIC(5),
  //音频取证
  AUDIO_EVIDENCE(-1),
  //视频取证
  VIDEO_EVIDENCE(-2),
  //照片取证
  PIC_EVIDENCE(-3),
  //录屏取证
  SCREEN_EVIDENCE(-4)
}
