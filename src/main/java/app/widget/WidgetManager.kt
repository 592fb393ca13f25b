/*
 * Manages the app's home-screen widgets: it stores the remote widget configuration, decides
 * whether a pin request may be shown, builds RemoteViews for each widget size and pushes them
 * through AppWidgetManager. Remote data enters through onConfigReceived, which parses WidgetConfig
 * and starts preloading preview images into previewBitmaps. refreshWidgets and canShowSmallWidget
 * check configReady, the style list, the switches and today's show count before requestPinWidget
 * opens the system pin dialog. updateWidget picks the target size (switching 4x1 to the
 * network-image layout when previews exist), throttles, rotates a per-size style index kept in
 * PrefsStore, builds views and saves the index and time. All of this state lives in one singleton,
 * and setLauncherComponent and setEnabled(false) shape what later calls do.
 */
package app.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.util.Log
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import app.analytics.AnalyticsTracker
import app.analytics.ShowTimeStats
import app.component.helper.ComponentHelper as AppHelper
import app.core2.Logger
import app.core2.PrefsStore
import app.core2.TimeFormatter
import app.launch.LaunchKeys
import app.notification.NotificationController as NotificationHelper
import app.notification.TextBitmapBuilder
import app.oss.setImageOrFallback
import strings.KeyNames
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.torrerix.component.R
import com.fd.fdframework.data.ConfigResponseData.ParamConfig
import com.fd.fdframework.data.ConfigResponseData.StyleConfig
import com.torrerix.component.data.WidgetConfig
import com.torrerix.component.data.WidgetStyleInfo.Style
import com.torrerix.component.data.WidgetStyleInfo.WidgetStyleName
import com.torrerix.component.widget.Widget1x1Provider
import com.torrerix.component.widget.Widget2x2Provider
import com.torrerix.component.widget.Widget4x1Provider
import com.torrerix.component.widget.WidgetSignProvider

/**
 * As a Kotlin object, its configuration, preview bitmaps, sequence counters and pending flag are
 * one shared instance for every caller in the process.
 */
object WidgetManager {
    /**
     * Log tag for this object's messages, computed once when the object is first initialized.
     */
    private val TAG = KeyNames.decode(
        "",
        ""
    )
    // 节流窗口：4小时（仅参与非首次、非点击更新的判断）
    private const val refreshInterval = 4 * 60 * 60 * 1000L

    // 为 true 时添加小组件的请求会被挂起
    private var enabled: Boolean = true

    // 渲染类型：默认兼容模式
    @Volatile
    private var renderMode: RenderMode = RenderMode.COMPAT

    // 外部可设置渲染类型
    fun setRenderMode(type: RenderMode) {
        // Read by updateWidget only for the 2x2 and 4x1 sizes: COMPAT selects the builders with
        // fixed string resources, and any other value selects the builders that read notification
        // progress state.
        renderMode = type
    }

    private var lastStyleName = ""
    // 远程下发的小组件配置（样式、开关与展示次数）
    private var widgetConfig: WidgetConfig = WidgetConfig()
    // 配置是否已接收
    private var configReady: Boolean = false

    /**
     * Every widget click intent targets this component, so views built while it is still null
     * carry an intent with no component.
     */
    private var launcherComponent: ComponentName? = null

    // 4x1 网络图预览图片列表
    private var previewBitmaps: MutableList<Bitmap> = mutableListOf()

    // 图片加载序列号，用于忽略过期的加载结果
    private var sequenceCounter = 0
    /**
     * currentSequence holds the id of the newest preload started by applyStyleConfigs, while
     * sequenceCounter only grows, so each preload gets a fresh id and image callbacks from older
     * preloads can detect that they are stale.
     */
    private var currentSequence = 0

    /**
     * 记录上一次接收到的远程样式配置
     */
    private var styleConfigs: MutableList<StyleConfig> = mutableListOf()

    /**
     * This single-entry list is shared by the 1x1 and SIGN sizes in getStylesFor, so their stored
     * index always wraps to position 0 and their style never rotates.
     */
    private val signStyles: MutableList<Style> = mutableListOf(Style.SIGN)

    /**
     * Rotation order for 2x2, and for 4x1 on the next line: updateWidget steps through these lists
     * by index and wraps with modulo, e.g. stored index 1 plus one gives 2 % 2 = 0, back to the
     * first style.
     */
    private val style2x2Styles: List<Style> = listOf(Style.STYLE_2X2_1, Style.STYLE_2X2_2)
    private val style4x1Styles: List<Style> = listOf(Style.STYLE_4X1_1, Style.STYLE_4X1_2)

    /**
     * Log tag for the style-config preload messages in applyStyleConfigs.
     */
    private val configTag = KeyNames.decode(
        "",
        ""
    )

    /**
     * 由样式名解析出内部样式枚举。
     */
    fun styleFromName(styleName: String): Style {
        // Only the exact STYLE_2_0 value maps to SIGN; every other string, including an unknown
        // one, yields NORMAL.
        val s = if (styleName == WidgetStyleName.STYLE_2_0.value) Style.SIGN else Style.NORMAL
        return s
    }

    /**
     * 获取对应尺寸的提供者类名
     */
    private fun getProviderClassName(widgetType: WidgetSize): String? {
        // NET_4X1 shares the 4x1 provider, so network-image views and static 4x1 views overwrite
        // the same placed widgets. Sizes without a branch give null, which makes isWidgetEnabled
        // return false and updateWidget and requestPinWidget stop early.
        val v = when (widgetType) {
            WidgetSize.SIZE_1X1 -> Widget1x1Provider::class.java.canonicalName
            WidgetSize.SIZE_2X2 -> Widget2x2Provider::class.java.canonicalName
            WidgetSize.SIZE_4X1 -> Widget4x1Provider::class.java.canonicalName
            WidgetSize.NET_4X1 -> Widget4x1Provider::class.java.canonicalName // 网络图同样使用 4x1 提供者
            WidgetSize.SIGN -> WidgetSignProvider::class.java.canonicalName
            else -> null
        }
        return v
    }

