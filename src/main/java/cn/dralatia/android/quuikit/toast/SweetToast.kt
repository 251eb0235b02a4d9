/*
 * Builds an immutable toast description and shows it through a view made by a delegate. Builder
 * gathers a Config by copying the data class on each setter and accepts exactly one delegate;
 * create then snapshots both into a SweetToast. show runs the delegate's create, created and bind
 * steps in that order, then hands the view to ToastUtils with the config's gravity, offsets and a
 * long or short duration.
 */
package cn.dralatia.android.quuikit.toast

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Toast
import com.blankj.utilcode.util.ToastUtils

class SweetToast private constructor(
    private val context: Context,
    private val config: Config,
    private val delegates: List<BaseDelegate>
) {
    class Builder(val context: Context) {
        /**
         * The config is replaced, never mutated: each setter stores a copy with one field changed.
         */
        var config: Config = Config()
            private set
        val delegates = mutableListOf<BaseDelegate>()

        fun setText(text: CharSequence): Builder {
            config = config.copy(text = text)
            return this
        }

        fun setDuration(duration: Int): Builder {
            config = config.copy(duration = duration)
            return this
        }

        fun addDelegate(delegate: BaseDelegate): Builder {
            // A second addDelegate call throws, so a builder holds at most one delegate.
            if (delegates.isNotEmpty()) {
                throw IllegalStateException(" only support single delegate")
            }
            delegates.add(delegate)
            return this
        }
        fun setGravity(gravity: Int): Builder {
            config = config.copy(gravity = gravity)
            return this
        }

        fun create(): SweetToast {
            return SweetToast(this)
        }
    }

    private constructor(builder: Builder) : this(
        builder.context,
        builder.config,
        builder.delegates.toList()
    )

    @SuppressLint("ShowToast")
    fun show() {
        // first() throws NoSuchElementException if create was called without addDelegate.
        val delegate = delegates.first()
        // 1. delegate on create view
        val view = delegate.onCreateView(LayoutInflater.from(context))

        // 2. call the view created
        delegate.onViewCreated(view)
        // 3.  delegate bind data
        delegate.onBindView(view, config)

        // Each show makes a new ToastUtils with its own gravity.
        ToastUtils.make().setGravity(config.gravity, config.xOffSet, config.yOffSet)
            .setDurationIsLong(config.duration == Toast.LENGTH_LONG).show(view)
    }

    /**
     * The offsets default to 0, and no builder setter changes them.
     */
    data class Config(
        val text: CharSequence = "",
        val gravity: Int = Gravity.CENTER,
        val duration: Int = Toast.LENGTH_SHORT,
        val xOffSet: Int = 0,
        val yOffSet: Int = 0
    )

}
