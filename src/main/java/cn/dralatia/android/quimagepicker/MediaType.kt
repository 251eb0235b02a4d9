package cn.dralatia.android.quimagepicker

/**
 * Where the image comes from.
 */
sealed class MediaType {
    object Camera : MediaType()

    object FrontCamera : MediaType()

    object Gallery : MediaType()
}
