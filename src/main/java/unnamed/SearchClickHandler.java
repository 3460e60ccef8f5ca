/*
 * One listener class serves four search-related buttons, picked by kind. Toggle, query and exit
 * act on the open chat's inline search bar and filter state; the last kind swaps the main views
 * for the add-contacts page.
 */
package unnamed;

import android.view.View;

import org.json.JSONObject;

import ru.norlaza.MainActivity;

/**
 * Search buttons: 0 shows or hides the search line of the open chat, 1 searches the chat for the
 * typed text, 2 leaves the search and reloads the chat, 3 opens the add-contacts page.
 */
public final class SearchClickHandler implements View.OnClickListener {
    public final MainActivity activity;
    public final int kind;

    public SearchClickHandler(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                if (StringUtils.isBlank(activity.selectedChatUser)) {
                    activity.showToast("Сначала выберите чат");
                } else if (activity.messageSearchInlineContainer.getVisibility() == View.VISIBLE) {
                    // Closing reuses the kind 2 path, so hiding the bar and any filter reset
                    // happen in one place.
                    new SearchClickHandler(activity, 2).onClick(view);
                } else {
                    activity.messageSearchInlineContainer.setVisibility(View.VISIBLE);
                    activity.messageSearchInlineInput.requestFocus();
                }
                return;
            case 1: {
                // Trimmed first, so a query of only spaces counts as blank and sends nothing.
                String query = StringUtils.trim(activity.messageSearchInlineInput.getText().toString()).toString();
                if (StringUtils.isBlank(activity.selectedChatUser) || StringUtils.isBlank(query)) {
                    return;
                }
                try {
                    JSONObject request = new JSONObject().put("withUser", activity.selectedChatUser).put("query", query);
                    // The reply goes to MessageAckCallback kind 1, given the chat and query
                    // captured now, not as they may be when the reply arrives.
                    activity.socket.emit("search_messages", request, new MessageAckCallback(activity, activity.selectedChatUser, query, 1));
                } catch (org.json.JSONException e) {
                    activity.showToast("Не удалось выполнить поиск");
                }
                return;
            }
            case 2:
                activity.hideMessageSearchInline();
                // Only a filtered chat is reopened; otherwise closing just hides the bar.
                if (activity.filterEnabled) {
                    activity.filterEnabled = false;
                    activity.searchQuery2 = "";
                    activity.openChat(activity.selectedChatUser, true, null);
                }
                return;
            // Kind 3 and any other unlisted kind land here.
            default:
                // Old results and code views are cleared before the page shows.
                activity.addContactsResultText.setText("");
                activity.addContactsCodeContainer.removeAllViews();
                activity.headerContainer.setVisibility(View.GONE);
                activity.usersRecycler.setVisibility(View.GONE);
                activity.chatColumn.setVisibility(View.GONE);
                activity.addContactsPage.setVisibility(View.VISIBLE);
        }
    }
}
