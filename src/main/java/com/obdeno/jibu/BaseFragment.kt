/*
 * Fragment base that forwards loading dialogs to its host activity and emits lifecycle events on
 * its own subject.
 */
package com.obdeno.jibu

import android.support.v4.app.Fragment
import com.obdeno.jibu.bean.event.ActivityLifeCircleEvent
import com.obdeno.jibu.network.LoadingIndicator
import rx.subjects.PublishSubject

open class BaseFragment : Fragment(), LoadingIndicator {

    private val publishSubject = PublishSubject.create<ActivityLifeCircleEvent>()

    /**
     * No-op when detached or when the host is not a LoadingIndicator.
     */
    override fun showDialog(msg: String) {
        (activity as? LoadingIndicator)?.showDialog(msg)
    }

    override fun dismissDialog() {
        (activity as? LoadingIndicator)?.dismissDialog()
    }

    override fun getPublishSubject(): PublishSubject<ActivityLifeCircleEvent> = publishSubject

    override fun onDestroyView() {
        super.onDestroyView()
        // Fires on view teardown, which can happen repeatedly for one fragment instance.
        publishSubject.onNext(ActivityLifeCircleEvent.DESTROY)
    }
}
