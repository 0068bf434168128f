/*
 * Builds a clickable, focusable horizontal row of icon, title and subtitle by inflating its own
 * layout into itself, then fills those views from optional XML attributes. Overloaded setters
 * taking resource IDs, CharSequences, drawables or tints change the same three views after
 * construction.
 */
package ai.galdenix.agentclaw.ui.widget

import ai.galdenix.agentclaw.R
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.res.use
import androidx.appcompat.content.res.AppCompatResources

/**
 * レイアウト定義から使える説明付きサイドバー項目。
 */
class SidebarNavItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs, 0) {

    private val iconView: ImageView
    private val titleView: TextView
    private val subtitleView: TextView

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // The 40 dp minimum height and the 10 dp start and end padding are converted with the
        // display density; at density 3.0 they become 120 px and 30 px.
        minimumHeight = (40f * resources.displayMetrics.density).toInt()
        isClickable = true
        isFocusable = true
        background = AppCompatResources.getDrawable(context, R.drawable.bg_sidebar_nav_item)
        setPaddingRelative(
            (10f * resources.displayMetrics.density).toInt(),
            0,
            (10f * resources.displayMetrics.density).toInt(),
            0,
        )

        // attachToRoot true places the layout's children directly in this row, so the lookups
        // below search this view.
        LayoutInflater.from(context).inflate(R.layout.view_sidebar_nav_item, this, true)

        // requireNotNull throws IllegalArgumentException at construction if the layout lacks any
        // of these IDs.
        iconView = requireNotNull(findViewById<ImageView>(R.id.sidebarIcon))
        titleView = requireNotNull(findViewById<TextView>(R.id.sidebarText))
        subtitleView = requireNotNull(findViewById<TextView>(R.id.sidebarSubtitle))

        // 属性の並び: 0 = アイコン, 1 = アイコンの Tint, 2 = 説明行, 3 = 主ラベル
        context.obtainStyledAttributes(attrs, R.styleable.SidebarNavItemView, 0, 0).use { attributes ->
            if (attributes.hasValue(R.styleable.SidebarNavItemView_navIcon)) {
                // A resource ID of 0 cannot be drawn, so the icon is set only when the attribute
                // exists and resolves to a non-zero ID.
                val iconResourceId = attributes.getResourceId(R.styleable.SidebarNavItemView_navIcon, 0)
                if (iconResourceId != 0) {
                    setIcon(iconResourceId)
                }
            }
            // Text attributes go through the CharSequence overloads and are skipped when absent,
            // leaving whatever the layout already shows.
            attributes.getText(R.styleable.SidebarNavItemView_navText)?.let(::setText)
            attributes.getText(R.styleable.SidebarNavItemView_navSubtitle)?.let(::setSubtitle)
            if (attributes.hasValue(R.styleable.SidebarNavItemView_navIconTint)) {
                // The tint is applied only when given, so a missing attribute keeps the layout's
                // tint; use recycles the TypedArray when the block ends.
                iconView.imageTintList = attributes.getColorStateList(R.styleable.SidebarNavItemView_navIconTint)
            }
        }
    }

    /** 主ラベルを設定する。 */
    fun setText(@StringRes textResId: Int) {
        titleView.setText(textResId)
    }

    /** 主ラベルを設定する。 */
    fun setText(text: CharSequence) {
        titleView.text = text
    }

    /** 説明行を設定する。 */
    fun setSubtitle(@StringRes subtitleResId: Int) {
        subtitleView.setText(subtitleResId)
    }

    /** 説明行を設定する。 */
    fun setSubtitle(subtitle: CharSequence) {
        subtitleView.text = subtitle
    }

    /** アイコンを設定する。 */
    fun setIcon(drawable: Drawable?) {
        iconView.setImageDrawable(drawable)
    }

    /** アイコンを設定する。 */
    fun setIcon(@DrawableRes drawableResId: Int) {
        iconView.setImageResource(drawableResId)
    }

    /** アイコンのTintを設定する。 */
    fun setIconTint(tint: ColorStateList?) {
        iconView.imageTintList = tint
    }
}
