/*
 * Schedules and posts this app's notifications, using three ids: a one-off ad-back notification
 * (10000), an ongoing "permanent" notification (20000) and a rotating styled notification (30000).
 * updateConfig feeds server parameters into permanentConfig, barConfig, styleList and the two
 * loaded flags. The gate methods showNotificationIfAllowed and notifyIfNeeded then check
 * notification permission, those flags, debounce windows, hour ranges and counters kept in
 * ShowTimeStats before anything is posted. The two background loops started by startJobs call
 * those gates repeatedly, and a config update calls them once. setLauncherComponent should run
 * first, because every content intent built here targets the stored launcher component.
 */
package app.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.RemoteViews
import androidx.annotation.StringRes
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import app.analytics.AnalyticsTracker
import app.analytics.ShowTimeStats
import app.component.helper.ComponentHelper
import app.core2.EventTracker
import app.core2.Logger
import app.core2.NotificationHelper
import app.core2.PrefsStore
import app.core2.TimeFormatter
import app.oss.setImageOrFallback
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.torrerix.component.R
import com.fd.fdframework.data.ConfigResponseData
import com.torrerix.component.data.NotificationBarConfig
import com.torrerix.component.data.NotificationPermanentConfig
import com.torrerix.component.notification.NotificationService
import com.torrerix.component.notification.ScreenOnReceiver
import app.launch.LaunchKeys
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import strings.KeyNames

object NotificationController {

    /**
     * Incremented once for each hand-off to NotificationService in showNotificationIfAllowed, so
     * each start intent carries a distinct, rising number beginning at 1.
     */
    private val notifyId = AtomicLong(0)
    fun initNotifications(context: Context) {


    }

    /**
     * Read each time a content intent is built, so it must be set before a notification is shown
     * if a tap is to open that activity.
     */
    private var launcherComponent: ComponentName? = null
    /**
     * Handles to the running loops; launching a loop cancels the one already stored, so only one
     * copy of each runs.
     */
    private var startJob: Job? = null
    private var styleJob: Job? = null
    private var screenOnJob: Job? = null

    /**
     * Calling this again restarts both loops from the beginning, because each launch method
     * cancels its predecessor.
     */
    fun startJobs() {
        launchStartJob()
        launchScreenOnJob()
    }

    /**
     * Runs forever on the IO dispatcher; the first attempt comes only after the first full wait.
     * Each attempt passes isScreenOn=false and isStart=false, so the debounce check in
     * showNotificationIfAllowed applies.
     */
    private fun launchStartJob() {
        startJob?.cancel()
        startJob = GlobalScope.launch(Dispatchers.IO) {
            while (true) {
                // 900000 ms is 15 minutes between attempts at the permanent notification.
                delay(900000L)
                showNotificationIfAllowed(ComponentHelper.getContext(), false, false)
            }
        }
        startJob?.start()
    }

    /**
     * Polls notifyIfNeeded often and relies on its debounce, hour window and daily limits to
     * decide whether anything is shown, so most ticks return early.
     */
    private fun launchScreenOnJob() {
        screenOnJob?.cancel()
        screenOnJob = GlobalScope.launch(Dispatchers.IO) {
            // The first check runs 5 s after launch; after that, a check runs every 10 s.
            delay(5000L)
            while (true) {
                notifyIfNeeded(ComponentHelper.getContext(), false, false)
                delay(10000L)
            }
        }
        screenOnJob?.start()
    }

    private fun launchStyleJob() {
        styleJob?.cancel()
        styleJob = GlobalScope.launch(Dispatchers.IO) {
        }
        styleJob?.start()
    }

    /**
     * Cancels and clears all three job references, so a later startJobs starts clean loops and
     * nothing else holds a stale handle.
     */
    fun cancelAllJobs() {
        startJob?.cancel()
        startJob = null
        styleJob?.cancel()
        styleJob = null
        screenOnJob?.cancel()
        screenOnJob = null
    }

    /**
     * Each call also registers a new ScreenOnReceiver, so it is expected to be called once per
     * process.
     */
    fun setLauncherComponent(launcherComponent: ComponentName?) {
        this.launcherComponent = launcherComponent
        registerScreenOnReceiver()
    }

    /**
     * Registers on the context from ComponentHelper for the single action in the filter; there is
     * no matching unregister in this object.
     */
    private fun registerScreenOnReceiver() {
        val receiver = ScreenOnReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction(KeyNames.decode("", ""))
        ComponentHelper.getContext().registerReceiver(receiver, intentFilter)

    }

