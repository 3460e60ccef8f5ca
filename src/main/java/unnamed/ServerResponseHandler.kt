/*
 * Applies one server response to MainActivity, choosing a branch by the action code fixed at
 * construction. Each branch reads the JSONObject with opt* getters and then does one of these:
 * shows a toast, updates the chat-user list and selected profile, refreshes profile and contacts,
 * fills in the add-contacts code controls, or rebuilds the device list as cards. Actions 0, 1, 2,
 * 6, 7, 9 and 11 dereference json with !!, so they need a non-null response. Actions 3, 4, 5, 8,
 * 10 and the default branch fall back to fixed text when json is null.
 */
package unnamed

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import org.json.JSONArray
import org.json.JSONObject

import ru.norlaza.MainActivity
import ru.norlaza.R
import ru.norlaza.model.ChatUser

import java.util.Locale

/**
 * Holds one response and the action code that picks the branch run applies. It reads and changes
 * the activity's fields and views directly, so run has to execute on the main thread, where
 * Android allows view changes.
 */
class ServerResponseHandler(val json: JSONObject?, val activity: MainActivity, val action: Int) : Runnable {

    // Same as the primary constructor, with the response and the activity passed in the other order.
    constructor(activity: MainActivity, json: JSONObject?, action: Int) : this(json, activity, action)

