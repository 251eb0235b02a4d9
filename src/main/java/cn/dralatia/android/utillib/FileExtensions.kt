/*
 * File helpers that create a file along with any missing parent directories, and that read an
 * image's MIME type from its header.
 */
package cn.dralatia.android.utillib

import android.graphics.BitmapFactory
import java.io.File

/**
 * 创建文件
 */
fun File.createIfFileNotExists(): Boolean {
  return if (exists()) {
    isFile
  } else {
    // A null parent counts as success; an exception from createNewFile is printed and reported as
    // false.
    parentFile?.createIfDirNotExists() != false && try {
      createNewFile()
    } catch (e: Throwable) {
      e.printStackTrace()
      false
    }
  }
}

fun String.getImageType(): String {
  // Only the header is read, so no pixel memory is allocated; an undecodable path leaves
  // outMimeType null, which gives an empty string.
  val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
  BitmapFactory.decodeFile(this, options)
  return options.outMimeType.orEmpty().run {
    when {
      this.isNotEmpty() -> substring(IntRange(0, 6))
      else -> ""
    }
  }
}

/**
 * 创建目录
 */
private fun File.createIfDirNotExists(): Boolean {
  return if (exists()) isDirectory else mkdirs()
}
