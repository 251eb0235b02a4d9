/*
 * Holds string keys as compile-time constants grouped under one object, so every caller that needs
 * one of these keys uses the same spelling.
 */
package cn.dralatia.filoink.track

object TrackTable {
    const val AUTH = "auth"
    const val CREATE_CASE = "createCase"
    const val SCREEN_CASE = "screenCase"
    const val VIDEO_CASE = "videoCase"
    const val RECORD_CASE = "recordCase"
    const val PHOTO_CASE = "photoCase"
    const val WEB_CASE = "webCase"
    const val CASE_EVIDENCE = "caseEvidence"
    const val VIDEO = "video"
    const val PHOTO = "photo"
    const val RECORD = "record"
    const val WEB = "web"
    const val SCREEN = "screen"

}
