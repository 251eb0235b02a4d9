/*
 * A bottom popup that lists DataVO choices in a RecyclerView. Each row shows its content text and
 * a selection mark. A tap reports the item, its position and the popup itself to a listener.
 * Callers chain prepareData and setPopListItemClickListener before the content is set up.
 * initPopupContent reads mDataList only once, so a later prepareData does not change a list
 * already shown.
 */
package cn.dralatia.filoink.account_module.auth.company.submit.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.android.quuikit.sweetadapter.bind
import cn.dralatia.android.quuikit.sweetadapter.update
import cn.dralatia.filoink.R
import com.lxj.xpopup.core.BottomPopupView

class SelectLegalNationPop(context: Context):BottomPopupView(context) {

    private var mDataList:List<DataVO> = listOf()
    /**
     * Stays null until setPopListItemClickListener is called. While it is null, taps on rows do
     * nothing.
     */
    internal var mListItemClickLi: OnListItemClickListener? = null
    override fun getImplLayoutId()= R.layout.popup_select_nation_view

    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<RecyclerView>(R.id.locationRV).bind().add(LocationDelegate()).initialize()
        // Loads whatever mDataList holds at this moment. If the list is empty, the popup shows no
        // rows.
        findViewById<RecyclerView>(R.id.locationRV).update(mDataList)
    }

    fun setPopListItemClickListener(li: OnListItemClickListener) = apply {
        mListItemClickLi = li
    }

    fun prepareData(dataList:List<DataVO>) = apply {
        mDataList = dataList
    }
    inner class LocationDelegate:BaseDelegate(){
        /**
         * This delegate is the only one registered, so it accepts every row. Each item must
         * therefore be a DataVO, or the cast in onBindHolder fails.
         */
        override fun isForViewType(items: List<ItemVO>, position: Int)=true
        override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View =
            inflater.inflate(R.layout.view_legal_nation_item,parent,false)

        override fun onBindHolder(items: List<ItemVO>, holder: SweetAdapter.VH, position: Int, payloads: List<Any>) {
            val vo = items[position] as DataVO
            holder.setText(R.id.tvLocation,vo.content)
            // The imSelect mark's visibility follows vo.isSelected. The popup never changes
            // isSelected, so the selection shown comes only from the data passed to prepareData.
            holder.ifShow(R.id.imSelect){
                vo.isSelected
            }
            // The position is captured when the row is bound and passed to the listener along with
            // the row's DataVO.
            holder.containerView.setOnClickListener {
                mListItemClickLi?.onItemClick(vo,position,this@SelectLegalNationPop)
            }
        }

    }

    interface OnListItemClickListener{
        fun onItemClick(data: DataVO, pos: Int, pop: BottomPopupView)
    }

    /**
     * value carries the underlying choice for the listener to use. The popup itself reads only
     * content and isSelected.
     */
    data class DataVO(
        val isSelected:Boolean,
        val content:String,
        val value:Any
    ):ItemVO
}
