/*
 * Uploads a local file as one multipart part through FileApi and returns the raw FLResult, leaving
 * unwrapping to the caller, for example with handle().
 */
package cn.dralatia.filoink.baselib.http

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.dto.FileResponse
import cn.dralatia.filoink.baselib.http.service.FileApi
import io.reactivex.Single
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class FileRepository {

  private val fileApi = QuClient.INSTANCE.provideApi(FileApi::class.java)

  fun upload(
    file: File,
    type: AttachmentType
  ): Single<FLResult<FileResponse>> {
    return fileApi.file(file.toFormData(), type.type)
  }

  private fun File.toFormData(): MultipartBody.Part {
    val requestFile = RequestBody.create(
      MediaType.parse("multipart/form-data"), this
    )

    // The part is always named files, and the filename keeps only the extension, so photo.jpg is
    // sent as file.jpg.
    return MultipartBody.Part.createFormData("files", "file.$extension", requestFile)
  }

}