    /**
     * Dispatches on action. Any value outside 0 to 11 lands in the default branch, which shows the
     * response message or its own fallback text.
     */
    override fun run() {
        when (action) {
            0 -> {
                MainActivity.REACTIONS
                // The whole response object is handed over unchanged, and json must not be null
                // here.
                activity.handleMessageEvent(json!!)
            }

            1 -> {
                MainActivity.REACTIONS
                // Takes the name from "username", falling back to "user", then trims it. A blank
                // result means the event names no one, so nothing changes.
                var username = StringUtils.trim(json!!.optString("username", json.optString("user", ""))).toString()
                if (StringUtils.isBlank(username)) {
                    return
                }
                // Status comes from "status", then "presence". When both are missing or blank it
                // defaults to "offline", so a presence event without a status marks the user
                // offline.
                var status = StringUtils.trim(json.optString("status", json.optString("presence", ""))).toString()
                if (StringUtils.isBlank(status)) {
                    status = "offline"
                }
                // lastSeen tries "last_seen", then "lastSeen", then "timestamp". A blank result
                // here means the stored value is kept below.
                val lastSeen = StringUtils.trim(json.optString("last_seen", json.optString("lastSeen", json.optString("timestamp", "")))).toString()
                var changed = false
                var found = false
                // Builds a new list instead of editing chatUsers in place, copying matched users
                // with the new status. For example, an event whose lastSeen is blank keeps that
                // user's previous lastSeen.
                val next = ArrayList<ChatUser>(activity.chatUsers.size)
                for (user in activity.chatUsers) {
                    // SenderMatcher.matches decides the match, so more than one entry can match,
                    // and each match is updated.
                    if (SenderMatcher.matches(user.username, username)) {
                        found = true
                        next.add(
                            user.copy(
                                status = status,
                                lastSeen = if (!StringUtils.isBlank(lastSeen)) lastSeen else user.lastSeen,
                            ),
                        )
                    } else {
                        next.add(user)
                    }
                }
                // The list, adapter and profile are touched only when at least one entry matched,
                // so an event for an unknown user is dropped.
                changed = found
                if (changed) {
                    // The updated list is re-sorted by sortMessages. The same sorted list is
                    // stored on the activity and handed to the adapter, so both keep the same
                    // order.
                    val sorted = activity.sortMessages(next)
                    activity.chatUsers = sorted
                    activity.chatListAdapter.setItems(sorted)
                    // If the selected chat belongs to the updated user, the first matching entry
                    // of the new list is rebound to the profile view. The loop returns after that
                    // one bind.
                    if (!StringUtils.isBlank(activity.selectedChatUser) && SenderMatcher.matches(activity.selectedChatUser, username)) {
                        for (current in activity.chatUsers) {
                            if (!SenderMatcher.matches(current.username, username)) {
                                continue
                            }
                            activity.bindUserProfile(current)
                            return
                        }
                    }
                }
            }

            2 -> {
                MainActivity.REACTIONS
                // A missing "success" key reads as false, so it counts as a failure and shows the
                // server message or a default text.
                if (!json!!.optBoolean("success")) {
                    activity.showToast(json.optString("message", "Не удалось сохранить профиль"))
                    return
                }
                activity.showToast("Профиль обновлён")
                // After a successful save the profile and contacts are requested again. A
                // get_my_profile socket request is also sent, with a MainActivityCallback built
                // with code 5.
                activity.requestMyProfile()
                activity.loadUserContacts()
                activity.socket.emit("get_my_profile", MainActivityCallback(activity, 5))
            }

            3 -> {
                MainActivity.REACTIONS
                val fallback = "Сообщение не отправлено, будет повторная попытка"
                // Uses the server "message" unless it is blank, and the fixed fallback when it is
                // blank or json is null.
                val message = if (json != null) {
                    val apiMessage = json.optString("message")
                    if (apiMessage != null) {
                        if (StringUtils.isBlank(apiMessage)) fallback else apiMessage
                    } else {
                        fallback
                    }
                } else {
                    fallback
                }
                activity.showToast(message)
            }

            4 -> {
                MainActivity.REACTIONS
                if (json != null && json.optBoolean("success")) {
                    val code = json.optString("code", "")
                    // hasCode below is read back from addContactsCode, not from the local value,
                    // so the field must be set first.
                    activity.addContactsCode = code
                    // A blank code shows placeholder text instead of an empty field.
                    activity.addContactsCodeText.setText(
                        if (StringUtils.isBlank(code)) "Код не получен" else code,
                    )
                    // Copy and share are enabled only when the code is not blank, and dimmed to
                    // 0.6 alpha otherwise. For example, a success response without "code" gives
                    // "", which leaves both buttons disabled at 0.6.
                    val hasCode = !StringUtils.isBlank(activity.addContactsCode)
                    activity.addContactsCopyCodeButton.setEnabled(hasCode)
                    activity.addContactsCopyCodeButton.setAlpha(if (hasCode) 1.0f else 0.6f)
                    activity.addContactsShareCodeButton.setEnabled(hasCode)
                    activity.addContactsShareCodeButton.setAlpha(if (hasCode) 1.0f else 0.6f)
                    return
                } else {
                    // The default text is used when json is null or has no message.
                    val message = json?.optString("message", null) ?: "Ошибка создания кода"
                    activity.showToast(message)
                }
            }

            5 -> {
                MainActivity.REACTIONS
                // A null response, or a false or missing "success", sets the error hint and
                // message and shows the empty view (0 is View.VISIBLE). The existing device cards
                // are left in place.
                if (json == null || !json.optBoolean("success")) {
                    activity.myProfileDevicesHintView.setText("Не удалось обновить список устройств")
                    activity.myProfileDevicesEmptyView.setText(json?.optString("message", null) ?: "Ошибка загрузки устройств")
                    activity.myProfileDevicesEmptyView.setVisibility(0)
                    return
                }
                // A missing or negative limit becomes 0, which selects the not-set text. For
                // example, -3 becomes 0, while 5 goes through FormatUtils.format with the limit
                // prefix.
                val maxDevices = json.optInt("max_user_sessions", 0).coerceAtLeast(0)
                activity.myProfileDevicesHintView.setText(
                    if (maxDevices > 0) {
                        FormatUtils.format(maxDevices, "Лимит устройств: ")
                    } else {
                        "Лимит устройств не задан"
                    },
                )
                // A missing or non-array "devices" value is treated as an empty array.
                val devices = json.optJSONArray("devices") ?: JSONArray()
                // Old cards are removed before the empty check, so an empty list clears the
                // previous cards before showing the empty text.
                activity.myProfileDevicesContainer.removeAllViews()
                if (devices.length() == 0) {
                    activity.myProfileDevicesEmptyView.setText("Нет активных устройств")
                    activity.myProfileDevicesEmptyView.setVisibility(0)
                    return
                }
                // 8 is View.GONE, which hides the empty message once there is at least one device.
                activity.myProfileDevicesEmptyView.setVisibility(8)
                for (i in 0 until devices.length()) {
                    // Entries that are not JSON objects are skipped, and no card is added for
                    // them.
                    val item = devices.optJSONObject(i) ?: continue
                    // A missing id reads as 0, which later disables that card's revoke button.
                    val deviceId = item.optInt("id", 0)
                    val isCurrent = item.optBoolean("is_current", false)
                    val isOnline = item.optBoolean("is_online", false)
                    // The platform is trimmed and passed through FormatUtils.toLowerCase with
                    // Locale.ROOT, so it can match the lower-case keys of the when below whatever
                    // the device locale is.
                    val platform = StringUtils.trim(item.optString("platform", "unknown")).toString()
                        .let { raw ->
                            val locale = Locale.ROOT
                            FormatUtils.toLowerCase(locale, raw, locale)
                        }
                    // The name goes through MainActivity.cleanValue, and a blank result falls back
                    // to the same default label used when "name" is missing.
                    var name = MainActivity.cleanValue(item.optString("name", "Устройство"))
                    if (StringUtils.isBlank(name)) {
                        name = "Устройство"
                    }
                    val createdAt = item.optString("created_at", "")
                    // Last activity falls back to created_at when last_active_at is missing, so
                    // such a device shows its creation time on both date lines.
                    val lastSeen = item.optString("last_active_at", item.optString("created_at", ""))

                    // Each device becomes a vertical card with 12dp by 10dp padding and an 8dp
                    // bottom gap. It holds a header row, three text lines and a revoke button,
                    // added in that order below.
                    val cardFrame = LinearLayout(activity).apply {
                        orientation = LinearLayout.VERTICAL
                        setPadding(
                            activity.dpToPx(12),
                            activity.dpToPx(10),
                            activity.dpToPx(12),
                            activity.dpToPx(10),
                        )
                        background = activity.getDrawable(R.drawable.bg_input)
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                        ).apply {
                            bottomMargin = activity.dpToPx(8)
                        }
                    }
                    val header = LinearLayout(activity).apply {
                        orientation = LinearLayout.HORIZONTAL
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                        )
                        // 16 is Gravity.CENTER_VERTICAL, which aligns the title and badge on the
                        // row's middle.
                        gravity = 16
                    }

                    val title = TextView(activity).apply {
                        text = name
                        setTextColor(getContext().getColor(R.color.text_primary))
                        textSize = 14.0f
                        setTypeface(typeface, Typeface.BOLD)
                        // Zero width with weight 1 lets the title take whatever space the badge
                        // leaves.
                        layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
                    }
                    val badge = TextView(activity).apply {
                        // The current-device label wins over the online state. Current or online
                        // devices get the success text and background colours, and all others get
                        // the secondary ones.
                        text = if (isCurrent) {
                            "Это устройство"
                        } else if (isOnline) {
                            "Онлайн"
                        } else {
                            "Офлайн"
                        }
                        textSize = 11.0f
                        setTextColor(getContext().getColor(if (isCurrent || isOnline) R.color.success else R.color.text_secondary))
                        setPadding(
                            activity.dpToPx(10),
                            activity.dpToPx(4),
                            activity.dpToPx(10),
                            activity.dpToPx(4),
                        )
                        background = GradientDrawable().apply {
                            shape = GradientDrawable.RECTANGLE
                            cornerRadius = activity.dpToPx(10).toFloat()
                            setColor(getContext().getColor(if (isCurrent || isOnline) R.color.success_bg else R.color.bg_secondary))
                        }
                    }
                    header.addView(title)
                    header.addView(badge)

                    val platformText = TextView(activity).apply {
                        setTextColor(getContext().getColor(R.color.text_secondary))
                        textSize = 12.0f
                        setPadding(0, activity.dpToPx(6), 0, 0)
                        // Known platforms get display names. A blank value shows "Unknown", and
                        // any other value is shown as the normalized string itself, e.g. "linux"
                        // stays "linux".
                        text = when (platform) {
                            "android" -> "Android"
                            "ios" -> "iOS"
                            "web" -> "Web"
                            "admin-web" -> "Admin Web"
                            else -> {
                                if (StringUtils.isBlank(platform)) {
                                    "Unknown"
                                } else {
                                    platform
                                }
                            }
                        }
                    }
                    val created = TextView(activity).apply {
                        setTextColor(getContext().getColor(R.color.text_secondary))
                        textSize = 12.0f
                        setPadding(0, activity.dpToPx(2), 0, 0)
                        text = "Последний вход: " + MainActivity.formatDate(createdAt)
                    }
                    val activeAt = TextView(activity).apply {
                        setTextColor(getContext().getColor(R.color.text_secondary))
                        textSize = 12.0f
                        setPadding(0, activity.dpToPx(2), 0, activity.dpToPx(8))
                        text = "Последняя активность: " + MainActivity.formatDate(lastSeen)
                    }
                    val revokeButton = Button(activity).apply {
                        text = if (isCurrent) {
                            "Выйти на этом устройстве"
                        } else {
                            "Отключить устройство"
                        }
                        setTextColor(getContext().getColor(R.color.text_primary))
                        setBackgroundResource(R.drawable.bg_input)
                        // The button is disabled when the id is 0 or negative, such as when "id"
                        // is missing. The listener receives the id and whether this is the current
                        // device.
                        isEnabled = deviceId > 0
                        setOnClickListener(DeviceRevokeListener(activity, deviceId, isCurrent))
                    }

                    cardFrame.addView(header)
                    cardFrame.addView(platformText)
                    cardFrame.addView(created)
                    cardFrame.addView(activeAt)
                    cardFrame.addView(revokeButton)
                    activity.myProfileDevicesContainer.addView(cardFrame)
                }
            }

