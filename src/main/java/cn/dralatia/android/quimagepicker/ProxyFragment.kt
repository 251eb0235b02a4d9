/*
 * Headless fragment that launches the camera or gallery for a result and turns the result into one
 * Uri on an Observable. Each start call stores the media type and a fresh subject. The launch
 * waits until the Observable is subscribed, and onActivityResult then emits the Uri and completes.
 */
package cn.dralatia.android.quimagepicker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.io.File

internal class ProxyFragment : Fragment(), Proxy {
  private var outputFile: File? = null
  private var subject: Subject<Uri> = PublishSubject.create()
  private var mediaType: MediaType? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Keeps this instance, with its subject and output file, across configuration changes, so a
    // result arriving after rotation still reaches the pending subscriber.
    retainInstance = true
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
    super.onActivityResult(requestCode, resultCode, resultData)
    // Both launches use request code 1, and only successful results are emitted.
    if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
      when (mediaType) {
        is MediaType.Camera, is MediaType.FrontCamera -> {
          // The camera wrote into outputFile, so the Uri comes from that file and not from the
          // result intent.
          val originalUri = Uri.fromFile(outputFile)
          subject.onNext(originalUri)
          subject.onComplete()
        }
        is MediaType.Gallery -> {
          if (resultData == null) {
            return
          }
          // parse returns a file Uri when the DATA column is found and otherwise the content Uri
          // itself.
          val originalUri = resultData.data.parse(context)
          subject.onNext(originalUri)
          subject.onComplete()
        }
        null -> {}
      }
    }
  }

  override fun startCameraForResult(mediaType: MediaType): Observable<Uri> {
    this.mediaType = mediaType
    // Uses a new subject for each request because a completed one would end later subscribers at
    // once; doOnSubscribe launches on each subscription.
    this.subject = PublishSubject.create()
    return subject
        .doOnSubscribe { performOpenCamera() }
  }

  override fun startGalleryForResult(mediaType: MediaType, mimeType: List<String>): Observable<Uri> {
    this.mediaType = mediaType
    this.subject = PublishSubject.create()
    return subject
        .doOnSubscribe { performOpenGallery(mimeType) }
  }

  private fun performOpenGallery(mimeType: List<String>) {
    val intent = Intent().apply {
      action = Intent.ACTION_PICK
      type = "image/*"
      putExtra(Intent.EXTRA_MIME_TYPES, mimeType.toTypedArray())
    }
    startActivityForResult(intent, 1)
  }

  private fun performOpenCamera() {
    val intent = Intent().apply {
      action = MediaStore.ACTION_IMAGE_CAPTURE
      putExtra(MediaStore.EXTRA_OUTPUT, createOutputUri())
      if (mediaType == MediaType.FrontCamera) {
        // Vendor-specific hints asking the camera app to open the front lens
        putExtra("android.intent.extras.CAMERA_FACING", 1)
        putExtra("android.intent.extras.LENS_FACING_FRONT", 1)
        putExtra("android.intent.extra.USE_FRONT_CAMERA", true)
      }
    }
    startActivityForResult(intent, 1)
  }

  private fun createOutputUri(): Uri {
    // Saved so onActivityResult can build the captured image's Uri.
    outputFile = File.createTempFile("from_camera", ".jpg", context!!.cacheDir)
    return getUriFromFile(requireContext(), outputFile!!)
  }
}
