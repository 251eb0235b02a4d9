/*
 * Bitmap and image-file helpers for three jobs: writing a bitmap to a JPEG file, shrinking an
 * image file that reaches a byte limit, and saving a bitmap as a PNG in shared storage so the
 * gallery lists it. The gallery path runs saveImage2Gallery, which writes through
 * saveImageToStream and then registers the file with MediaStore using the columns from
 * contentValues. No state is shared between calls.
 */
package cn.dralatia.filoink.bitmapUtils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.provider.MediaStore
import cn.dralatia.android.utillib.createIfFileNotExists
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

object BitmapUtils {
    fun saveBitmap2LocalFile(
        bitmap: Bitmap,
        path: String,
        fileName: String
    ): File {
        // Encoding to memory first means a compression failure throws before any existing file is
        // deleted.
        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)

        val file = File("$path/$fileName.jpg")
        if (file.exists()) {
            file.delete()
        }
        file.createIfFileNotExists()
        // On a failed write the partial file is removed and the error rethrown, so callers never
        // get a truncated file back.
        try {
            FileOutputStream(file).use { fos ->
                fos.write(baos.toByteArray())
                fos.flush()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            file.delete()
            throw e
        }

        return file
    }


    /**
     * Only files at or above maxFileSize are re-encoded; for example, with a 500000-byte limit an
     * 800000-byte file is compressed and written to path/fileName, while a 300000-byte file is
     * returned unchanged.
     */
    fun compressImageFile(
        imgFile: File,
        path: String,
        fileName: String,
        maxFileSize: Long
    ): File {
        return if (FileUtils.getFileLength(imgFile.path) >= maxFileSize) {
            val bytes =
                ImageUtils.compressByQuality(ImageUtils.getBitmap(imgFile), maxFileSize, true)
            // Unlike saveBitmap2LocalFile, no extension is appended here, so fileName must already
            // carry one.
            val refFile = File("$path/${fileName}")
            if (!FileIOUtils.writeFileFromBytesByStream(refFile, bytes, false)) {
                throw IOException("writing $refFile failed")
            }
            refFile
        } else {
            imgFile
        }
    }

    fun saveImage2Gallery(bitmap: Bitmap, context: Context, folderName: String) {
        val dir = File(Environment.getExternalStorageDirectory().toString() + File.separator + folderName)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // The current time in milliseconds makes the PNG name, so two saves in the same
        // millisecond would produce the same name.
        val fileName = System.currentTimeMillis().toString() + ".png"
        val file = File(dir, fileName)
        val outputStream = FileOutputStream(file)
        saveImageToStream(bitmap, outputStream)
        if (file.absolutePath != null) {
            val contentValues = contentValues()
            // DATA records the absolute file path, so the inserted MediaStore row points at the
            // file just written.
            contentValues.put(MediaStore.MediaColumns.DATA, file.absolutePath)
            // 刷新一下相册
            context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        }
    }

    private fun contentValues(): ContentValues {
        val contentValues = ContentValues()
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
        // DATE_ADDED is stored in seconds while DATE_TAKEN below stays in milliseconds.
        contentValues.put(MediaStore.MediaColumns.DATE_ADDED,System.currentTimeMillis() / 1000)
        contentValues.put(MediaStore.MediaColumns.DATE_TAKEN,System.currentTimeMillis())
        return contentValues
    }

    /**
     * A null stream does nothing; otherwise the stream is closed in every case, and an encoding
     * failure or exception is rethrown to the caller.
     */
    private fun saveImageToStream(bitmap: Bitmap, outputStream: OutputStream?) {
        outputStream?.let {
            try {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)) {
                    throw IOException("PNG encoding failed")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                throw e
            } finally {
                outputStream.close()
            }

        }
    }
}
