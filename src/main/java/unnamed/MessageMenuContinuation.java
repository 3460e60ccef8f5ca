/*
 * Builds and shows the action popup for a chat message when kind is 1, and returns Unit without
 * doing anything for every other kind. It first updates the activity's attachment selection. It
 * then collects the menu entries this message allows and lays them out as a row of icon buttons
 * above a row of reaction labels. Finally it measures that panel and places a focusable
 * PopupWindow beside the tapped view. Each button listener and each reaction listener receives the
 * same ValueHolder, which is given the PopupWindow only just before it is shown.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import ru.norlaza.MainActivity;
import ru.norlaza.R;
import ru.norlaza.model.ChatMessage;

/**
 * One three-argument callback whose meaning depends on kind. Kind 1 builds the message action
 * popup.
 */
public final class MessageMenuContinuation implements Function3<Object, Object, Object, Object> {
    /**
     * Selects the behaviour of invoke; only kind 1 does any work.
     */
    public final int kind;
    /**
     * For kind 1 this must be the MainActivity, otherwise the cast throws.
     */
    public final Object captured;

    public MessageMenuContinuation(int kind, Object captured) {
        this.kind = kind;
        this.captured = captured;
    }

    @Override
    public final Object invoke(Object arg, Object arg2, Object arg3) {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 1:
                MainActivity act = (MainActivity) this.captured;
                View view = (View) arg;
                ChatMessage message = (ChatMessage) arg2;
                // Arguments arrive as the anchor view, the message and an attachment URL that may
                // be null.
                String attachmentUrl = (String) arg3;

                List reactions = MainActivity.REACTIONS;

                // Fails fast with a NullPointerException if the view or the message is null.
                view.getClass();
                message.getClass();

                ArrayList menuOptions = new ArrayList();
                // A message counts as having an attachment only if its type is "file" and the URL
                // is non-null and not blank.
                boolean hasAttachment = attachmentUrl != null && !StringUtils.isBlank(attachmentUrl) && Intrinsics.areEqual(message.getType(), "file");
                if (hasAttachment) {
                    // hasAttachment already required a non-null URL, so the empty fallback is not
                    // taken here.
                    String safeUrl = attachmentUrl != null ? attachmentUrl : "";
                    LinkedHashSet selected = act.selectedAttachmentUrls;
                    String key = MainActivity.messageSignature(message);
                    // act.attachmentSelectionChatKey holds the key of the message the current selection belongs to.
                    // Opening the menu for another message clears the old selection first.
                    if (!Intrinsics.areEqual(act.attachmentSelectionChatKey, key)) {
                        selected.clear();
                        act.attachmentSelectionChatKey = key;
                    }
                    String normalized = FileCache.normalizeUrl(safeUrl);
                    // The normalized URL is added only if it is not blank either.
                    if (!StringUtils.isBlank(normalized)) {
                        selected.add(normalized);
                    }
                    // The selection is cleared only when the message signature changes. Opening
                    // the menu again on the same message therefore keeps the earlier URLs, and the
                    // set drops duplicates, before the whole set is passed to the adapter.
                    act.messageAdapter.updateAttachmentLoads(message, selected);
                } else {
                    // When the message has no usable attachment, the activity's chat state is
                    // reset instead of touching the selection.
                    act.resetChatState();
                }

                // Deleted messages skip edit, reply, forward, share and download, and get only the
                // delete entries added below.
                if (!MainActivity.isDeletedMessage(message)) {
                    // Edit is offered only on "message"-type entries with a positive id whose
                    // sender matches currentUsername.
                    if (SenderMatcher.matches(message.getFrom(), act.currentUsername) && Intrinsics.areEqual(message.getType(), "message") && message.getId() > 0) {
                        menuOptions.add(new MenuActionItem(R.drawable.ic_edit, "Редактировать", R.color.text_primary,
                                new MessageMenuAction(act, message, 0)));
                    }
                    // Reply, forward and share are offered on every non-deleted message. Their
                    // handlers differ only in the last constructor argument, 0, 1 or 2.
                    menuOptions.add(new MenuActionItem(R.drawable.ic_reply, "Ответить", R.color.text_primary,
                            new MessageActionHandler(hasAttachment, message, act, 0)));
                    menuOptions.add(new MenuActionItem(R.drawable.ic_forward, "Переслать пользователю", R.color.text_primary,
                            new MessageActionHandler(hasAttachment, message, act, 1)));
                    menuOptions.add(new MenuActionItem(R.drawable.ic_share, "Поделиться", R.color.text_primary,
                            new MessageActionHandler(hasAttachment, message, act, 2)));
                    // Download needs a "file" message with at least one valid attachment. This can
                    // hold even when hasAttachment is false, because that flag also depends on the
                    // URL passed in.
                    if (Intrinsics.areEqual(message.getType(), "file") && !MainActivity.getValidAttachments(message).isEmpty()) {
                        menuOptions.add(new MenuActionItem(R.drawable.ic_download, "Скачать на телефон", R.color.text_primary,
                                new MessageActionHandler(hasAttachment, message, act, 3)));
                    }
                }
                // "Delete for me" is added for every message, deleted or not. The option list is
                // therefore never empty, and kind 1 always reaches the popup code.
                menuOptions.add(new MenuActionItem(R.drawable.ic_delete_me, "Удалить у себя", R.color.text_secondary,
                        new MessageMenuAction(act, message, 1)));
                // "Delete for everyone" uses the same sender match and positive-id rule as edit,
                // but has no type check and is also offered on deleted messages.
                if (SenderMatcher.matches(message.getFrom(), act.currentUsername) && message.getId() > 0) {
                    menuOptions.add(new MenuActionItem(R.drawable.ic_delete_all, "Удалить у всех", R.color.danger,
                            new MessageMenuAction(act, message, 2)));
                }

                if (!menuOptions.isEmpty()) {
                    // Created empty and handed to every button and reaction listener. It receives
                    // the PopupWindow only just before showAtLocation, once the window exists.
                    ValueHolder popupHolder = new ValueHolder();

                    LinearLayout summaryPanel = new LinearLayout(act);
                    // Orientation 1 is vertical, so the buttons row sits above the reactions row.
                    // The panel has 6dp padding on every side.
                    summaryPanel.setOrientation(1);
                    summaryPanel.setPadding(act.dpToPx(6), act.dpToPx(6), act.dpToPx(6), act.dpToPx(6));
                    summaryPanel.setBackgroundResource(R.drawable.bg_menu);

                    LinearLayout buttonsRow = new LinearLayout(act);
                    // Orientation 0 is horizontal, gravity 16 centres children vertically, and -2
                    // makes both dimensions wrap their content.
                    buttonsRow.setOrientation(0);
                    buttonsRow.setGravity(16);
                    buttonsRow.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));