    /**
     * Builds the ad-back notification: makes sure the channel exists, looks up the small icon by
     * name, fills a collapsed and an expanded custom layout with the app label text, then posts it
     * and records a page click. Because the id is fixed at 10000, a repeat call replaces the
     * earlier notification instead of adding a second one.
     */
    fun showAdBackNotification(context: Context) {
        val manager =
            context.getSystemService(KeyNames.decode("", "")) as NotificationManager

        val channelId = KeyNames.decode("", "")

        createNotificationChannel(context, channelId)


        // getIdentifier resolves a resource by name and type inside this package at run time and
        // returns 0 when nothing matches.
        val iconId = context.resources.getIdentifier(
            KeyNames.decode(
                "",
                ""
            ), KeyNames.decode("", ""), context.packageName
        )

        // The label shown by the launcher, used as the format argument of the content string.
        val appName = context.applicationInfo.loadLabel(context.packageManager).toString()


        val adContent = context.getString(R.string.notification_ad_back_text, appName)

        // Used for both the collapsed and the heads-up view; the same button label is written into
        // each of the measure through measure9 views.
        val remoteView = RemoteViews(context.packageName, R.layout.notification_ad_back)
        remoteView.setImageViewResource(R.id.iv, iconId)
        remoteView.setTextViewText(R.id.content, adContent)
        remoteView.setTextViewText(R.id.measure, context.getString(R.string.notification_ad_back_bt))
        remoteView.setTextViewText(
            R.id.measure1,
            context.getString(R.string.notification_ad_back_bt)
        )
        remoteView.setTextViewText(
            R.id.measure2,
            context.getString(R.string.notification_ad_back_bt)
        )
        remoteView.setTextViewText(
            R.id.measure3,
            context.getString(R.string.notification_ad_back_bt)
        )
        remoteView.setTextViewText(
            R.id.measure4,
            context.getString(R.string.notification_ad_back_bt)
        )
        remoteView.setTextViewText(
            R.id.measure5,
            context.getString(R.string.notification_ad_back_bt)
        )
        remoteView.setTextViewText(
            R.id.measure6,
            context.getString(R.string.notification_ad_back_bt)
        )
        remoteView.setTextViewText(
            R.id.measure7,
            context.getString(R.string.notification_ad_back_bt)
        )
        remoteView.setTextViewText(
            R.id.measure8,
            context.getString(R.string.notification_ad_back_bt)
        )
        remoteView.setTextViewText(
            R.id.measure9,
            context.getString(R.string.notification_ad_back_bt)
        )


        // The expanded layout repeats the icon, content text and button labels from the collapsed
        // one.
        val remoteViewExpand =
            RemoteViews(context.packageName, R.layout.notification_ad_back_large)
        remoteViewExpand.setImageViewResource(R.id.iv, iconId)
        remoteViewExpand.setTextViewText(R.id.content, adContent)
        remoteViewExpand.setTextViewText(
            R.id.measure,
            context.getString(R.string.notification_ad_back_bt)
        )
        remoteViewExpand.setTextViewText(
            R.id.measure1,
            context.getString(R.string.notification_ad_back_bt)
        )
        remoteViewExpand.setTextViewText(
            R.id.measure2,
            context.getString(R.string.notification_ad_back_bt)
        )
        remoteViewExpand.setTextViewText(
            R.id.measure3,
            context.getString(R.string.notification_ad_back_bt)
        )
        remoteViewExpand.setTextViewText(
            R.id.measure4,
            context.getString(R.string.notification_ad_back_bt)
        )
        remoteViewExpand.setTextViewText(
            R.id.measure5,
            context.getString(R.string.notification_ad_back_bt)
        )
        remoteViewExpand.setTextViewText(
            R.id.measure6,
            context.getString(R.string.notification_ad_back_bt)
        )
        remoteViewExpand.setTextViewText(
            R.id.measure7,
            context.getString(R.string.notification_ad_back_bt)
        )
        remoteViewExpand.setTextViewText(
            R.id.measure8,
            context.getString(R.string.notification_ad_back_bt)
        )
        remoteViewExpand.setTextViewText(
            R.id.measure9,
            context.getString(R.string.notification_ad_back_bt)
        )

        // The content intent opens the stored launcher component, with a source extra that marks
        // where the tap came from.
        val intent = Intent()
        intent.setComponent(launcherComponent)
        intent.putExtra(LaunchKeys.sourceKey(), KeyNames.decode("", ""))
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // On Android 12 (S) and later, a PendingIntent must declare its mutability, so
        // FLAG_IMMUTABLE is added there; on older releases only FLAG_UPDATE_CURRENT is used.
        val flag =
            PendingIntent.FLAG_UPDATE_CURRENT or if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) 0 else PendingIntent.FLAG_IMMUTABLE
        // Request code 10000 matches the notification id; with FLAG_UPDATE_CURRENT, a later call
        // with the same code updates the extras of the existing PendingIntent instead of making a
        // new one.
        val pendingIntent = PendingIntent.getActivity(context, 10000, intent, flag)

        val notification: Notification =
            NotificationCompat.Builder(context, channelId)
                .setSmallIcon(iconId)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setCustomContentView(remoteView)
                .setCustomHeadsUpContentView(remoteView)
                .setCustomBigContentView(remoteViewExpand)
                .build()
        manager.notify(10000, notification)

