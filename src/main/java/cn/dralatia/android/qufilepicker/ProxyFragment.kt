/*
 * Runs the document-open request inside a headless fragment and relays the result through a
 * subject. startDocumentForResult must come first: it replaces the subject, and the system picker
 * only opens once something subscribes. onActivityResult then turns the returned URI into a file
 * URI where a path resolves, emits it once and completes.
 */
package cn.dralatia.android.qufilepicker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.io.File

private const val READ_REQUEST_CODE = 1

internal class ProxyFragment : Fragment(), Proxy {

    /**
     * Replaced on every request, so a subscriber to an older subject never sees a later result.
     */
    private var subject: Subject<Uri> = PublishSubject.create()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the instance, and thus the pending subject, across configuration changes so the
        // result still reaches its subscriber.
        retainInstance = true
    }

    /**
     * Emits the picked file's URI to the subscriber
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        super.onActivityResult(requestCode, resultCode, resultData)
        // A cancelled pick or another request code emits nothing and leaves the subject open.
        if (requestCode != READ_REQUEST_CODE || resultCode != Activity.RESULT_OK) return
        resultData ?: return
        val uri = handleUri(resultData.data)
        subject.onNext(uri)
        subject.onComplete()
    }

    override fun startDocumentForResult(mimeType: List<String>): Observable<Uri> {
        subject = PublishSubject.create()
        // doOnSubscribe runs per subscriber, so each subscription opens the picker again.
        return subject.doOnSubscribe {
            performFileSearch(mimeType)
        }
    }

    private fun performFileSearch(mimeType: List<String>) {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "*/*"
            putExtra(Intent.EXTRA_MIME_TYPES, mimeType.toTypedArray())
        }
        startActivityForResult(intent, READ_REQUEST_CODE)
    }

    /**
     * Uri.EMPTY is used only when the result carries no URI, and a URI that gives no file path is
     * handed on as it is; parse errors propagate.
     */
    private fun handleUri(uri: Uri?): Uri {
        return uri
            ?.let { it.parse(context!!) }
            ?.takeIf { it.isNotEmpty() }
            ?.let { File(it) }
            ?.let { Uri.fromFile(it) }
            ?: uri ?: Uri.EMPTY
    }
}
