/*
 * Keeps an ongoing status notification in step with the sight state held by GameSightService, and
 * turns taps on its buttons into service calls. handleIntent parses the click JSON, dispatches the
 * action, then reposts the notification through onEdit so the labels match the new state. onHide
 * registers event type 13 and posts the notification, while onShow sends command 13 and cancels
 * the notification with the same "GameSight" id. onEdit must call initNotificationRequest before
 * fillNotificationContent, because the filling step writes into the builder that the first step
 * creates.
 */
package app.notification2

import android.content.Intent
import android.util.Log
import app.notification.NotificationUtil
import app.notification.request.NotificationCancelRequest
import app.notification.request.NotificationShowRequest
import app.notification.response.NotificationClickResponse
import app.notification.response.NotificationStatusResponse
import app.util.StateFlag
import app.util.getUpperCaseString
import com.google.gson.Gson
import com.samsung.android.gamesightplugin.GameSightService
import com.samsung.android.gamesightplugin.R
import org.json.JSONException
import org.json.JSONObject

class NotificationController internal constructor(
    service: GameSightService,
    mNotificationStatusResponse: NotificationStatusResponse
) : OverlayController(
    service
) {
    /**
     * This one request object is reused on every post; each onEdit replaces its builder, so no
     * actions or text from an earlier state carry over.
     */
    var notificationRequest: NotificationShowRequest = NotificationShowRequest()


    private val gson = Gson()

    /**
     * The intent argument is not read; jsonEvent must deserialize into NotificationClickResponse.
     */
    override fun handleIntent(intent: Intent?, jsonEvent: String?) {
        Log.i("NotificationGameSight", "onEvent $jsonEvent")

        val customEvent = gson
                .fromJson(jsonEvent, NotificationClickResponse::class.java)
        // An action that matches no branch changes nothing, but the notification is still reposted
        // below.
        when (customEvent.notificationClickAction) {
            companion.hideAction -> service.setSightVisible(
                false
            )
            companion.showAction -> service.setSightVisible(true)
            // Opening a screen from the notification is followed by ACTION_CLOSE_SYSTEM_DIALOGS so
            // that the system dialogs are asked to close and the opened screen can be seen.
            companion.editAction -> {
                service.showSetting()
                sendCloseDialogBroadcast()
            }
            companion.overlayAction -> {
                service.showOverlayPermissionSetting()
                sendCloseDialogBroadcast()
            }
        }
        // Reposting here rebuilds the show/hide button from service.isSightEnabled(), so the
        // button follows the state the action just set.
        onEdit()
        printNotificationStatus()

    }

    override fun onShow() {
        try {
            // Command 13 is sent before the cancel request.
            service.labClient.sendCommand(13)
            Log.d("NotificationGameSight", "removeNotification unRegisterEvent=" + 13)

            // The id matches the one set in initNotificationRequest, so this cancels the
            // notification that onEdit posted.
            val mNotificationCancelRequest =
                NotificationCancelRequest().apply { notificationIdStr = "GameSight" }
            val cancelResponse = NotificationUtil.cancelNotification(service.labClient, mNotificationCancelRequest)
            Log.d("NotificationGameSight", "removeNotification response=$cancelResponse")
            printNotificationStatus()
        } catch (e: JSONException) {
            Log.e("NotificationGameSight", "removeNotification ", e)
        }

    }

    override fun onHide() {
        try {
            // Builds the message {"eventType":13}.
            val registerEvent = JSONObject()
            registerEvent.put("eventType", 13)
            service.labClient.sendPluginMessage(registerEvent.toString())

            Log.d("NotificationGameSight", "showNotification registerEvent=$registerEvent")
        } catch (e: JSONException) {
            Log.e("NotificationGameSight", "showNotification ", e)
        }
        // The notification is posted even if sending the registration message failed.
        onEdit()
        Log.d("NotificationGameSight", "showNotification mNotificationRequest = $notificationRequest")
        printNotificationStatus()
    }

    override fun onEdit() {
        initNotificationRequest()
        fillNotificationContent()

        NotificationUtil.showNotification(service.labClient, notificationRequest)
    }

    private fun sendCloseDialogBroadcast() {
        // Nothing is broadcast when service.context is null.
        val context = service.context ?: return
        Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).apply { putExtra("self", 137409534) }.also {
            context.sendBroadcast(it)
        }
    }

    /**
     * A fresh builder is created on each call: ongoing and not auto-cancelled, so the user cannot
     * swipe it away or clear it by tapping it.
     */
    private fun initNotificationRequest() {
        notificationRequest.notificationIdStr = "GameSight"
        notificationRequest.builder = NotificationShowRequest.NotificationBuilder().apply {
            ongoing = true//通知不可滑动清除
            autoCancel = false//通知不可点击清除
            smallIcon = R.mipmap.sight_main
        }
    }

    /**
     * Its label is upper-cased with the default locale; a tap comes back to handleIntent as
     * overlayAction.
     */
    private fun createPermissionAction() = NotificationShowRequest.NotificationAction(
        R.drawable.aim_circle_blue,
        getUpperCaseString(service.context, R.string.plugin_permission_confirm),
        companion.overlayAction
    )

    private fun createSettingAction() = NotificationShowRequest.NotificationAction(
        R.drawable.aim_circle_blue,
        service.context.getString(R.string.notification_setting),
        companion.editAction
    )

    private fun createShowHideAction(): NotificationShowRequest.NotificationAction {


        // The label and the action both come from isSightEnabled(). While enabled, the button
        // reads "hide" and sends hideAction; otherwise it reads "show" and sends showAction.
        val command = if (service.isSightEnabled()) R.string.notification_cmd_hide else R.string.notification_cmd_show
        val commandText = service.context.getString(command)
        val commandAction = if (service.isSightEnabled()) companion.hideAction else companion.showAction

        Log.d("NotificationGameSight", "getActionShowHide, $commandText")

        return NotificationShowRequest.NotificationAction(
            R.drawable.aim_circle_blue,
            commandText,
            commandAction
        )
    }


    private fun fillNotificationContent() {

        // The block runs only when a builder exists, which initNotificationRequest guarantees when
        // onEdit calls the two in order.
        notificationRequest.builder?.apply {

            style = 1
            bigTextStyle = NotificationShowRequest.BigTextStyle().apply {
                bigContentTitle = service.context.getString(R.string.app_name)
            }

            // If StateFlag.flag is true, the notification gets two buttons (show/hide and
            // settings) and the getStateText() body. If it is false, it gets only the permission
            // button and the permission prompt text.
            val message = when {
                StateFlag.flag -> {
                    actions = mutableListOf(
                        createShowHideAction(),
                        createSettingAction()
                    )
                    getStateText()
                }
                else -> {
                    actions =
                        mutableListOf(createPermissionAction())
                    service.getString(R.string.plugin_permission_content)
                }
            }

            // The body is set after the branch so that whichever message was chosen fills the
            // big-text style.
            bigTextStyle.bigText = message
        }

    }

    /**
     * The status is only logged; it is not used to change anything.
     */
    private fun printNotificationStatus() {
        val mNotificationStatusResponse = NotificationUtil.getNotifications(service.labClient)
        Log.d("NotificationGameSight", "printNotificationStatus response=$mNotificationStatusResponse")
    }

}