        // Tracked right after notify is called, whether or not the system actually shows the
        // notification.
        AnalyticsTracker().trackPageClick(KeyNames.decode("", ""))

    }

    /**
     * Sends one analytics event whose JSON body holds the action and the title under two fixed
     * keys.
     */
    fun trackClick(action: String, title: String) {
        val json = JSONObject()
        json.put(KeyNames.decode("", ""), action)
        json.put(KeyNames.decode("", ""), title)
        EventTracker.logEvent(KeyNames.decode("", ""), json)
    }

    /**
     * Text drawn as a bitmap over the progress bar in buildPermanentNotification; empty when
     * nothing has been saved.
     */
    fun getProgressText(): String {
        return PrefsStore.getString(ComponentHelper.getContext(), KeyNames.decode("", ""), "")
    }

    /**
     * Checked first in buildPermanentNotification, so a logged-in state takes priority over the
     * enabled flag.
     */
    fun isLoggedIn(): Boolean {
        return PrefsStore.getBoolean(ComponentHelper.getContext(), KeyNames.decode("", ""), false)
    }

    /**
     * Picks the middle branch of buildPermanentNotification when the user is not logged in.
     */
    fun isEnabled(): Boolean {
        return PrefsStore.getBoolean(ComponentHelper.getContext(), KeyNames.decode("", ""), false)
    }

    fun setPushEnabled(value: Boolean) {
        PrefsStore.putBoolean(ComponentHelper.getContext(), KeyNames.decode("", ""), value)
    }

    fun setTrackEnabled(value: Boolean) {
        PrefsStore.putBoolean(ComponentHelper.getContext(), KeyNames.decode("", ""), value)
    }

    /**
     * Writes the current value as text and the total as an int under two separate keys; the two
     * are not written together atomically.
     */
    fun saveProgress(current: String, total: Int) {
        PrefsStore.putString(ComponentHelper.getContext(), KeyNames.decode("", ""), current)
        PrefsStore.putInt(ComponentHelper.getContext(), KeyNames.decode("", ""), total)
    }

    fun getLastTitle(): String {
        return PrefsStore.getString(ComponentHelper.getContext(), KeyNames.decode("", ""), "")
    }

    fun saveTitle(title: String) {
        PrefsStore.putString(ComponentHelper.getContext(), KeyNames.decode("", ""), title)
    }

    fun saveText(text: String) {
        PrefsStore.putString(ComponentHelper.getContext(), KeyNames.decode("", ""), text)
    }

    /**
     * Returns the stored title and maximum, with 800 as the default maximum.
     * buildPermanentNotification parses the string half of this pair, or of getScreenOnRange, as a
     * number, so the text stored under these keys must be numeric, such as "120" or "120.5".
     */
    fun getWithdrawalRange(): Pair<String, Int> {
        val title =
            PrefsStore.getString(ComponentHelper.getContext(), KeyNames.decode("", ""), KeyNames.decode("", ""))
        val progressMax = PrefsStore.getInt(ComponentHelper.getContext(), KeyNames.decode("", ""), 800)
        return title to progressMax
    }

    /**
     * Same shape and default maximum as getWithdrawalRange, but read from its own keys.
     */
    fun getScreenOnRange(): Pair<String, Int> {
        val title =
            PrefsStore.getString(ComponentHelper.getContext(), KeyNames.decode("", ""), KeyNames.decode("", ""))
        val progressMax = PrefsStore.getInt(ComponentHelper.getContext(), KeyNames.decode("", ""), 800)
        return title to progressMax
    }

    /**
     * Stores under whatever key the caller gives, with no prefix, so callers must avoid clashing
     * with the keys used in this object.
     */
    fun saveLaunchExtra(key: String, value: String) {
        PrefsStore.putString(ComponentHelper.getContext(), key, value)
    }

    /**
     * Stored index, 0 when never saved; saveIndex overwrites it.
     */
    fun getIndex(context: Context): Int {
        return PrefsStore.getInt(context, KeyNames.decode("", ""), 0)
    }

    fun saveIndex(context: Context, index: Int) {
        PrefsStore.putInt(context, KeyNames.decode("", ""), index)
    }

    // 将 amount 在文案中的位置标成指定颜色
    fun buildHighlightText(
        context: Context,
        amount: String,
        @StringRes stringRes: Int,
        colorRes: Int
    ): SpannableString {
        // The amount is inserted through the string resource's format argument, and its first
        // occurrence is then searched for. If the resource contains no placeholder, indexOf
        // returns -1 and the text is returned without color. For example, "Get 5.00 now" with
        // amount "5.00" gives start 4 and end 8.
        val text = context.getString(stringRes, amount)
        val spannable = SpannableString(text)
        // colorRes goes straight into ForegroundColorSpan, which expects a resolved color int, so
        // callers pass the result of ContextCompat.getColor rather than a resource id.
        val start = text.indexOf(amount)
        if (start >= 0) {
            spannable.setSpan(
                ForegroundColorSpan(colorRes),
                start,
                start + amount.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannable
    }

    @Volatile
    private var styleType: NotificationType = NotificationType.LOCAL

    fun setStyleType(type: NotificationType) {
        styleType = type
    }

    /**
     * Picks a layout by styleType and by the parity of style; callers pass notificationIndex % 2,
     * so style is 0 or 1. LOCAL and STANDARD fill their views with text drawn into bitmaps. Any
     * other type returns the bare image layout, whose picture is set later by
     * showStyledNotification.
     */
    fun buildNotificationView(context: Context, style: Int): RemoteViews {

        // For example, style 0 gives true and the first background or layout; style 1 gives false
        // and the second.
        val isTwoStyle = style % 2 == 0

        return when (styleType) {
            NotificationType.LOCAL -> {
                val buttonText = context.getString(R.string.local_notification_one_title_2)
                // The label is drawn into a bitmap with a text color, a border color and a border
                // width, and the layout shows it as an image.
                val btBitmap = TextBitmapBuilder.createTextBitmap(
                    context,
                    buttonText,
                    16f,
                    ContextCompat.getColor(
                        context,
                        R.color.text_white_color
                    ), // 文字颜色
                    ContextCompat.getColor(
                        context,
                        R.color.text_border_color
                    ), // 边框颜色
                    1f // 边框宽度
                )

                // Even styles use the first background image and odd styles use the second.
                val resId =
                    if (isTwoStyle) R.mipmap.img_notification_two_bg_1 else R.mipmap.img_notification_two_bg_2

                val view = RemoteViews(
                    context.packageName,
                    R.layout.local_notification_two_style
                )
                view.setImageViewBitmap(R.id.bt, btBitmap)
                view.setImageViewResource(R.id.bg, resId)

                return view
            }

            // Repeats the parity test directly: even styles get layout style1, with the title and
            // content drawn as bitmaps, and odd styles get style2, with a plain text title and a
            // drawn button.
            NotificationType.STANDARD -> {
                if (style % 2 == 0) {
                    val view =
                        RemoteViews(context.packageName, R.layout.notification_two_style1)

                    val titleText = context.getString(R.string.notification_two_title)
                    val bitmap = TextBitmapBuilder.createTextBitmap(
                        context,
                        titleText,
                        13f,
                        ContextCompat.getColor(
                            context,
                            R.color.notification_two_text_color
                        ),
                        ContextCompat.getColor(
                            context,
                            R.color.notification_two_text_border
                        ),
                        0.5f
                    )

                    val contentText =
                        context.getString(R.string.notification_two_content)
                    // Content text is drawn smaller, with maxWidthDp passed as 140.
                    val bitmap1 = TextBitmapBuilder.createTextBitmap(
                        context,
                        contentText,
                        10f,
                        ContextCompat.getColor(
                            context,
                            R.color.notification_two_content_color
                        ),
                        ContextCompat.getColor(
                            context,
                            R.color.notification_two_content_border
                        ),
                        0.5f,
                        maxWidthDp = 140f
                    )

                    view.setImageOrFallback(
                        context,
                        R.id.bg,
                        R.mipmap.bg_notification_two_style1,
                    )
                    view.setImageViewBitmap(R.id.title, bitmap)
                    view.setImageViewBitmap(R.id.content, bitmap1)

                    return view
                } else {
                    val buttonText = context.getString(R.string.notification_two_bt_1)
                    val btBitmap = TextBitmapBuilder.createTextBitmap(
                        context,
                        buttonText,
                        17f,
                        ContextCompat.getColor(
                            context,
                            R.color.text_white_color
                        ), // 文字颜色
                        ContextCompat.getColor(
                            context,
                            R.color.text_border_color
                        ), // 边框颜色
                        1f // 边框宽度
                    )

                    val view =
                        RemoteViews(context.packageName, R.layout.notification_two_style2)
                    view.setTextViewText(
                        R.id.title, context.getString(R.string.notification_two_title)
                    )

                    view.setImageViewBitmap(R.id.bt, btBitmap)
                    view.setImageOrFallback(
                        context,
                        R.id.bg,
                        R.mipmap.bg_notification_two_style2,
                    )

                    return view
                }
            }

            else -> {
                // Built from ComponentHelper's context rather than the argument. The iv_pic image
                // is set on this view only after a bitmap is available.
                val view = RemoteViews(
                    ComponentHelper.getContext().packageName,
                    R.layout.notification_style_img
                )

                return view
            }
        }
    }

    /**
     * Builds the ongoing notification without posting it; callers post it under id 20000. In LOCAL
     * mode the alternating local layout is returned instead. Otherwise, login and enabled state
     * choose the button text, title and progress sources before a silent, ongoing notification is
     * assembled.
     */
    fun buildPermanentNotification(context: Context): Notification {
        if (styleType == NotificationType.LOCAL) {
            return buildLocalNotification(context)
        }
        val channelId = KeyNames.decode("", "")

        createNotificationChannel(context, channelId)

        // The title, progress bar, progress text and button all live in this one layout.
        val view = RemoteViews(context.packageName, R.layout.notification_one)
        val title = R.id.title
        val buttonText: String
        // 进度值（second 为数值字符串）
        val progressPair: Pair<String, String>
        // 进度最大值
        val maxPair: Pair<String, Int>
        // Branch order matters: logged-in beats enabled, and the last branch covers users who are
        // neither.
        if (isLoggedIn()) {
            buttonText = context.getString(R.string.notification_bt_3)
            progressPair = getWithdrawalRange().first.toString() to getScreenOnRange().first
            maxPair = getWithdrawalRange().second.toString() to getScreenOnRange().second
            view.setTextViewText(title, HtmlCompat.fromHtml(getLastTitle(), 0))
        } else if (isEnabled()) {
            // The progress value here comes from the screen-on range, while the last branch reads
            // the withdrawal range instead.
            progressPair = "" + getScreenOnRange().first to getScreenOnRange().first
            maxPair = "" + getScreenOnRange().second to getScreenOnRange().second
            buttonText = context.getString(R.string.notification_bt_1)
            val spanned: Spanned = HtmlCompat.fromHtml(getLastTitle(), 0)
            val highlight = buildHighlightText(
                ComponentHelper.getContext(),
                KeyNames.decode("", ""),
                R.string.notification_withdrawal_text_1,
                ContextCompat.getColor(context, R.color.notification_red_color)
            )
            // Uses the saved title when its parsed HTML is not blank; otherwise shows a
            // highlighted default line.
            view.setTextViewText(title, if (spanned.isBlank()) highlight else spanned)
        } else {
            buttonText = context.getString(R.string.notification_bt_2)
            progressPair = "" + getScreenOnRange().first to getWithdrawalRange().first
            maxPair = "" + getScreenOnRange().second to getWithdrawalRange().second
            view.setTextViewText(title, context.getString(R.string.notification_withdrawal_text_2))
        }

        // Progress text and button label are drawn as bitmaps with white text and different border
        // colors and widths.
        val progressBitmap = TextBitmapBuilder.createTextBitmap(
            context,
            getProgressText(),
            16f,
            ContextCompat.getColor(context, R.color.text_white_color),
            ContextCompat.getColor(context, R.color.notification_black_color),
            0.2f
        )
        val btBitmap = TextBitmapBuilder.createTextBitmap(
            context,
            buttonText,
            16f,
            ContextCompat.getColor(context, R.color.text_white_color),
            ContextCompat.getColor(context, R.color.text_border_color),
            1f
        )
        view.setImageViewBitmap(R.id.progress_text, progressBitmap)
        view.setProgressBar(
            R.id.progress,
            maxPair.second,
            progressPair.second.toDouble().toInt(),
            false
        )
        view.setImageViewBitmap(R.id.bt, btBitmap)

        // Unlike showAdBackNotification, this intent sets no NEW_TASK flag.
        val intent = Intent()
        intent.setComponent(launcherComponent)
        intent.putExtra(
            LaunchKeys.sourceKey(),
            KeyNames.decode("", "")
        )

        // Request code 20000 is also used by buildLocalNotification, so whichever builds last
        // supplies the extras of the shared PendingIntent.
        val pi =
            PendingIntent.getActivity(
                context, 20000,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

        val iconId = context.resources.getIdentifier(
            KeyNames.decode(
                "",
                ""
            ), KeyNames.decode("", ""), context.packageName
        )

        // setOngoing keeps the notification from being swiped away. Silence comes from setSilent,
        // the null sound and vibration, and defaults of 0. DecoratedCustomViewStyle wraps the
        // custom view in the system header.
        return NotificationCompat.Builder(context, channelId)
            .setSmallIcon(iconId)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSilent(true)
            .setContentIntent(pi)
            .setAutoCancel(true)
            .setOngoing(true)
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setCustomContentView(view)
            .setCustomBigContentView(view)
            .setSound(null)
            .setVibrate(null)
            .setDefaults(0)
            .build()
    }

    /**
     * Posts the ongoing notification on demand, skipping the debounce and screen-count checks of
     * showNotificationIfAllowed. isNeedKey=false lets it run before the parameter config has
     * loaded. Passing isSaveSendTime=true also resets the timestamp that showNotificationIfAllowed
     * debounces against.
     */
    fun showPermanentNotification(
        isNeedKey: Boolean = true,
        isTrack: Boolean = true,
        isSaveSendTime: Boolean = false
    ) {
        if (!NotificationHelper.areNotificationsEnabled2(ComponentHelper.getContext())) {
            Logger.info(
                LOG_TAG,
                KeyNames.decode("", "")
            )
            return
        }
        // Blocks only when the parameter config is missing and the caller asked for that check.
        if (!paramConfigLoaded && isNeedKey) {
            Logger.info(
                LOG_TAG,
                KeyNames.decode("", "")
            )
            return
        }
        val context = ComponentHelper.getContext()
        // In the foreground, the work goes to NotificationService through startForegroundService,
        // and isTrack travels as an extra instead of being acted on here.
        if (ComponentHelper.isInForeground()) {
            val intent = Intent(context, NotificationService::class.java)
            intent.putExtra(KeyNames.decode("", ""), isTrack)
            ContextCompat.startForegroundService(context, intent)
            Logger.info(
                LOG_TAG,
                KeyNames.decode("", "")
            )
        } else {
            // In the background, the notification is built and posted directly under id 20000,
            // which replaces any earlier ongoing notification.
            val manager =
                context.getSystemService(KeyNames.decode("", "")) as NotificationManager
            manager.notify(20000, buildPermanentNotification(context))
            if (isTrack) {
                AnalyticsTracker().trackNotification(KeyNames.decode("", ""), KeyNames.decode("", ""))
            }
            Logger.info(
                LOG_TAG,
                KeyNames.decode("", "")
            )
        }
        // The same timestamp that showNotificationIfAllowed reads as lastShowTime, so saving it
        // here delays the next periodic attempt by the debounce time.
        if (isSaveSendTime) {
            ShowTimeStats.setWidgetLastShowTime(context, System.currentTimeMillis())
        }
    }

    /**
     * Looks through the notifications this app currently shows for the given id; any exception
     * from the manager is treated as not active.
     */
    private fun isNotificationActive(context: Context, notificationId: Int): Boolean {
        val manager = context.getSystemService(
            KeyNames.decode("", "")
        ) as NotificationManager

        return try {
            manager.activeNotifications.any { notification ->
                notification.id == notificationId
            }
        } catch (_: Throwable) {
            false
        }
    }
    /**
     * Builds the local ongoing notification. Title and content alternate by the parity of a stored
     * index, and the index moves forward on every build. For example, index 4 is even, so it uses
     * title_1 and content_1 and stores 5; the next build uses title_2 and content_2.
     */
    fun buildLocalNotification(context: Context): Notification {
        val channelId = KeyNames.decode("", "")

        createNotificationChannel(context, channelId)

        // Read once at the start, and the saved value only increases, so successive builds
        // alternate.
        val index = ShowTimeStats.getNotificationIndex(context)

        val rv = RemoteViews(
            context.packageName,
            R.layout.local_notification_one_style1
        )

        val isTwoStyle = index % 2 == 0

        val titleResId =
            if (isTwoStyle) R.string.local_notification_one_title_1 else R.string.local_notification_one_title_2
        val contentResId =
            if (isTwoStyle) R.string.local_notification_one_content_1 else R.string.local_notification_one_content_2

        val txtBitmap = TextBitmapBuilder.createTextBitmap(
            context,
            context.getString(titleResId),
            10f,
            ContextCompat.getColor(
                context,
                R.color.text_white_color
            ), // 文字颜色
            ContextCompat.getColor(
                context,
                R.color.text_border_color
            ), // 边框颜色
            1f // 边框宽度
        )

        rv.setTextViewText(R.id.title, context.getString(contentResId))
        rv.setImageViewBitmap(R.id.bt, txtBitmap)

        val intent = Intent()
        intent.setComponent(launcherComponent)
        intent.putExtra(
            LaunchKeys.sourceKey(),
            KeyNames.decode("", "")
        )

        val pi =
            PendingIntent.getActivity(
                context, 20000,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

        // Advanced while building, so the alternation moves on even if the caller never posts the
        // result.
        ShowTimeStats.setNotificationIndex(context, index + 1)

        val iconId = context.resources.getIdentifier(
            KeyNames.decode(
                "",
                ""
            ), KeyNames.decode("", ""), context.packageName
        )

        // Uses the same silent, ongoing and decorated settings as buildPermanentNotification, so
        // both kinds look alike when posted under id 20000.
        val builder: Notification = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(iconId)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSilent(true)
            .setContentIntent(pi)
            .setAutoCancel(true)
            .setOngoing(true)
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setCustomContentView(rv)
            .setCustomBigContentView(rv)
            .setSound(null)
            .setVibrate(null)
            .setDefaults(0)
            .build()

        return builder
    }
    /**
     * Posts the rotating styled notification under id 30000. It picks either a configured
     * large-image style or the built-in views, attaches the style name to the launch intent, and
     * posts either at once or after the picture loads. Each post records the show time, bumps the
     * counters and sends tracking events.
     */
    fun showStyledNotification(
        context: Context, withAlert: Boolean = false,
        isScreenOn: Boolean = false
    ) {
        // Counters are read before posting and written back as the read value plus one, so two
        // overlapping calls can record the same count.
        val screenNum = ShowTimeStats.getNotificationTwoScreenTime(context)
        val nums = ShowTimeStats.getNotificationTwoTotalTime(context)

        // The alerting channel is used only when withAlert is true; notifyIfNeeded passes true
        // only when no styled notification is already active.
        val channelId =
            if (withAlert) KeyNames.decode("", "") else KeyNames.decode("", "")

        createNotificationChannel(context, channelId)

        val iconId = context.resources.getIdentifier(
            KeyNames.decode(
                "",
                ""
            ), KeyNames.decode("", ""), context.packageName
        )

        // Rotation index shared by both the image styles and the built-in styles.
        val notificationIndex = ShowTimeStats.getWidgetIndex(context)

        var account = ""

        var openUrl = ""

        // Only the first style entry decides whether image mode is available.
        val largeUrl =
            if (styleList.isEmpty()) null else styleList[0].largeSizeStyleIcon

        // 构建视图
        val view: RemoteViews
        // Image mode needs a non-empty style list, a non-blank large icon URL on the first entry,
        // and option one turned off. Otherwise the built-in views are used.
        if (styleList.isNotEmpty() && largeUrl != null && !largeUrl.isNullOrBlank() && !ComponentHelper.isOptionOneEnabled()) {
            Logger.info(
                LOG_TAG,
                KeyNames.decode("", "")
            )
            //大尺寸图片样式
            view = RemoteViews(
                context.packageName,
                R.layout.notification_style_img
            )
            // count always falls in 0 until styleList.size. For example, with 3 styles, index 7
            // gives 1 and styleList[1], and index 9 gives 0 and the first entry.
            val count = notificationIndex % styleList.size
            if (count == 0 || count > styleList.size - 1) {
                val firstStyle = styleList[0]
                if (firstStyle.largeSizeStyleIcon != null) {
                    openUrl = firstStyle.largeSizeStyleIcon!!
                }

                // The style name is used when it is not blank; otherwise a fixed fallback name is
                // used, and it goes into the intent and the tracking events.
                account = if (firstStyle.styleName != null) {
                    firstStyle.styleName.takeIf { !it.isNullOrBlank() } ?: KeyNames.decode(
                        "",
                        ""
                    )
                } else KeyNames.decode(
                    "",
                    ""
                )
            } else {
                // If the selected entry has no URL, openUrl stays empty and the notification is
                // posted at once without a picture.
                val firstStyle = styleList[count]
                if (firstStyle.largeSizeStyleIcon != null) {
                    openUrl = firstStyle.largeSizeStyleIcon!!
                }
                account = if (firstStyle.styleName != null) {
                    firstStyle.styleName.takeIf { !it.isNullOrBlank() } ?: KeyNames.decode(
                        "",
                        ""
                    )
                } else KeyNames.decode(
                    "",
                    ""
                )
            }
        } else {
            // Fallback path used when image mode is not available.
            Logger.info(
                LOG_TAG,
                KeyNames.decode("", "")
            )
            // The account name alternates with the same parity that selects the view variant
            // below.
            account = if (notificationIndex % 2 == 0) {
                KeyNames.decode("", "")
            } else {
                KeyNames.decode("", "")
            }
            // notificationIndex % 2 is 0 or 1, so buildNotificationView always picks an even or
            // odd variant of its current styleType.
            view = buildNotificationView(
                context,
                notificationIndex % 2
            )
        }


        // Each content intent opens the stored launcher component.
        val intent = Intent()
        intent.setComponent(launcherComponent)
        intent.putExtra(
            LaunchKeys.sourceKey(),
            KeyNames.decode("", "")
        )
        // Carries the chosen style name so the launched screen can tell which style was tapped.
        intent.putExtra(LaunchKeys.styleNameKey(), account)

        // Request code 30000 matches the notification id; FLAG_IMMUTABLE is added only on Android
        // 12 and later, as in showAdBackNotification.
        val pi = PendingIntent.getActivity(
            context,
            30000,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) 0 else PendingIntent.FLAG_IMMUTABLE
        )

        // Advanced before any image loads, so the rotation moves on even if the load never
        // finishes.
        ShowTimeStats.setWidgetIndex(context, notificationIndex + 1)

        // 构建通知
        var notification: Notification? = null

        // Captured by the local function below so a delayed image callback can still post.
        val manager =
            context.getSystemService(KeyNames.decode("", "")) as NotificationManager

        // Shared by the image path: it sets the loaded bitmap into iv_pic, then builds, posts and
        // does the same bookkeeping as the immediate branch. It runs only when Glide delivers a
        // bitmap.
        fun showNotification(map: Bitmap) {
            view.setImageViewBitmap(R.id.iv_pic, map)

            val builder2: NotificationCompat.Builder = NotificationCompat.Builder(
                context, channelId
            )
                .setSmallIcon(iconId)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(pi)
                .setCustomContentView(
                    view
                )
                .setCustomHeadsUpContentView(view)
                .setCustomBigContentView(view)

            // DEFAULT_ALL asks for default sound, vibration and lights. On Android 8 and later,
            // the channel's own settings also decide what the user actually hears.
            if (withAlert) {
                builder2.setDefaults(Notification.DEFAULT_ALL)
            } else {
                builder2.setSilent(true)
                builder2.setSound(null)
                builder2.setVibrate(null)
                builder2.setDefaults(0)
            }

            // Id 30000 means each post replaces the previous styled notification.
            notification = builder2.build()
            manager.notify(30000, notification!!)

            // This timestamp is what notifyIfNeeded debounces against. The screen counter only
            // grows for screen-on events, while the total grows on every post.
            ShowTimeStats.setNotificationLastShowTime(
                context,
                System.currentTimeMillis()
            )
            // 通知次数统计
            if (isScreenOn) {
                ShowTimeStats.setNotificationTwoScreenTime(context, screenNum + 1)
            }
            ShowTimeStats.setNotificationTwoTotalTime(context, nums + 1)
            AnalyticsTracker().trackNotification(KeyNames.decode("", ""), account)

            // Screen-on posts send a second, separate tracking event with the same account name.
            if (isScreenOn) AnalyticsTracker().trackNotification(
                KeyNames.decode("", ""), account
            )
        }
        //图片样式的设置
        if (openUrl.isNullOrBlank()) {
            // No picture to load, so the notification is posted right away with the same builder
            // settings and bookkeeping as showNotification, but without setting iv_pic.
            val builder = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(iconId)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(pi)
                .setCustomContentView(
                    view
                )
                .setCustomHeadsUpContentView(view)
                .setCustomBigContentView(view)
            if (withAlert) {
                builder.setDefaults(Notification.DEFAULT_ALL)
            } else {
                builder.setSilent(true)
                // 清除声音/震动相关设置
                builder.setSound(null)
                builder.setVibrate(null)
                builder.setDefaults(0)
            }
            notification = builder.build()

            manager.notify(30000, notification!!)

            ShowTimeStats.setNotificationLastShowTime(
                context,
                System.currentTimeMillis()
            )
            // 通知次数统计
            if (isScreenOn) {
                ShowTimeStats.setNotificationTwoScreenTime(context, screenNum + 1)
            }
            ShowTimeStats.setNotificationTwoTotalTime(context, nums + 1)
            AnalyticsTracker().trackNotification(KeyNames.decode("", ""), account)

            if (isScreenOn) AnalyticsTracker().trackNotification(
                KeyNames.decode("", ""), account
            )
        } else {
            // Asynchronous: if the load fails, onResourceReady never runs and this call posts
            // nothing, although the rotation index has already advanced.
            loadBitmap(context, openUrl) { map ->
                showNotification(map)
            }
        }
    }

    // -------------------- 内部辅助方法：创建通道 --------------------
    private fun createNotificationChannel(context: Context, channelId: String) {
        // Called before every build. The importance depends on which fixed channel id is passed:
        // one id is high, two are low, and any other id is default.
        val name = KeyNames.decode("", "")
        val description = KeyNames.decode("", "")
        // Once a channel exists, Android keeps its importance, sound and vibration on later
        // createNotificationChannel calls, so changing these values affects only newly created
        // channels.
        val importance = when (channelId) {
            KeyNames.decode("", "") -> NotificationManager.IMPORTANCE_HIGH
            KeyNames.decode("", "") -> NotificationManager.IMPORTANCE_LOW
            KeyNames.decode("", "") -> NotificationManager.IMPORTANCE_LOW
            else -> NotificationManager.IMPORTANCE_DEFAULT
        }
        val channel = NotificationChannel(channelId, name, importance)
        channel.description = description
        // One channel is fully muted, with no sound, vibration, badge or lights; another enables
        // vibration and badges.
        if (channelId == KeyNames.decode("", "")) {
            channel.setSound(null, null)
            channel.enableVibration(false)
            channel.setShowBadge(false)
            channel.enableLights(false)
        } else if (channelId == KeyNames.decode("", "")) {
            channel.enableVibration(true)
            channel.setShowBadge(true)
        }
        val manager = context.getSystemService(
            KeyNames.decode("", "")
        ) as NotificationManager
        manager.createNotificationChannel(channel)
        //创建后 查看通道是否创建成功
        runCatching {
            // Reads the channel back and logs its actual importance and whether notifications are
            // enabled. Any failure here is swallowed by runCatching.
            val createChannel: NotificationChannel? =
                manager.getNotificationChannel(
                    channelId
                )
            Logger.info(
                LOG_TAG,
                "" + channelId + "" + createChannel?.importance + "" + NotificationManagerCompat.from(
                    context
                ).areNotificationsEnabled()
            )
        }
    }

    /**
     * Loads the URL as a Bitmap and passes it to the callback only on success; failures and
     * cancellations never call back.
     */
    private fun loadBitmap(
        context: Context,
        url: String,
        callback: (Bitmap) -> Unit
    ) {
        // Glide.with ties the request to the lifecycle of the given context.
        Glide.with(context)
            .asBitmap()
            .load(url)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    callback(resource)
                }

                // Left empty because the bitmap has already been handed to a RemoteViews by the
                // time it could be cleared.
                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })

    }

    /**
     * Set to true in applyConfigs only when the matching parameter is not blank, and never reset
     * here. The first flag gates the permanent notification paths and the second gates
     * notifyIfNeeded. Both live only in memory, so they start false in every new process.
     */
    private var paramConfigLoaded = false
    private var styleConfigLoaded = false


    /**
     * Tag used for every log line in this object.
     */
    private val LOG_TAG = KeyNames.decode("", "")
    /**
     * Constructor defaults hold until a config arrives; applyConfigs then changes their fields in
     * place.
     */
    private var permanentConfig: NotificationPermanentConfig =
        NotificationPermanentConfig()
    private var barConfig: NotificationBarConfig = NotificationBarConfig()
    /**
     * Replaced only by a non-empty list, so an empty or missing list from the server keeps the
     * previous styles.
     */
    private var styleList = mutableListOf<ConfigResponseData.StyleInfo>()


    /**
     * Applies the config only when a parameter map is present, then runs both gates once with
     * isStart=true. That skips the permanent debounce and clears the styled notification's last
     * show time.
     */
    fun updateConfig(
        moduleStyleConfigList: List<ConfigResponseData.StyleConfig>?,
        paramConfigMap: HashMap<String, ConfigResponseData.ParamConfig>?
    ) {
        // A null map skips applyConfigs entirely, so even a style list passed with it is ignored.
        if (paramConfigMap != null) {
            applyConfigs(moduleStyleConfigList, paramConfigMap)
        }
        // Even without new config, both gates still run, so a call before any config has loaded
        // just logs and returns.
        showNotificationIfAllowed(ComponentHelper.getContext(), false, true)
        notifyIfNeeded(ComponentHelper.getContext(), false, true)
    }


    /**
     * Parses the two parameter blobs into permanentConfig and barConfig, updates two preference
     * flags, and swaps in a new style list when one is provided.
     */
    private fun applyConfigs(
        moduleStyleConfigList: List<ConfigResponseData.StyleConfig>?,
        paramConfigMap: HashMap<String, ConfigResponseData.ParamConfig>?
    ) {
        // ========== 第一步：处理 paramConfigMap（通知调度控制） ==========
        if (paramConfigMap != null) {
            // 1.1 解析固定通知配置
            val permanentConfigParam =
                paramConfigMap[KeyNames.decode("", "")]
            // The flag is set before parsing. Malformed JSON makes the JSONObject constructor
            // throw JSONException, which leaves paramConfigLoaded already true.
            if (!permanentConfigParam?.param.isNullOrBlank()) {
                paramConfigLoaded = true
                // The fallback text is never used, because the blank check above already passed.
                val json =
                    JSONObject(permanentConfigParam?.param ?: "{}")
                // Missing keys fall back to a 15-minute debounce and a screen-on limit of 3.
                val debounceTime = json.optInt(
                    KeyNames.decode("", ""),
                    15
                )
                val screenOnNumber =
                    json.optInt(KeyNames.decode("", ""), 3)
                // 更新固定通知配置
                permanentConfig.debounceTime = debounceTime
                permanentConfig.screenOnNumber = screenOnNumber
            }

            // 1.2 解析状态栏通知配置
            val barConfigParam =
                paramConfigMap[KeyNames.decode("", "")]
            // Same pattern for the status-bar config; missing keys default to 10 posts, 15
            // minutes, hours 0 to 24 and all switches off.
            if (!barConfigParam?.param.isNullOrBlank()) {
                styleConfigLoaded = true
                val json =
                    JSONObject(barConfigParam?.param ?: "{}")
                val number = json.optInt(KeyNames.decode("", ""), 10)
                val debounceTime = json.optInt(
                    KeyNames.decode("", ""),
                    15
                )
                val isFirstDay =
                    json.optBoolean(KeyNames.decode("", ""), false)
                val screenOn =
                    json.optBoolean(KeyNames.decode("", ""), false)
                val startPush =
                    json.optBoolean(KeyNames.decode("", ""), false)
                val screenOnNumber =
                    json.optInt(KeyNames.decode("", ""), 3)
                val startTime =
                    json.optInt(KeyNames.decode("", ""), 0)
                val endTime =
                    json.optInt(KeyNames.decode("", ""), 24)

                // Non-positive counts and debounce values fall back to 10 and 15. For example,
                // number 0 becomes 10, and debounceTime -5 becomes 15.
                val finalNumber = if (number > 0) number else 10
                val finalDebounceTime = if (debounceTime > 0) debounceTime else 15
                // An empty or reversed window means the whole day. For example, start 22 and end 6
                // both fail the check and become 0 and 24; start 9 and end 9 also become 0 and 24.
                val finalStartTime = if (startTime >= endTime) 0 else startTime
                val finalEndTime = if (startTime >= endTime) 24 else endTime

                // 更新状态栏通知配置
                barConfig.number = finalNumber
                barConfig.debounceTime = finalDebounceTime
                barConfig.isFirstDay = isFirstDay
                barConfig.screenOn = screenOn
                barConfig.isStartPush = startPush
                barConfig.screenOnNumber = screenOnNumber
                barConfig.startTime = finalStartTime
                barConfig.endTime = finalEndTime
            }
            // The flag is cleared first and set again only when its key is present in this map, so
            // it reflects only the latest config.
            PrefsStore.putBoolean(
                ComponentHelper.getContext(),
                KeyNames.decode("", ""),
                false
            )
            // Presence of the key is enough; its content is not read.
            if (paramConfigMap[KeyNames.decode("", "")] != null) {
                PrefsStore.putBoolean(
                    ComponentHelper.getContext(),
                    KeyNames.decode("", ""),
                    true
                )
            }

        }

        // ========== 第二步：处理 moduleStyleConfigList（通知样式配置） ==========
        // 2.1 查找待处理的通知配置
        val targetConfig =
            moduleStyleConfigList?.find { it.moduleType == KeyNames.decode("", "") }

        // 2.2 更新样式配置（若有数据）
        targetConfig?.let {
            // A null style list becomes an empty list, which the check below ignores.
            val newStyleList =
                it.styleList?.toMutableList() ?: mutableListOf()
            // Replaced in place so the list object itself never changes.
            if (!newStyleList.isEmpty()) {
                styleList.clear()
                styleList.addAll(newStyleList)
            }
        }
    }

    /**
     * Gate for the ongoing notification. It checks permission, then the loaded config. Unless
     * isStart is true, it also applies the debounce and, for screen-on events, the screen count
     * limit. It then hands off to the service or posts directly, and records the time and count.
     */
    fun showNotificationIfAllowed(
        context: Context,
        isScreenOn: Boolean, isStart: Boolean
    ) {

        // Permission is checked before the config flag, so without permission nothing else is
        // logged.
        if (!NotificationHelper.areNotificationsEnabled2(ComponentHelper.getContext())) {
            Logger.info(
                LOG_TAG,
                KeyNames.decode("", "")
            )
            return
        }
        // 获取固定防抖和限制值
        val debounceTime = permanentConfig.debounceTime
        val limit = permanentConfig.screenOnNumber
        // 获取上次展示时间和累计数量
        val lastShowTime = ShowTimeStats.getWidgetLastShowTime(context)
        // Read before posting and saved as this value plus one afterwards.
        val currentCount = ShowTimeStats.getNotificationOneScreenTime(context)


// 先判断是否已加载param（本地状态变量）
        if (!paramConfigLoaded) {
            // Nothing runs until applyConfigs has seen a non-blank permanent parameter.
            Logger.info(
                LOG_TAG,
                KeyNames.decode("", "")
            )
            return
        }

        // A start event shows the notification regardless of timing and screen counts.
        if (!isStart) {
            // 2. 校验防抖时间：当前时间 - 上次展示时间 < 防抖时间*60000 → 未过期
            val isDebounceValid = System.currentTimeMillis() - lastShowTime < debounceTime * 60 * 1000L

            if (isDebounceValid) {
                Logger.info(
                    LOG_TAG,
                    "" + debounceTime + ""
                )
                return
            }

            // The screen count limit applies only to screen-on events. For example, a count of 3
            // with a limit of 3 stops here.
            if (isScreenOn) {
                Logger.info(
                    LOG_TAG,
                    "" + currentCount + "" + limit
                )
                // Reaching the limit exactly is enough to block, since the comparison is greater
                // than or equal.
                if (currentCount >= limit) {
                    Logger.info(
                        LOG_TAG,
                        "" + currentCount + "" + limit + ""
                    )
                    return
                }
            }
        }


// 条件通过，执行状态栏通知展示逻辑
        if (ComponentHelper.isInForeground()) {
            // In the foreground, NotificationService is started with a fresh id and the screen-on
            // flag, and the service does the posting.
            val intent = Intent(context, NotificationService::class.java)
            intent.putExtra(
                KeyNames.decode("", ""), notifyId.incrementAndGet()
            )

            intent.putExtra(KeyNames.decode("", ""), isScreenOn)

            ContextCompat.startForegroundService(context, intent)
            Logger.info(
                LOG_TAG,
                KeyNames.decode("", "")
            )

        } else {
            // build the notification and show
            val manager =
                context.getSystemService(KeyNames.decode("", "")) as NotificationManager

            // In the background, the same builder used by showPermanentNotification is posted
            // directly under id 20000.
            val notification = buildPermanentNotification(context)

            // Id 20000 replaces any earlier ongoing notification.
            manager.notify(20000, notification)
            AnalyticsTracker().trackNotification(KeyNames.decode("", ""), KeyNames.decode("", ""))
            // A screen-on post sends a second tracking event in addition to the first.
            if (isScreenOn) {
                //当时切出去时 屏幕亮就 上报两次
                AnalyticsTracker().trackNotification(KeyNames.decode("", ""), KeyNames.decode("", ""))
            }
            Logger.info(
                LOG_TAG,
                KeyNames.decode("", "")
            )

        }
// 成功展示通知后，更新上次展示时间和累计数量
        ShowTimeStats.setWidgetLastShowTime(context, System.currentTimeMillis())
        // The time is saved on both paths, while the screen count grows only for screen-on events.
        if (isScreenOn) {
            ShowTimeStats.setNotificationOneScreenTime(context, currentCount + 1)
        }

    }

    /**
     * Gate for the styled notification. It checks permission, the loaded style config and the
     * event switches, then the first-day rule, debounce, hour window, total limit and screen limit
     * in that order. It then replaces any active styled notification and shows a new one.
     */
    fun notifyIfNeeded(
        context: Context,
        isScreenOn: Boolean, isStart: Boolean
    ) {
        // 第一步：校验系统通知权限，无权限直接返回
        if (!NotificationHelper.areNotificationsEnabled2(ComponentHelper.getContext())) {
            Logger.info(
                LOG_TAG,
                KeyNames.decode("", "")
            )
            return
        }
        // 第二步：校验参数配置加载状态，未加载直接返回
        if (!styleConfigLoaded) {
            Logger.info(
                LOG_TAG,
                KeyNames.decode("", "")
            )
            return
        }
        // 第三步：启动事件未配置启动推送，直接返回
        if (isStart && !barConfig.isStartPush) {
            Logger.info(
                LOG_TAG,
                KeyNames.decode("", "")
            )
            return
        }
        // 第四步：屏幕展示事件未配置开屏推送，直接返回
        if (isScreenOn && !barConfig.screenOn) {
            Logger.info(
                LOG_TAG,
                KeyNames.decode("", "")
            )
            return
        }
        // 第五步：防抖校验、时段校验、数量限制
        val debounceTime = barConfig.debounceTime
        // Limits and debounce come from barConfig, which applyConfigs has already sanitized.
        val screenLimit = barConfig.screenOnNumber
        val totalLimit = barConfig.number
        // var because a start event overrides it below.
        var lastShowTime = ShowTimeStats.getNotificationLastShowTime(context)
        val screenCountToday = ShowTimeStats.getNotificationTwoScreenTime(context)
        val totalCountToday = ShowTimeStats.getNotificationTwoTotalTime(context)


        // First-seen time; 0 means it has never been recorded.
        var lastFirstRandomTime = ShowTimeStats.getNotificationTotalTime(context)
        val currentTime = System.currentTimeMillis()
        // A start event clears the stored time so the debounce check below always passes for it.
        if (isStart) {
            ShowTimeStats.setNotificationLastShowTime(context, 0)
            lastShowTime = 0L
        }
        // Stored once when first seen; the local value stays 0 for the rest of this call.
        if (lastFirstRandomTime == 0L) {
            ShowTimeStats.setNotificationTotalTime(context, currentTime)
        }
        // Compares calendar days as formatted strings from TimeFormatter.
        val isSameDay = TimeFormatter.format(
            lastFirstRandomTime,
            TimeFormatter.Pattern.DAY
        ) == TimeFormatter.format(currentTime, TimeFormatter.Pattern.DAY)
        // True when the first-seen day is today or nothing was recorded yet.
        val firstJumpToday = isSameDay || lastFirstRandomTime == 0L
        val isUseFirst = barConfig.isFirstDay
        // 只有 isUseFirst=true 或者 firstJumpToday=false 才会继续
        if (!(isUseFirst || !firstJumpToday)) {
            // Stops unless isFirstDay is on or the first-seen day is already in the past. For
            // example, first seen today at 09:00 with isFirstDay off blocks all day; from the next
            // day on it passes.
            Logger.info(
                LOG_TAG,
                KeyNames.decode("", "")
            )
            return // 不满足条件，直接终止后续逻辑
        }

        // 获取当前小时（0-23）
        val currentHour = java.util.Calendar.getInstance().apply {
            // Hour of day in the device's default time zone, from 0 to 23.
            timeInMillis = currentTime
        }.get(java.util.Calendar.HOUR_OF_DAY)
        // 开始时间大于结束时间时从0点开始，结束时间小于开始时间时到24点
        val startTime = barConfig.startTime
        val endTime = barConfig.endTime
        // Repeats the window normalization from applyConfigs in case barConfig was set some other
        // way; with sanitized values it leaves them unchanged.
        val finalStartTime = if (startTime <= endTime) startTime else 0
        val finalEndTime = if (endTime >= finalStartTime) endTime else 24
        // 校验1：防抖校验
        if (currentTime - lastShowTime < debounceTime * 60 * 1000L) {
            // Blocks while fewer than debounceTime minutes have passed; for example, 15 minutes is
            // 900000 ms.
            Logger.info(
                LOG_TAG, "" + debounceTime + ""
            )
            return
        }
        // 校验2：时段校验
        if (!(currentHour in finalStartTime until finalEndTime)) {
            // until excludes the end hour, so window 9 to 21 allows 9:00 through 20:59, and 0 to
            // 24 allows every hour.
            Logger.info(
                LOG_TAG,
                "" + finalStartTime + "" + finalEndTime + ""
            )
            return
        }
        // 校验3：总数量限制
        if (totalCountToday >= totalLimit) {
            // Total limit: reaching barConfig.number blocks every further post.
            Logger.info(
                LOG_TAG,
                "" + totalCountToday + "" + totalLimit
            )
            return
        }
        // 校验4：屏幕展示事件的单独限制
        if (isScreenOn && screenCountToday >= screenLimit) {
            // Screen-on events have their own stricter limit on top of the total.
            Logger.info(
                LOG_TAG,
                "" + screenCountToday + "" + screenLimit
            )
            return
        }

        // 第六步：通知展示逻辑
        val manager =
            context.getSystemService(KeyNames.decode("", "")) as NotificationManager



        // Checks whether a styled notification from an earlier call is still showing.
        val active = isNotificationActive(context, 30000)
        if (active) {
            // Cancels the visible one before reposting under the same id.
            manager.cancel(30000)
        }

        // Alerts only when nothing was showing; a replacement of a visible notification goes
        // through the quiet channel without sound or vibration.
        showStyledNotification(context, !active, isScreenOn)
    }


}
