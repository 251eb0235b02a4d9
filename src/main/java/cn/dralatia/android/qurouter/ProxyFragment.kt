/*
 * A retained fragment turns one startActivityForResult round trip into an Observable.
 * delegateStartActivityForResult installs a fresh subject and launches the activity only when that
 * subject is subscribed. onActivityResult later completes it, fails it or emits the result into
 * whichever subject is current.
 */
package cn.dralatia.android.qurouter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * 做为startActivityForResult的代理类，透传[Fragment.startActivityForResult]和
 * [Fragment.onActivityResult]的方法，给用户返回一个新的[Observable]。
 */
class ProxyFragment : Fragment() {
    /**
     * Each delegate call replaces this, so only the latest request receives a result.
     */
    private var subject: PublishSubject<Intent> = PublishSubject.create()

    companion object {
        private const val REQUEST_CODE = 0x1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the pending subject across configuration changes.
        retainInstance = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancel completes the stream without emitting, even if data came back.
        if (resultCode == Activity.RESULT_CANCELED) {
            subject.onComplete()
        } else if (data == null) {
            subject.onError(Throwable("data is null"))
        } else {
            if (resultCode == Activity.RESULT_OK) {
                subject.onNext(data)
                subject.onComplete()
            }
        }
    }

    fun delegateStartActivityForResult(intent: Intent): Observable<Intent> {
        subject = PublishSubject.create()
        // The launch waits for subscription, so each subscriber starts its own activity.
        return subject.doOnSubscribe {
            startActivityForResult(intent, REQUEST_CODE)
        }
    }
}