            6 -> {
                // There is no success check: the server message or a default text is always shown,
                // and json must not be null.
                val message = json!!.optString("message", "Не удалось загрузить профиль")
                MainActivity.REACTIONS
                activity.showToast(message)
            }

            7 -> {
                MainActivity.REACTIONS
                // The response itself is bound as the profile, unlike action 9, which binds its
                // nested "profile" object.
                activity.bindMyProfile(json!!)
            }

            8 -> {
                MainActivity.REACTIONS
                val fallback = "File send failed"
                val message = if (json != null) {
                    val apiMessage = json.optString("message")
                    if (apiMessage != null) {
                        if (StringUtils.isBlank(apiMessage)) fallback else apiMessage
                    } else {
                        fallback
                    }
                } else {
                    fallback
                }
                activity.showToast(message)
            }

            9 -> {
                MainActivity.REACTIONS
                if (!json!!.optBoolean("success")) {
                    val message = json.optString("message", "Профиль сохранён, но обновить экран не удалось")
                    activity.showToast(message)
                } else {
                    // A success response without a "profile" object changes nothing and shows no
                    // toast.
                    val profile = json.optJSONObject("profile")
                    if (profile != null) {
                        activity.bindMyProfile(profile)
                    }
                }
            }

            10 -> {
                MainActivity.REACTIONS
                // On success the contact list is reloaded so the new contact appears.
                if (json != null && json.optBoolean("success")) {
                    activity.showToast("Контакт добавлен!")
                    activity.loadUserContacts()
                } else {
                    // The default text is used when json is null or has no message.
                    val message = json?.optString("message", null) ?: "Ошибка добавления контакта"
                    activity.showToast(message)
                }
            }

            11 -> {
                // Shows the server message or a default text whatever the other fields hold, and
                // json must not be null.
                val message = json!!.optString("message", "Ошибка загрузки голосового")
                MainActivity.REACTIONS
                activity.showToast(message)
            }

            else -> {
                // Follows the same fallback rule as actions 3 and 8: a null json or a blank
                // message shows this default text.
                val fallback = "Ошибка отправки голосового"
                val message = if (json != null) {
                    val apiMessage = json.optString("message")
                    if (apiMessage != null) {
                        if (StringUtils.isBlank(apiMessage)) fallback else apiMessage
                    } else {
                        fallback
                    }
                } else {
                    fallback
                }
                MainActivity.REACTIONS
                activity.showToast(message)
            }
        }
    }
}
