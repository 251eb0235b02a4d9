/*
 * Binder-based adapter that quickBindAdapter installs and setBindAdapterDiffData fills.
 */
package cn.dralatia.filoink.recyclerview

import com.chad.library.adapter.base.BaseBinderAdapter

class BaseCymBinderAdapter : BaseBinderAdapter() {

}
