/*
 * Shows a searchable list of banks and hands the chosen one back to the calling screen. Text typed
 * into the search input goes to the view model through onSearchChange. The state's searchList is
 * pushed into the recycler, which renders each row through BankSearchDelegate. Tapping a row
 * serializes its BankSearchItem into the result Intent and closes the screen.
 */
package cn.dralatia.filoink.account_module.auth.bankNamePicker

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import cn.dralatia.android.quuikit.sweetadapter.bind
import cn.dralatia.android.quuikit.sweetadapter.update
import cn.dralatia.android.utillib.stringify
import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.auth.bankNamePicker.delegate.BankSearchDelegate
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.baselib.dto.auth.BankSearchItem
import cn.dralatia.filoink.bizView.Input
import cn.dralatia.filoink.common.BaseActivity
import com.airbnb.mvrx.viewModel

class BankPickerActivity : BaseActivity() {

    companion object {
        const val PATH = "auth/backNamePicker"
        /**
         * Extra key under which the picked bank is returned, as the string made by stringify
         * rather than a parcelable object.
         */
        const val AR_BANK_INFO = "ar_bank_info"
    }

    private val vm: BankNamePickerVM by viewModel()

    override fun initWidget() {
        initToolbar()
        initListView()
        initSearch()
    }

    private fun initSearch() {
        findViewById<Input>(R.id.search).apply {
            setState(Input.State(
                "企业开户行",
                "请输入企业开户行"
            ))
            // Every text change is forwarded as it arrives; this screen does no filtering itself
            // and only shows what the view model puts in searchList.
            textChange { newText ->
                vm.onSearchChange(newText)
            }
        }
    }

    private fun initListView() {
        findViewById<RecyclerView>(R.id.recycler)
            .bind()
            .add(BankSearchDelegate(
                onItemClick = {
                    setBackResult(it)
                }
            ))
            .initialize()

    }

    private fun initToolbar() {
        findViewById<FLAppBar>(R.id.app_bar).apply {
            setState(IAppbar.State(Icons.ARROW_LEFT, "请输入企业开户行账号/卡号", ""))
            this.getSubmitView().setTextColor(Color.parseColor("#FF222222"))
            onBack { finish() }
        }
    }

    override fun observeVM() {

        // The recycler is looked up once and captured, so each time searchList changes in the
        // state, the same bound view receives the new list.
        val view = findViewById<RecyclerView>(R.id.recycler)
        vm.selectSubscribe(this, BankNamePickerState::searchList) { searchList ->
            view.update(searchList)
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_bank_name_picker

    /**
     * RESULT_OK is set only on this path; leaving via onBack just finishes without calling
     * setResult, so callers must handle a missing extra.
     */
    private fun setBackResult(bankInfo: BankSearchItem) {
        setResult(
            Activity.RESULT_OK,
            Intent().putExtra(AR_BANK_INFO, stringify(bankInfo))
        )

        finish()
    }
}
