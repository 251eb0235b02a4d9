/*
 * Builds one list item that offers a personal and a company verification choice. An item is routed
 * here only by being of type State, the inflated layout holds two CardWidget views, and each bind
 * fills both cards with fixed text and icons and wires each card's button to its constructor
 * callback. That callback receives an AuthType constant, not a list position.
 */
package cn.dralatia.filoink.account_module.auth.startAuth

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.dto.constants.AuthType

class AuthTypeDelegate(
    private val personalCallback: (type: Int) -> Unit,
    private val companyCallback: (type: Int) -> Unit
) : BaseDelegate() {
    /**
     * State carries no data. It is a marker whose presence in the item list makes this delegate
     * draw that position.
     */
    class State : ItemVO

    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
        return items[position] is State
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.delegate_auth_type, parent, false)
    }

    override fun onBindHolder(
        items: List<ItemVO>,
        holder: SweetAdapter.VH,
        position: Int,
        payloads: List<Any>
    ) {
        // The cast holds because isForViewType sent only State items here. setOnClickListener
        // replaces any earlier listener, so binding again does not stack callbacks.
        holder.bind({ items[position] as State }) {
            with(getView<CardWidget>(R.id.card_personal)) {
                setTitle("个人认证")
                setSubTitle("人脸识别认证")
                setContent("适用个人用户，账号归属于个人")
                setIcon(R.drawable.icon_verify_person)
                authBtn.setOnClickListener {
                    personalCallback(AuthType.TYPE_PERSON)
                }
            }
            with(getView<CardWidget>(R.id.card_company)) {
                setTitle("企业认证")
                setSubTitle("对公打款认证")
                setContent("适用于企业、政府、事业单位、团体、组织等，账号归属于企业")
                setIcon(R.drawable.icon_verify_company)
                authBtn.setOnClickListener {
                    companyCallback(AuthType.TYPE_COMPANY)
                }
            }
        }
    }

}
