/*
 * Turns the first ack argument into the form the function expects: kind 0 gets the reply as a
 * JSONObject, and kind 1 gets a list of ChatUser.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import io.socket.client.Ack;
import kotlin.jvm.functions.Function1;

import ru.norlaza.MainActivity;
import ru.norlaza.model.ChatUser;

/**
 * Hands an ack's reply to a function: kind 0 passes the reply object, kind 1 the users it lists
 * (a bare array or one under contacts, users, items or data).
 */
public final class AckWrapper implements Ack {
    public final Function1<Object, Object> target;
    public final int kind;

    public AckWrapper(Function1<Object, Object> target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void call(Object... args) {
        Object reply = ArrayExtensions.getOrNull(args, 0);
        if (kind == 0) {
            // The function is called even when the reply is missing or is not an object.
            target.invoke(MainActivity.asJsonObject(reply));
            return;
        }
        List<ChatUser> users = new ArrayList<>();
        // If the normalized value is not a JSONArray, the function receives an empty list.
        Object list = MainActivity.normalizeUsers(reply);
        if (list instanceof JSONArray) {
            JSONArray array = (JSONArray) list;
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Items that are not objects, and users without a name, are skipped without any
                // error.
                if (item == null) {
                    continue;
                }
                String username = item.optString("username", "");
                if (StringUtils.isBlank(username)) {
                    continue;
                }
                // snake_case keys come first, then camelCase, then the user name. A display name
                // that is blank after cleaning also falls back to the name.
                String displayName = MainActivity.cleanValue(item.optString("display_name", item.optString("displayName", username)));
                users.add(new ChatUser(username, StringUtils.isBlank(displayName) ? username : displayName,
                        item.optString("status", ""),
                        MainActivity.cleanValue(item.optString("status_text", item.optString("statusText", ""))),
                        MainActivity.cleanValue(item.optString("about", "")),
                        MainActivity.cleanValue(item.optString("avatar_url", item.optString("avatarUrl", ""))),
                        item.optString("last_seen", item.optString("lastSeen", "")), 0));
            }
        }
        target.invoke(users);
    }
}