    /**
     * 加载指定URL的图片并转换为 Bitmap（供网络图样式使用）。
     */
    fun loadPreviewBitmap(context: Context, img: String, callback: (Bitmap) -> Unit) {
        // Glide loads and decodes at original size with a no-argument SimpleTarget and hands the
        // bitmap to onResourceReady on the main thread. Only success is overridden, so on a failed
        // load the callback is never invoked.
        Glide.with(context).asBitmap().load(img)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    callback.invoke(resource)
                }
            })
    }

    /**
     * 构建 4x1 挂件（兼容布局）
     */
    private fun buildWidget4x1Compat(context: Context, styleInfo: Style): RemoteViews {
        // Every builder puts the same three extras on the launch intent, the widget source, the
        // size's type id and the style value, so the launched screen can tell which widget and
        // style was tapped.
        val intent = Intent().apply {
            component = launcherComponent
            putExtra(LaunchKeys.sourceKey(), LaunchKeys.sourceWidget())
            putExtra(WidgetIntentKeys.widgetTypeKey(), WidgetSize.SIZE_4X1.typeId())
            putExtra(LaunchKeys.styleKey(), styleInfo.value)
        }
        // The request code is the size's type id, and FLAG_UPDATE_CURRENT swaps the extras of an
        // existing PendingIntent with the same request code and component, so the most recent
        // build for a size decides what every tap on that size delivers. FLAG_IMMUTABLE satisfies
        // the mutability flag that newer Android versions require.
        val pending: PendingIntent = PendingIntent.getActivity(
            context,
            WidgetSize.SIZE_4X1.typeId(),
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val views: RemoteViews
        // Both compat 4x1 styles use the same layout and differ only in their title and content
        // strings; any style other than STYLE_4X1_1, NORMAL included, gets the second pair.
        if (styleInfo == Style.STYLE_4X1_1) {
            views =
                RemoteViews(context.getPackageName(), R.layout.local_widget_1x4)
            val title = context.getString(R.string.local_notification_one_title_1)
            // The button label is drawn into a bitmap with a fill and a border color and shown
            // through an ImageView, not set as TextView text.
            val bmTitle = TextBitmapBuilder.createTextBitmap(
                context,
                title,
                16f,
                ContextCompat.getColor(context, R.color.text_white_color),
                ContextCompat.getColor(context, R.color.text_border_color),
                1.0f
            )
            views.setTextViewText(R.id.title, context.getString(R.string.local_notification_one_content_1))
            views.setImageViewBitmap(R.id.bt, bmTitle)
        } else {
            views =
                RemoteViews(context.getPackageName(), R.layout.local_widget_1x4)
            val title = context.getString(R.string.local_notification_one_title_2)
            val bmTitle = TextBitmapBuilder.createTextBitmap(
                context,
                title,
                16f,
                ContextCompat.getColor(context, R.color.text_white_color),
                ContextCompat.getColor(context, R.color.text_border_color),
                1.0f
            )
            views.setTextViewText(R.id.title, context.getString(R.string.local_notification_one_content_2))
            views.setImageViewBitmap(R.id.bt, bmTitle)
        }
        // Attaching the intent to the root view makes a tap anywhere on the widget fire the launch
        // intent.
        views.setOnClickPendingIntent(R.id.root, pending)
        return views
    }

    /**
     * 构建 4x1 挂件 (原布局 + 文本位图)
     */
    private fun buildWidget4x1Views(context: Context, styleInfo: Style): RemoteViews {
        val intent = Intent().apply {
            component = launcherComponent
            putExtra(LaunchKeys.sourceKey(), LaunchKeys.sourceWidget())
            putExtra(WidgetIntentKeys.widgetTypeKey(), WidgetSize.SIZE_4X1.typeId())
            putExtra(LaunchKeys.styleKey(), styleInfo.value)
        }
        val pending: PendingIntent = PendingIntent.getActivity(
            context,
            WidgetSize.SIZE_4X1.typeId(),
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val views: RemoteViews
        // STYLE_4X1_1 shows live notification progress, STYLE_4X1_2 a fixed layout with bitmap
        // texts, and any other style returns early with the bare layout, without texts or a click
        // handler.
        when (styleInfo) {
            Style.STYLE_4X1_1 -> {
                views =
                    RemoteViews(context.getPackageName(), R.layout.widget4x1_provider_style1)
                // 设置标题文本（根据不同状态判断读取对应标题）
                val title: String
                val withdrawalDesc: Pair<String, String>
                val nextDesc: Pair<String, Int>
                // Three states are checked in order (logged in, then enabled, then neither), and
                // each picks the button string, the title text and which NotificationHelper ranges
                // feed the progress bar.
                if (NotificationHelper.isLoggedIn()) {
                    title = context.getString(R.string.notification_bt_3)

                    // In the logged-in state the second members of both pairs come from
                    // getScreenOnRange, and those second members are what reach setProgressBar
                    // below.
                    withdrawalDesc =
                        NotificationHelper.getWithdrawalRange().first.toString() to
                            NotificationHelper.getScreenOnRange().first

                    nextDesc =
                        NotificationHelper.getWithdrawalRange().second.toString() to
                            NotificationHelper.getScreenOnRange().second
                    val text = NotificationHelper.getLastTitle()
                    views.setTextViewText(
                        R.id.title, HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
                    )
                } else if (NotificationHelper.isEnabled()) {
                    // In the enabled state both progress values again come from getScreenOnRange;
                    // the first members get a dollar sign prepended to the number's string form.
                    withdrawalDesc =
                        "\$" + NotificationHelper.getScreenOnRange().first.toString() to
                            NotificationHelper.getScreenOnRange().first
                    nextDesc =
                        "\$" + NotificationHelper.getScreenOnRange().second.toString() to
                            NotificationHelper.getScreenOnRange().second
                    title = context.getString(R.string.notification_bt_1)
                    val text = NotificationHelper.getLastTitle()
                    // 提现消息解析 html，为空时改用高亮文本
                    val html = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
                    // If the stored title parses to blank HTML, for example an empty getLastTitle
                    // result, the title shows this red-highlighted withdrawal string instead.
                    val queryText = NotificationHelper.buildHighlightText(
                        AppHelper.getContext(),
                        KeyNames.decode("", ""),
                        R.string.notification_withdrawal_text_1,
                        context.getColor(R.color.notification_red_color)
                    )
                    views.setTextViewText(
                        R.id.title,
                        if (html.isBlank())
                            queryText
                        else
                            html
                    )
                } else {
                    title = context.getString(R.string.notification_bt_2)
                    // When neither logged in nor enabled, the progress maximum and progress both
                    // come from getWithdrawalRange, and the title is a fixed string.
                    withdrawalDesc =
                        "\$" + NotificationHelper.getScreenOnRange().first.toString() to
                            NotificationHelper.getWithdrawalRange().first
                    nextDesc =
                        "\$" + NotificationHelper.getScreenOnRange().second.toString() to
                            NotificationHelper.getWithdrawalRange().second
                    views.setTextViewText(
                        R.id.title,
                        context.getString(R.string.notification_withdrawal_text_2)
                    )
                }

                // 进度文本与按钮文本绘制为位图
                val bmProgress = TextBitmapBuilder.createTextBitmap(
                    context,
                    NotificationHelper.getProgressText(),
                    16f,
                    ContextCompat.getColor(context, R.color.text_white_color),
                    ContextCompat.getColor(context, R.color.notification_black_color),
                    0.2f
                )
                val bmTitle = TextBitmapBuilder.createTextBitmap(
                    context,
                    title,
                    16f,
                    ContextCompat.getColor(context, R.color.text_white_color),
                    ContextCompat.getColor(context, R.color.text_border_color),
                    1.0f
                )
                views.setImageViewBitmap(R.id.progress_text, bmProgress)
                // setProgressBar takes the view id, the maximum, the progress and an indeterminate
                // flag. The maximum is nextDesc.second and the progress is withdrawalDesc.second,
                // parsed as a Double and then truncated, e.g. "3.7" becomes 3; a non-numeric
                // string throws NumberFormatException.
                views.setProgressBar(
                    R.id.progress,
                    nextDesc.second, withdrawalDesc.second
                        .toDouble().toInt(), false
                )
                views.setImageViewBitmap(R.id.bt, bmTitle)
            }

            // Fixed texts only: the title and button are drawn as bitmaps, and the background goes
            // through setImageOrFallback with a bundled mipmap passed in.
            Style.STYLE_4X1_2 -> {
                views =
                    RemoteViews(context.getPackageName(), R.layout.widget4x1_provider_style2)
                val title = context.getString(R.string.notification_two_title)

                val bmTitle = TextBitmapBuilder.createTextBitmap(
                    context,
                    title,
                    16f,
                    context.getColor(R.color.widget_2x2_text_fill_color),
                    context.getColor(R.color.widget_2x2_text_border_color),
                    1.0f
                )
                val bt = context.getString(R.string.widget_2x2_bt)

                val bmBt = TextBitmapBuilder.createTextBitmap(
                    context,
                    bt,
                    14f,
                    context.getColor(R.color.text_white_color),
                    context.getColor(R.color.text_border_color),
                    1.0f
                )
                views.setImageViewBitmap(R.id.title, bmTitle)
                views.setImageViewBitmap(R.id.bt, bmBt)
                views.setImageOrFallback(context, R.id.bg, R.mipmap.widget_1x4_style2_bg)
            }

            else -> {
                // Returns before the shared setOnClickPendingIntent call, so this layout is sent
                // without texts and without a tap action.
                return RemoteViews(context.getPackageName(), R.layout.widget4x1_provider_style1)
            }
        }
        views.setOnClickPendingIntent(R.id.root, pending)
        return views
    }


    /**
     * 构建 1x1 挂件
     */
    private fun buildWidget1x1Views(context: Context, styleInfo: Style): RemoteViews {
        val intent = Intent().apply {
            component = launcherComponent
            putExtra(LaunchKeys.sourceKey(), LaunchKeys.sourceWidget())
            putExtra(
                WidgetIntentKeys.widgetTypeKey(),
                WidgetSize.SIZE_1X1.typeId()
            )
            putExtra(LaunchKeys.styleKey(), styleInfo.value)
        }
        val pending: PendingIntent = PendingIntent.getActivity(
            context,
            WidgetSize.SIZE_1X1.typeId(),
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // The 1x1 widget has no dynamic content; only the click intent is attached, and the style
        // reaches the app solely through the intent extras.
        val views: RemoteViews = RemoteViews(
            context.getPackageName(),
            R.layout.widget1x1_provider
        )
        views.setOnClickPendingIntent(R.id.root, pending)
        return views
    }

    /**
     * 构建 2x2 挂件（兼容布局）
     */
    private fun buildWidget2x2Compat(context: Context, styleInfo: Style): RemoteViews {
        val intent = Intent().apply {
            component = launcherComponent
            putExtra(LaunchKeys.sourceKey(), LaunchKeys.sourceWidget())
            putExtra(WidgetIntentKeys.widgetTypeKey(), WidgetSize.SIZE_2X2.typeId())
            putExtra(LaunchKeys.styleKey(), styleInfo.value)
        }
        val pending: PendingIntent = PendingIntent.getActivity(
            context,
            WidgetSize.SIZE_2X2.typeId(),
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        // STYLE_2X2_1 gets the widget_2x2_bt button label and a title drawn as a bitmap in layout
        // style1; every other style gets the notification_bt_2 label and a plain-text title in
        // layout style2.
        val isOne = styleInfo == Style.STYLE_2X2_1
        val btText =
            if (isOne)
                context.getString(R.string.widget_2x2_bt)
            else context.getString(R.string.notification_bt_2)
        val bmBt = TextBitmapBuilder.createTextBitmap(
            context,
            btText,
            13f,
            ContextCompat.getColor(context, R.color.text_white_color),
            ContextCompat.getColor(context, R.color.text_border_color),
            1.0f
        )
        val views: RemoteViews
        if (isOne) {
            views = RemoteViews(context.getPackageName(), R.layout.local_widget_2x2_style1)
            val bmTitle =
                TextBitmapBuilder.createTextBitmap(
                    context,
                    context.getString(R.string.local_widget_2x2_title_1),
                    23f,
                    ContextCompat.getColor(context, R.color.notification_two_text_color),
                    ContextCompat.getColor(context, R.color.notification_two_text_border),
                    0.5f
                )
            views.setImageViewBitmap(R.id.title, bmTitle)
            views.setImageViewBitmap(R.id.bt, bmBt)
        } else {
            views =
                RemoteViews(context.getPackageName(), R.layout.local_widget_2x2_style2)
            val title = context.getString(R.string.local_widget_2x2_title)
            views.setTextViewText(R.id.title, title)
            views.setImageViewBitmap(R.id.bt, bmBt)
        }
        views.setOnClickPendingIntent(R.id.root, pending)
        return views
    }

    /**
     * 构建 2x2 挂件 (原布局 + 文本位图)
     */
    private fun buildWidget2x2Views(context: Context, styleInfo: Style): RemoteViews {
        val intent = Intent().apply {
            component = launcherComponent
            putExtra(LaunchKeys.sourceKey(), LaunchKeys.sourceWidget())
            putExtra(WidgetIntentKeys.widgetTypeKey(), WidgetSize.SIZE_2X2.typeId())
            putExtra(LaunchKeys.styleKey(), styleInfo.value)
        }
        val pending: PendingIntent = PendingIntent.getActivity(
            context,
            WidgetSize.SIZE_2X2.typeId(),
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val views: RemoteViews
        when (styleInfo) {
            Style.STYLE_2X2_1 -> {
                views =
                    RemoteViews(context.getPackageName(), R.layout.widget2x2_provider_style1)
                // 设置标题文本（根据不同状态判断读取对应标题）
                val title: String
                val withdrawalDesc: Pair<String, String>
                val nextDesc: Pair<String, Int>
                // The button text size depends on the state: 12f when logged in and 16f otherwise,
                // and it is used for the button bitmap further down.
                val textSize: Float
                // Same three-state order as the 4x1 builder (logged in, enabled, neither), with
                // the same choice of ranges for the progress bar.
                if (NotificationHelper.isLoggedIn()) {
                    title = context.getString(R.string.notification_bt_3)

                    withdrawalDesc =
                        NotificationHelper.getWithdrawalRange().first.toString() to
                            NotificationHelper.getScreenOnRange().first

                    nextDesc =
                        NotificationHelper.getWithdrawalRange().second.toString() to
                            NotificationHelper.getScreenOnRange().second
                    val text = NotificationHelper.getLastTitle()
                    views.setTextViewText(
                        R.id.title,
                        HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
                    )
                    textSize = 12f
                } else if (NotificationHelper.isEnabled()) {
                    withdrawalDesc =
                        "\$" + NotificationHelper.getScreenOnRange().first.toString() to
                            NotificationHelper.getScreenOnRange().first
                    nextDesc =
                        "\$" + NotificationHelper.getScreenOnRange().second.toString() to
                            NotificationHelper.getScreenOnRange().second
                    title = context.getString(R.string.notification_bt_1)
                    val text = NotificationHelper.getLastTitle()
                    // 提现消息解析 html，为空时改用高亮文本
                    val html = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
                    // A blank parsed title is replaced by this red-highlighted withdrawal string,
                    // as in the 4x1 builder.
                    val queryText = NotificationHelper.buildHighlightText(
                        AppHelper.getContext(),
                        KeyNames.decode("", ""),
                        R.string.notification_withdrawal_text_1,
                        context.getColor(R.color.notification_red_color)
                    )
                    views.setTextViewText(
                        R.id.title,
                        if (html.isBlank()) queryText else html
                    )
                    textSize = 16f
                } else {
                    title = context.getString(R.string.notification_bt_2)
                    withdrawalDesc =
                        "\$" + NotificationHelper.getScreenOnRange().first.toString() to
                            NotificationHelper.getWithdrawalRange().first
                    nextDesc =
                        "\$" + NotificationHelper.getScreenOnRange().second.toString() to
                            NotificationHelper.getWithdrawalRange().second
                    // Only this state forces the title color to white before setting the fixed
                    // withdrawal text; the other states keep the layout's color.
                    views.setTextColor(
                        R.id.title,
                        context.getColor(R.color.text_white_color)
                    )
                    views.setTextViewText(
                        R.id.title,
                        context.getString(R.string.notification_withdrawal_text_2)
                    )
                    textSize = 16f
                }

                // 进度文本与按钮文本绘制为位图
                val bmProgress = TextBitmapBuilder.createTextBitmap(
                    context,
                    NotificationHelper.getProgressText(),
                    16f,
                    ContextCompat.getColor(context, R.color.text_white_color),
                    ContextCompat.getColor(context, R.color.notification_black_color),
                    0.2f
                )
                // Uses the state-dependent textSize chosen above, e.g. 12f after the logged-in
                // branch.
                val bmTitle = TextBitmapBuilder.createTextBitmap(
                    context, title, textSize,
                    ContextCompat.getColor(context, R.color.text_white_color),
                    ContextCompat.getColor(context, R.color.text_border_color), 1.0f
                )
                views.setImageViewBitmap(
                    R.id.progress_text,
                    bmProgress
                )
                // Maximum from nextDesc.second and progress from withdrawalDesc.second truncated
                // through Double, as in the 4x1 builder.
                views.setProgressBar(
                    R.id.progress,
                    nextDesc.second,
                    withdrawalDesc.second.toDouble()
                        .toInt(),
                    false
                )
                views.setImageViewBitmap(R.id.bt, bmTitle)
            }

            // STYLE_2X2_2 shows only a fixed title bitmap at 22f; its layout gets no button bitmap
            // from here.
            Style.STYLE_2X2_2 -> {
                views =
                    RemoteViews(context.getPackageName(), R.layout.widget2x2_provider_style2)
                val title = context.getString(R.string.widget_2x2_title)
                val bmTitle = TextBitmapBuilder.createTextBitmap(
                    context, title, 22f,
                    context.getColor(R.color.widget_2x2_text_fill_color),
                    context.getColor(R.color.widget_2x2_text_border_color),
                    1.0f
                )
                views.setImageViewBitmap(R.id.title, bmTitle)
            }

            else -> {
                // Returns before the click handler is attached, so this bare layout has no tap
                // action.
                return RemoteViews(context.getPackageName(), R.layout.widget2x2_provider_style1)
            }
        }
        views.setOnClickPendingIntent(R.id.root, pending)

        return views
    }

    /**
     * 构建签到挂件
     */
    private fun buildSignViews(context: Context, styleInfo: Style): RemoteViews {
        val intent = Intent().apply {
            component = launcherComponent
            putExtra(LaunchKeys.sourceKey(), LaunchKeys.sourceWidget())
            putExtra(
                WidgetIntentKeys.widgetTypeKey(),
                WidgetSize.SIGN.typeId()
            )
            putExtra(LaunchKeys.styleKey(), styleInfo.value)
        }
        val pending: PendingIntent = PendingIntent.getActivity(
            context,
            WidgetSize.SIGN.typeId(),
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        // The sign widget is a static layout with only the click intent attached.
        val views: RemoteViews = RemoteViews(
            context.getPackageName(),
            R.layout.widget_sign_provider
        )
        views.setOnClickPendingIntent(R.id.root, pending)
        return views
    }

    // 构建 4x1 网络图挂件
    private fun buildNet4x1Views(context: Context, bitmap: Bitmap?): RemoteViews {
        // Network-image intents also use the SIZE_4X1 type id as request code, so they share one
        // PendingIntent with the static 4x1 builders, and whichever was built last sets the
        // extras. The style extra here is a fixed decoded value, not a Style value.
        val intent = Intent().apply {
            component = launcherComponent
            putExtra(LaunchKeys.sourceKey(), LaunchKeys.sourceWidget())
            putExtra(WidgetIntentKeys.widgetTypeKey(), WidgetSize.SIZE_4X1.typeId())
            // 网络图传递固定的样式标识
            putExtra(LaunchKeys.styleKey(), KeyNames.decode(
                "",
                ""
            ))
        }
        val pending: PendingIntent = PendingIntent.getActivity(
            context,
            WidgetSize.SIZE_4X1.typeId(),
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val views: RemoteViews = RemoteViews(
            context.getPackageName(),
            R.layout.widget_4x1_provider_net
        )
        // The bitmap comes from previewBitmaps in updateWidget; a null bitmap leaves the ImageView
        // with no image.
        views.setImageViewBitmap(R.id.img, bitmap)
        views.setOnClickPendingIntent(R.id.root, pending)
        return views
    }

    /**
     * 获取当前样式值
     */
    fun getCurrentStyleValue(context: Context, widgetType: WidgetSize): String {
        // Sizes without a style list return an empty string; otherwise the stored index is
        // wrapped, e.g. a stored 3 for 2x2 gives 3 % 2 = 1, the second style.
        val styles = getStylesFor(widgetType)
        return if (styles.isNotEmpty()) {
            val idx = getWidgetStyleIndex(context, widgetType) % styles.size
            styles[idx].value
        } else {
            ""
        }
    }

    /**
     * 获取上一样式值
     */
    fun getPreviousStyleValue(context: Context, widgetType: WidgetSize): String {
        val styles = getStylesFor(widgetType)
        return if (styles.isNotEmpty()) {
            val idx = getWidgetStyleIndex(context, widgetType) % styles.size
            // Steps back one place with wrap-around: with two styles, index 0 gives position 1 and
            // index 1 gives position 0.
            val prev = if (idx == 0) styles.size - 1 else idx - 1
            styles[prev].value
        } else {
            ""
        }
    }

    /**
     * Runs the same checks as refreshWidgets without requesting anything; it also requires
     * isGameSetting and ignores isStartSetting, and answers true when any recognized style key
     * passes isWidgetEnabled.
     */
    public fun canShowSmallWidget(): Boolean {
        if (!configReady) {
            Logger.info(TAG, KeyNames.decode(
                "",
                ""
            ))
            return false
        }
        //  样式为空
        if (widgetConfig.style.isEmpty()) {
            Logger.info(TAG, KeyNames.decode(
                "",
                ""
            ))
            return false
        }
        // 游戏内开关关闭
        if (!widgetConfig.isGameSetting) {
            Logger.info(TAG, KeyNames.decode(
                "",
                ""
            ))
            return false
        }
        // 当日展示次数达到上限
        val widgetTodayShowTime = ShowTimeStats.getWidgetTodayShowTime(AppHelper.getContext())
        // The limit is inclusive: with settingNumber 3, a count of 3 already blocks, and with
        // settingNumber 0 a count of 0 blocks.
        if (widgetTodayShowTime >= widgetConfig.settingNumber) {
            Logger.info(
                TAG,
                "当前展示次数$widgetTodayShowTime 大于配置展示次数${widgetConfig.settingNumber},不展示小组件"
            )
            return false
        }
        // Three decoded style keys are recognized. An entry in widgetConfig.style matching none of
        // them is ignored, and one passing entry is enough for true.
        var flag = false
        widgetConfig.style.forEach {
            when (it) {
                KeyNames.decode("", "") -> {
                    if (isWidgetEnabled(KeyNames.decode("", ""))) {
                        flag = true
                    }
                }

                KeyNames.decode("", "") -> {
                    if (isWidgetEnabled(KeyNames.decode("", ""))) {
                        flag = true
                    }
                }

                KeyNames.decode("", "") -> {
                    if (isWidgetEnabled(KeyNames.decode("", ""))) {
                        flag = true
                    }
                }
            }

        }
        return if (flag) {
            true
        } else {
            false
        }
    }

    /**
     * 判断是否可以请求添加对应小组件：
     * 已添加到桌面或未在配置中开启时返回 false
     */
    private fun isWidgetEnabled(
        widgetType: String,
    ): Boolean {
        // 获取类名
        val v = getProviderClassName(WidgetSize.fromName(widgetType)) ?: return false
        // 已添加到桌面则不再请求
        if (hasAppWidgetInstalled(AppHelper.getContext(), v)) {
            // A provider that already has placed instances is never offered again, whatever the
            // config says.
            Log.i(
                TAG, KeyNames.decode(
                    "",
                    ""
                )
            )
            return false
        }

        // 小组件未配置
        val configured = when (widgetType) {
            KeyNames.decode("", "") -> {
                widgetConfig.style.contains(KeyNames.decode("", ""))
            }

            KeyNames.decode("", "") -> {
                widgetConfig.style.contains(KeyNames.decode("", ""))
            }

            else -> false
        }
        if (!configured) {
            Logger.info(TAG, "$widgetType 未配置,不展示")
            return false
        }
        return true
    }

    /**
     * 为 true 时添加小组件的请求会被挂起
     */
    fun setEnabled(value: Boolean) {
        // enabled starts as true, so pin requests only set pendingUpdate until some caller passes
        // false; this setter does not itself replay a held-back request.
        enabled = value
    }

    /**
     * 获取预览图片列表，供弹窗展示
     */
    fun getPreviewBitmaps(): List<Bitmap> = previewBitmaps

    // 按配置请求添加小组件到桌面
    fun refreshWidgets(
        context: Context,
        callbackComponent: ComponentName? = null,
        isStart: Boolean = false,
        isJudge: Boolean = true,
    ) {
        // With isJudge false every check below is skipped and only isWidgetEnabled still filters.
        // Otherwise the checks are configReady, a non-empty style list, the start switch for start
        // requests, and today's show count.
        if (isJudge) {
            if (!configReady) {
                Logger.info(TAG, KeyNames.decode(
                    "",
                    ""
                ))
                return
            }
            //  样式为空
            if (widgetConfig.style.isEmpty()) {
                Logger.info(TAG, KeyNames.decode(
                    "",
                    ""
                ))
                return
            }
            // This check only blocks start-time requests: when isStart is false it passes whatever
            // isStartSetting holds.
            if (!widgetConfig.isStartSetting && isStart) {
                Logger.info(TAG, KeyNames.decode(
                    "",
                    ""
                ))
                return
            }
            // 当日展示次数达到上限
            val widgetTodayShowTime = ShowTimeStats.getWidgetTodayShowTime(AppHelper.getContext())
            // Same inclusive limit as in canShowSmallWidget: a count equal to settingNumber stops
            // the request.
            if (widgetTodayShowTime >= widgetConfig.settingNumber) {
                Logger.info(
                    TAG,
                    "当前展示次数$widgetTodayShowTime 大于配置展示次数${widgetConfig.settingNumber},不展示小组件"
                )
                return
            }
        }
        // Entries are tried in config order, and the first one that passes isWidgetEnabled is
        // requested before the method returns, so one call makes at most one pin request. The
        // first branch goes through requestPinSignWidget, which pins the 4x1 size after the style
        // configs are applied.
        widgetConfig.style.forEach {
            when (it) {
                KeyNames.decode("", "") -> {
                    if (isWidgetEnabled(KeyNames.decode("", ""))) {
                        requestPinSignWidget(context, callbackComponent, isStart)
                        return
                    }
                }

                KeyNames.decode("", "") -> {
                    if (isWidgetEnabled(KeyNames.decode(
                            "",
                            ""
                        ))
                    ) {
                        requestPinWidget2x2(context, callbackComponent, isStart)
                        return
                    }
                }
            }
        }
    }

    fun setLastStyleName(s: String) {
        lastStyleName = s
    }

    public fun updateWidget(
        context: Context,
        widgetType: WidgetSize,
        first: Boolean = false,
        isClick: Boolean = false,
        isChangeStyle: Boolean = true,
    ) {
        // Sizes without a style list stop here, including a direct call with NET_4X1, since
        // getStylesFor gives it an empty list.
        val allStyles = getStylesFor(widgetType)
        if (allStyles.isEmpty()) return

        // 如果存在预览网络图片且尺寸为 4x1，则改用网络图样式进行刷新
        val targetWidgetType =
            if (previewBitmaps.isNotEmpty() && widgetType == WidgetSize.SIZE_4X1 && !AppHelper.isOptionOneEnabled()) {
                // Switching to network images needs loaded previews, the 4x1 size and
                // isOptionOneEnabled false. The style index and shown time are then kept under the
                // NET_4X1 key, separate from the static 4x1 ones.
                WidgetSize.NET_4X1
            } else {
                widgetType
            }

        // 使用目标尺寸的提供者类名（网络图使用 4x1 提供者）
        val className = getProviderClassName(targetWidgetType) ?: return


        // Stays 0 for a size that was never shown, which is always farther back than the interval
        // below and lets the update through.
        val lastTime = getLastShownTime(context, targetWidgetType)


        // 非首次、非点击刷新时判断刷新间隔
        if (!first && !isClick) {
            Log.i(TAG, KeyNames.decode(
                "",
                ""
            ))
            // refreshInterval is 4 h, i.e. 14,400,000 ms. A throttled update returns only when the
            // last one lies inside that window and TimeFormatter.isToday accepts lastTime; e.g. 5
            // h after the last update it proceeds without the isToday check.
            if (System.currentTimeMillis() - lastTime <= refreshInterval) {
                if (TimeFormatter.isToday(lastTime)) {
                    Log.i(TAG, KeyNames.decode(
                        "",
                        ""
                    ))
                    return
                }
                Log.i(TAG, KeyNames.decode(
                    "",
                    ""
                ))
            } else {
                Log.i(TAG, KeyNames.decode(
                    "",
                    ""
                ))
            }
        }

        // 计算样式索引
        var resolvedStyle: Style = Style.NORMAL
        // isChangeStyle true advances to the next style and false re-renders the stored one; the
        // raw value is wrapped below, e.g. a 4x1 stored index of 1 becomes 1 + 1 = 2 and then 2 %
        // 2 = 0.
        val index = if (isChangeStyle) {
            getWidgetStyleIndex(
                context,
                targetWidgetType
            ) + 1
        } else {
            getWidgetStyleIndex(
                context,
                targetWidgetType
            )
        }
        var bitmap: Bitmap? = null
        // 将索引落在对应列表长度内
        var finalIndex = index
        // NET_4X1 wraps over previewBitmaps, which had entries when the size was switched, so the
        // count used can differ from the number of static styles.
        if (targetWidgetType == WidgetSize.NET_4X1) {
            // 网络图样式：索引应落在预览图片列表范围内
            finalIndex = index % previewBitmaps.size
        } else {
            finalIndex = index % allStyles.size
        }
        if (targetWidgetType == WidgetSize.NET_4X1) {
            // 网络图：从预览列表获取指定索引的位图
            bitmap = if (previewBitmaps.isNotEmpty()) previewBitmaps[finalIndex] else null

        } else {
            // For non-network sizes resolvedStyle replaces the NORMAL default; for NET_4X1 it
            // stays NORMAL and the bitmap is used instead.
            val style = allStyles[finalIndex]
            resolvedStyle = style
        }

        // getAppWidgetIds lists every placed instance of this provider, and all of them receive
        // the same views.
        val manager = AppWidgetManager.getInstance(context)
        val ids = manager.getAppWidgetIds(
            ComponentName(
                context,
                className
            )
        )

        val views: RemoteViews? = when (targetWidgetType) {
            WidgetSize.NET_4X1 -> buildNet4x1Views(context, bitmap)
            WidgetSize.SIZE_1X1 -> buildWidget1x1Views(context, resolvedStyle)
            WidgetSize.SIZE_2X2 -> if (renderMode == RenderMode.COMPAT) buildWidget2x2Compat(
                context,
                resolvedStyle
            ) else buildWidget2x2Views(context, resolvedStyle)

            WidgetSize.SIZE_4X1 -> if (renderMode == RenderMode.COMPAT) buildWidget4x1Compat(
                context,
                resolvedStyle
            ) else buildWidget4x1Views(context, resolvedStyle)

            WidgetSize.SIGN -> buildSignViews(context, resolvedStyle)
            else -> null
        }

        // The index and time are saved only when views were built, and they are saved even if the
        // ids array is empty because nothing of this provider is placed.
        views?.let {
            // 更新对应小部件（网络图与静态样式均按提供者类名统一更新）
            manager.updateAppWidget(ids, it)

            // 保存样式索引与更新时间：按目标尺寸存取
            saveWidgetStyleIndex(context, targetWidgetType, finalIndex)
            saveLastShownTime(context, targetWidgetType)

        }
    }

    // 请求添加 2x2 小组件
    private fun requestPinWidget2x2(
        context: Context,
        callbackComponent: ComponentName?,
        isStart: Boolean,
    ) {
        Log.i(TAG, KeyNames.decode(
            "",
            ""
        ))
        requestPinWidget(context, WidgetSize.SIZE_2X2, callbackComponent, isStart)
    }

    // 按挂件尺寸请求添加小组件
    private fun requestPinWidget(
        context: Context,
        widgetType: WidgetSize,
        callbackComponent: ComponentName?,
        isStart: Boolean,
    ) {
        val className = getProviderClassName(widgetType) ?: return
        val manager = AppWidgetManager.getInstance(context)
        val provider = ComponentName(
            context,
            className
        )

        // 回调中携带的样式值
        val styleName = if (previewBitmaps.isNotEmpty() && widgetType == WidgetSize.SIZE_4X1 && !AppHelper.isOptionOneEnabled()) {
            // Uses the same network-image condition as updateWidget, so the callback reports a
            // fixed decoded style value; otherwise it reports the current rotation style for this
            // size.
            KeyNames.decode("", "")
        } else {
            getCurrentStyleValue(context, widgetType)
        }
        // 执行系统弹窗
        if (enabled) {
            // 挂起请求
            pendingUpdate = true
            // While enabled is true the request is only recorded in pendingUpdate: no dialog is
            // shown and the show count does not change.
            return
        } else if (!manager.isRequestPinAppWidgetSupported) {
            return
        } else {
            callbackComponent?.let {
                // The size's type id doubles as the broadcast request code, so a later request for
                // the same size and callback component replaces the extras of the earlier callback
                // PendingIntent.
                val requestCode = widgetType.typeId()
                val callbackIntent = Intent().apply {

                    setComponent(it)
                    putExtra(
                        WidgetIntentKeys.pinSourceKey(),
                        if (isStart) WidgetIntentKeys.pinSourceStart() else WidgetIntentKeys.pinSourceOther()
                    )
                    putExtra(LaunchKeys.styleKey(), styleName)
                }
                // The system sends callbackIntent as a broadcast if the user places the widget;
                // nothing here waits for that result.
                manager.requestPinAppWidget(
                    provider,
                    null,
                    PendingIntent.getBroadcast(
                        context, requestCode, callbackIntent,
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    )
                )
                // The analytics event separates start-time requests from others and records the
                // reported style value.
                val additionStatus: String
                if (isStart) {
                    additionStatus = KeyNames.decode("", "")
                } else {
                    additionStatus = KeyNames.decode("", "")
                }
                AnalyticsTracker().trackActivity(KeyNames.decode("", ""), additionStatus, styleName)
            } ?: manager.requestPinAppWidget(provider, null, null)
            // The count rises with every dialog shown, whether the user accepts or not, and it
            // feeds the settingNumber checks in refreshWidgets and canShowSmallWidget; e.g.
            // settingNumber 2 allows two dialogs before those checks block.
            ShowTimeStats.setWidgetTodayShowTime(
                context,
                ShowTimeStats.getWidgetTodayShowTime(context) + 1
            )
        }
    }

    // 首次刷新 4x1、1x1、2x2 小组件
    fun applyConfigs(context: Context) {
        // Each update runs with first = true to skip the throttle and isChangeStyle = false to
        // keep the stored style; sizes with nothing placed still get their index and time saved.
        updateWidget(
            context,
            WidgetSize.SIZE_4X1,
            isClick = false,
            isChangeStyle = false,
            first = true
        )
        updateWidget(
            context,
            WidgetSize.SIZE_1X1,
            isClick = false,
            isChangeStyle = false,
            first = true
        )
        updateWidget(
            context,
            WidgetSize.SIZE_2X2,
            isClick = false,
            isChangeStyle = false,
            first = true
        )
    }

    // 刷新桌面上已添加的小组件
    fun updateAllWidgets(context: Context) {
        // Unlike applyConfigs, this also covers SIGN and skips any size with nothing placed; 4x1
        // may still become NET_4X1 inside updateWidget.
        listOf(WidgetSize.SIZE_4X1, WidgetSize.SIZE_1X1, WidgetSize.SIZE_2X2, WidgetSize.SIGN).forEach {
            val className = getProviderClassName(it) ?: return@forEach
            if (hasAppWidgetInstalled(context, className)) {
                updateWidget(context, it, first = true, isChangeStyle = false)
            }
        }
    }

    /**
     * 获取上次显示时间（毫秒）
     * @param context 应用上下文
     * @param sizeKey 小部件尺寸
     */
    private fun getLastShownTime(context: Context, sizeKey: WidgetSize): Long {
        // The key embeds the size's string form, so each size, NET_4X1 included, keeps its own
        // timestamp, and the default 0 means never shown.
        val key = "widget_time_$sizeKey"
        return PrefsStore.getLong(context, key, 0L)
    }

    /**
     * 保存当前时间为上次显示时间
     * @param context 应用上下文
     * @param sizeKey 小部件尺寸
     */
    private fun saveLastShownTime(context: Context, sizeKey: WidgetSize) {
        // Called only by updateWidget after views were pushed, so this time is the base of the
        // next throttle check.
        val key = "widget_time_$sizeKey"
        PrefsStore.putLong(context, key, System.currentTimeMillis())
    }

    /**
     * 获取当前样式索引
     * @param context 应用上下文
     * @param sizeKey 小部件尺寸
     */
    private fun getWidgetStyleIndex(context: Context, sizeKey: WidgetSize): Int {
        // Same per-size key scheme; the default 0 selects the first style in the list.
        val key = "widget_style_$sizeKey"
        return PrefsStore.getInt(context, key, 0)
    }

    /**
     * 保存样式索引
     * @param context 应用上下文
     * @param sizeKey 小部件尺寸
     * @param value 要保存的索引值
     */
    private fun saveWidgetStyleIndex(context: Context, sizeKey: WidgetSize, value: Int) {
        // The stored value is already wrapped, so it always lies inside the list it was taken
        // from.
        val key = "widget_style_$sizeKey"
        PrefsStore.putInt(context, key, value)
    }

    // 是否有被挂起的添加请求
    private var pendingUpdate: Boolean = false

    /**
     * Lets outside code learn that a pin request was held back while enabled was true;
     * setPendingUpdate clears or sets it from outside.
     */
    fun getPendingUpdate(): Boolean {
        return pendingUpdate
    }

    fun setPendingUpdate(pending: Boolean) {
        pendingUpdate = pending
    }

    // 按尺寸获取样式列表
    private fun getStylesFor(widgetType: WidgetSize): List<Style> =
        when (widgetType) {
            // 1x1 and SIGN both use signStyles, while NET_4X1 and any other size get an empty
            // list.
            WidgetSize.SIZE_1X1 -> signStyles
            WidgetSize.SIZE_2X2 -> style2x2Styles
            WidgetSize.SIZE_4X1 -> style4x1Styles
            WidgetSize.SIGN -> signStyles
            else -> mutableListOf()
        }

    /**
     * 应用已保存的样式配置后请求添加 4x1 小组件
     */
    private fun requestPinSignWidget(
        context: Context,
        callbackComponent: ComponentName?,
        isStart: Boolean,
    ) {
        Log.i(TAG, KeyNames.decode(
            "",
            ""
        ))
        // The pin request waits for applyStyleConfigs to call back: that happens at once when the
        // list is empty or has no matching module, and otherwise only after every preview image
        // has loaded.
        applyStyleConfigs(styleConfigs) {
            requestPinWidget(context, WidgetSize.SIZE_4X1, callbackComponent, isStart)
        }
    }

    /**
     * 处理远程配置
     */
    fun onConfigReceived(
        moduleStyleConfigList: List<StyleConfig>?,
        paramConfigMap: HashMap<String, ParamConfig>?
    ) {
        // Passes a copy of the list, so the stored configs are not the caller's list object.
        applyRemoteConfig(moduleStyleConfigList?.toMutableList(), paramConfigMap)
    }

    /**
     * @param styleConfigs 远程样式配置
     * @param paramConfigMap 配置接口数据
     */
    private fun applyRemoteConfig(
        styleConfigs: MutableList<StyleConfig>?,
        paramConfigMap: HashMap<String, ParamConfig>?,
    ) {
        // configReady becomes true only when the decoded key is present and its param is non-null.
        // It is set before parsing, so an exception from Gson leaves it true with the previous
        // widgetConfig.
        paramConfigMap?.let {
            // 获取当前小部件样式配置
            it[KeyNames.decode("", "")]?.let { widget ->
                widget.param?.let { param ->
                    // 更新小部件配置
                    configReady = true
                    widgetConfig = Gson().fromJson(param, WidgetConfig::class.java)
                }
            }
        }
        // The callback is empty: this call only stores the style configs and starts the preview
        // preload.
        applyStyleConfigs(styleConfigs) {
        }
    }

    // 应用远程样式配置并预加载预览图片
    fun applyStyleConfigs(styleConfigList: MutableList<StyleConfig>?, callback: () -> Unit) {
        // Null or empty input leaves the stored configs and previews untouched and calls back at
        // once.
        if (styleConfigList.isNullOrEmpty()) {
            callback.invoke()
            return
        }
        this.styleConfigs.clear()
        this.styleConfigs = styleConfigList
        // Only entries whose moduleType matches a decoded key take part, and only the first
        // match's styleList is loaded.
        val styleList =
            styleConfigList.filter { it.moduleType == KeyNames.decode(
                "",
                ""
            ) }
        if (styleList.isEmpty()) {
            callback.invoke()
            return
        }
        Logger.info(configTag, "获取后台列表，列表大小" + styleList[0].styleList?.size.toString())
        // 使用自增序列号标记本次预加载任务
        sequenceCounter++
        val currentRequestId = sequenceCounter
        // Marks this preload as current; a later call raises the counter, so image callbacks from
        // this preload then fail the check below and are only logged.
        currentSequence = currentRequestId
        // 预加载图片
        previewBitmaps.clear()
        // Bitmaps are appended in the order their loads finish, not in list order, so
        // previewBitmaps[i] need not match styleList[i]. While loads are running, updateWidget may
        // already see a partial list.
        styleList[0].styleList?.forEach { item ->
            val onLoad: (Bitmap) -> Unit = { bitmap: Bitmap ->
                // 仅当当前仍为最新一次请求时才应用结果
                if (currentSequence == currentRequestId) {
                    previewBitmaps.add(bitmap)
                    // The callback fires once, when the count reaches the list size; it never
                    // fires if one image fails to load or the styleList is null or empty.
                    if (previewBitmaps.size == styleList[0].styleList?.size) {
                        callback.invoke()
                    }
                } else {
                    Logger.info(configTag, "忽略过期加载序列" + currentRequestId + "，当前激活序列" + currentSequence)
                }
            }
            loadPreviewBitmap(AppHelper.getContext(), item.largeSizeStyleIcon ?: "", onLoad)
        }
    }

    // 设置启动组件，用于构建 PendingIntent
    fun setLauncherComponent(launcherComponent: ComponentName?) {
        // Each builder reads this field when it runs, so setting it later affects only views built
        // afterwards.
        this.launcherComponent = launcherComponent
    }

    private fun hasAppWidgetInstalled(context: Context, widgetClassName: String): Boolean {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val componentName = ComponentName(context, widgetClassName)
        // A null ids array counts as no placed widget, the same as an empty one.
        return appWidgetManager.getAppWidgetIds(componentName)?.isNotEmpty() ?: false
    }
}