                    Iterator menuIterator = menuOptions.iterator();
                    while (menuIterator.hasNext()) {
                        Object item = menuIterator.next();
                        MenuActionItem menuEntry = (MenuActionItem) item;

                        int colorRes = menuEntry.colorRes;
                        String categoryTitle = menuEntry.title;
                        int color = act.getColor(colorRes);
                        ImageButton actionButton = new ImageButton(act);
                        // Each icon button is a 34dp square with a 4dp end margin and 8dp padding
                        // on each side, which leaves an 18dp area for the tinted icon.
                        ViewGroup.MarginLayoutParams actionLayoutParams = new LinearLayout.LayoutParams(act.dpToPx(34), act.dpToPx(34));
                        actionLayoutParams.setMarginEnd(act.dpToPx(4));
                        actionButton.setLayoutParams(actionLayoutParams);
                        actionButton.setBackgroundResource(android.R.color.transparent);
                        actionButton.setImageResource(menuEntry.iconRes);
                        actionButton.setImageTintList(ColorStateList.valueOf(color));
                        actionButton.setContentDescription(categoryTitle);

                        // Tooltips exist only from API 26; older devices get just the content
                        // description.
                        if (Build.VERSION.SDK_INT >= 26) {
                            actionButton.setTooltipText(categoryTitle);
                        }
                        actionButton.setPadding(act.dpToPx(8), act.dpToPx(8), act.dpToPx(8), act.dpToPx(8));
                        actionButton.setOnClickListener(new DismissPopupClickListener(hasAttachment, popupHolder, menuEntry));
                        buttonsRow.addView(actionButton);
                    }
                    LinearLayout reactionsRow = new LinearLayout(act);
                    reactionsRow.setOrientation(0);
                    reactionsRow.setGravity(16);
                    LinearLayout.LayoutParams reactionLayoutParams = new LinearLayout.LayoutParams(-2, -2);
                    reactionLayoutParams.topMargin = act.dpToPx(4);
                    reactionsRow.setLayoutParams(reactionLayoutParams);
                    // One reaction label is made per entry of MainActivity.REACTIONS, in list
                    // order. Each is a 34dp square TextView with centred text (gravity 17) at 14sp
                    // and a 2dp end margin.
                    Iterator reactionIterator = MainActivity.REACTIONS.iterator();
                    while (reactionIterator.hasNext()) {
                        String reactionText = (String) reactionIterator.next();
                        TextView reactionView = new TextView(act);
                        ViewGroup.MarginLayoutParams reactionItemParams = new LinearLayout.LayoutParams(act.dpToPx(34), act.dpToPx(34));
                        reactionItemParams.setMarginEnd(act.dpToPx(2));
                        reactionView.setLayoutParams(reactionItemParams);
                        reactionView.setGravity(17);
                        reactionView.setText(reactionText);
                        reactionView.setTextSize(14.0f);
                        reactionView.setContentDescription("Реакция " + reactionText);

                        if (Build.VERSION.SDK_INT >= 26) {
                            reactionView.setTooltipText(reactionView.getContentDescription());
                        }
                        reactionView.setOnClickListener(new ReactionClickListener(hasAttachment, popupHolder, act, message, reactionText));
                        reactionsRow.addView(reactionView);
                    }
                    summaryPanel.addView(buttonsRow);
                    summaryPanel.addView(reactionsRow);
                    // Size 0 with mode 0 is UNSPECIFIED, so the panel reports its natural size
                    // before any window holds it.
                    summaryPanel.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                    int panelWidth = summaryPanel.getMeasuredWidth();
                    // The measured width is raised to at least 120dp and the height to at least
                    // 72dp. These raised values, not the measured ones, drive the placement below.
                    int panelHorizontalOffset = act.dpToPx(120);
                    if (panelWidth < panelHorizontalOffset) {
                        panelWidth = panelHorizontalOffset;
                    }
                    int panelHeight = summaryPanel.getMeasuredHeight();
                    panelHorizontalOffset = act.dpToPx(72);
                    if (panelHeight < panelHorizontalOffset) {
                        panelHeight = panelHorizontalOffset;
                    }
                    // The window wraps its content and takes focus. The panel draws its own
                    // bg_menu background, so the window background is transparent colour 0.
                    PopupWindow popupWindow = new PopupWindow(summaryPanel, -2, -2, true);
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                    popupWindow.setElevation((float) act.dpToPx(8));
                    int[] anchorLocation = new int[2];
                    view.getLocationOnScreen(anchorLocation);
                    int anchorLeft = anchorLocation[0];
                    int anchorTop = anchorLocation[1];
                    int anchorWidth = view.getWidth();
                    int anchorHeight = view.getHeight();
                    int screenWidth = act.getResources().getDisplayMetrics().widthPixels;
                    int screenHeight = act.getResources().getDisplayMetrics().heightPixels;
                    int margin = act.dpToPx(8);
                    int verticalGap = act.dpToPx(6);
                    // Centres the panel over the anchor before the bounds are applied. For
                    // example, anchor left 40, anchor width 100 and panel width 300 give 40 + (100
                    // - 300) / 2 = -60. The bounds passed to RangeUtils.coerceIn are margin and
                    // screenWidth - panelWidth - margin, and the upper one is raised to margin
                    // when it would be smaller.
                    int proposedX = RangeUtils.coerceIn(anchorLeft + ((anchorWidth - panelWidth) / 2), margin, screenWidth - panelWidth - margin < margin ? margin : screenWidth - panelWidth - margin);
                    // Show the panel above the anchor, or below it when there is no room above.
                    int proposedY = anchorTop - panelHeight - verticalGap;
                    if (proposedY < margin) {
                        // Falls back to just below the anchor, then caps y so the panel ends at
                        // least margin above the screen bottom. For example, screenHeight 2000,
                        // panelHeight 300 and margin 24 cap y at 1676. The cap never drops below
                        // margin, so a very tall panel starts at margin.
                        proposedY = anchorTop + anchorHeight + verticalGap;
                        int maxY = screenHeight - panelHeight - margin;
                        if (maxY < margin) {
                            maxY = margin;
                        }
                        if (proposedY > maxY) {
                            proposedY = maxY;
                        }
                    }
                    popupHolder.value = popupWindow;
                    // 8388659 is Gravity.TOP | Gravity.START, so x and y are offsets from the
                    // decor view's top-start corner.
                    popupWindow.showAtLocation(act.getWindow().getDecorView(), 8388659, proposedX, proposedY);
                }
                return unit;
            default:
                return unit;
        }
    }
}
