/*
 * Builds the screen where the user starts real-name authentication and picks a user type. It
 * inflates a layout whose RecyclerView is bound to three item delegates: the app bar, the
 * auth-type choice and the tip. It then renders the item list held in the ViewModel's state. User
 * actions come back through callbacks: back finishes the activity, and an auth-type pick opens a
 * routed screen carrying the chosen Int.
 */
package cn.dralatia.filoink.account_module.auth.startAuth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.dralatia.android.qumvvmlite.of
import cn.dralatia.android.qumvvmlite.view.BaseDelegate
import cn.dralatia.android.qumvvmlite.viewmodel.IState
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.bind
import cn.dralatia.android.quuikit.sweetadapter.update
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.components.delegates.AppBarDelegate

class ViewDelegate(private val activity: FragmentActivity) :
    BaseDelegate<ViewDelegate.State, ViewModel>() {

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passing parent with attachToRoot false lets the root's layout params resolve against the
        // parent while returning the inflated root itself.
        return inflater.inflate(R.layout.activity_start_auth, parent, false)
    }

    override fun onViewCreated() {
        // The list id comes from the app module's resources, not this module's R
        getView<RecyclerView>(com.dralatia.lvtong.R.id.rcv_list)
            .bind()
            .add(AppBarDelegate(onBack))
            .add(
                AuthTypeDelegate(
                    personalCallback = personalCallback,
                    companyCallback = companyCallback
                )
            )
            .add(TipDelegate())
            .initialize()
    }

    override fun registerObserver() {
        // Each State the ViewModel emits replaces the items of the list bound in onViewCreated, so
        // the screen always shows the latest items.
        activity.of(ViewModel::class.java).subscribe(activity) {
            getView<RecyclerView>(com.dralatia.lvtong.R.id.rcv_list)
                .update(it.items)
        }
    }

    /**
     * The Int from AuthTypeDelegate is forwarded unchanged as the "auth_type" route extra.
     */
    private val personalCallback: (Int) -> Unit = {
        Router.getInstance()
            .build("account/personal")
            .with("auth_type", it)
            .go(activity)
    }

    private val companyCallback: (Int) -> Unit = {
        Router.getInstance()
            .build("account/personal")
            .with("auth_type", it)
            .go(activity)
    }

    /**
     * Wired to the app bar's back action.
     */
    private val onBack = {
        activity.finish()
    }

    /**
     * Items start empty, so the list shows nothing until the ViewModel's first setState.
     */
    data class State(
        val items: List<ItemVO> = emptyList()
    ) : IState

}
