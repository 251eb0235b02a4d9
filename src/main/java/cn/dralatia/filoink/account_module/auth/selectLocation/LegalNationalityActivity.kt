/*
 * Shows a list of legal-nationality areas for the user to pick from and returns the chosen code to
 * the caller. The preselected code read from the launch arguments is handed to
 * LegalNationalityVM.initData, whose areaList state is pushed into the RecyclerView by observeVM;
 * a row tap finishes the activity with that code.
 */
package cn.dralatia.filoink.account_module.auth.selectLocation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import cn.dralatia.android.mvvmlite.MVVMBaseActivity
import cn.dralatia.android.mvvmlite.activityViewModel
import cn.dralatia.android.qurouter.parse
import cn.dralatia.android.quuikit.sweetadapter.bind
import cn.dralatia.android.quuikit.sweetadapter.update
import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.auth.selectLocation.delegate.LocationDelegate
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar

class LegalNationalityActivity : MVVMBaseActivity() {
  private val vm by lazy { activityViewModel(this, LegalNationalityVM::class.java) }

  override fun initComponents(savedInstanceState: Bundle?) {
    // The !! makes the launch argument mandatory: starting this screen without ARG_SEL_AREA_CODE
    // throws here.
    val selectAreaCode = parse<Int>(ARG_SEL_AREA_CODE)!!
    findViewById<RecyclerView>(R.id.rv_location).apply {
      // A null itemAnimator means list updates are applied without item animations.
      itemAnimator = null
    }

    findViewById<RecyclerView>(R.id.rv_location).bind()
      .add(LocationDelegate(::handleItemClick))
      .initialize()
    findViewById<FLAppBar>(R.id.app_bar).setState(
      IAppbar.State(
        startIcon = Icons.ARROW_LEFT, title = "法人所在国籍/地区"
      )
    )
    vm.initData(selectAreaCode)
  }

  override fun initState(savedInstanceState: Bundle?) {

  }

  override fun observeVM(savedInstanceState: Bundle?) {
    val rvLocation = findViewById<RecyclerView>(R.id.rv_location)
    vm.selectSubscribe(
      this,
      LegalNationalityVM.State::areaList,
      rvLocation::update
    )
  }

  /**
   * The result is sent under AR_SEL_AREA_CODE, not the ARG_ key used for input, so callers must
   * read that key when handling the result.
   */
  private fun handleItemClick(code: Int) {
    val resultIntent = Intent().apply {
      putExtra(AR_SEL_AREA_CODE, code)
    }
    setResult(Activity.RESULT_OK, resultIntent)
    finish()
  }

  companion object {
    const val AR_SEL_AREA_CODE = "ar_sel_area_code"
    const val ARG_SEL_AREA_CODE = "arg_sel_area_code"
    const val PATH = "auth/legalNationality"
  }

  override fun provideLayoutId(): Int {
    return R.layout.activity_legal_national
  }

}
