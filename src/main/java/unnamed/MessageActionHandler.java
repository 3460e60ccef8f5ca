/*
 * Runs one action on a chat message, chosen by kind: 0 sets up a reply, 1 opens a dialog to
 * forward to another chat user, 2 shares the message as plain text through the system chooser, and
 * 3 queues its attachments in DownloadManager. Every action first passes flag, message and
 * activity to MainActivity.filterSelectedAttachments and stops quietly when that returns null.
 * Results reach the user as MainActivity state, views, dialogs, intents or toasts. invoke returns
 * Unit in every case.
 */
package unnamed;

import androidx.appcompat.app.AlertDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import ru.norlaza.MainActivity;
import ru.norlaza.R;
import ru.norlaza.model.ChatAttachment;
import ru.norlaza.model.ChatMessage;
import ru.norlaza.model.ChatUser;

/**
 * Callers choose the action through kind and pass the same message, activity and flag for every
 * kind.
 */
public final class MessageActionHandler implements Function0<Object> {
   /**
    * Holds the ChatMessage and second holds the MainActivity. Both are typed Object and cast back
    * inside each case of invoke.
    */
   public final Object first;
   public final Object second;
   public final boolean flag;
   public final int kind;

   /**
    * The message and activity go into the Object fields first and second, so the constructor is
    * the only place their types are fixed.
    */
   public MessageActionHandler(boolean flag, ChatMessage message, MainActivity activity, int kind) {
      this.kind = kind;
      this.flag = flag;
      this.first = message;
      this.second = activity;
   }

   @Override
   public final Object invoke() {
      // Used only as the loop position over attachments in case 3.
      int index = 0;
      Unit unit = Unit.INSTANCE;
      // A kind outside 0 to 3 does nothing and still returns Unit.
      switch (kind) {
         case 0: {
            ChatMessage message = (ChatMessage)first;
            MainActivity activity = (MainActivity)second;
            // A null result means there is nothing to reply to, so the case ends without touching
            // the composer.
            ChatMessage target = MainActivity.filterSelectedAttachments(flag, message, activity);
            if (target != null) {
               // A deleted message only gets a toast, and the reply fields on the activity keep
               // their previous values.
               if (MainActivity.isDeletedMessage(target)) {
                  activity.showToast("\u041d\u0430 \u0443\u0434\u0430\u043b\u0435\u043d\u043d\u043e\u0435 \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 \u043d\u0435\u043b\u044c\u0437\u044f \u043e\u0442\u0432\u0435\u0442\u0438\u0442\u044c");
               } else {
                  // Reply count and preview are reset before the new target is stored, so nothing
                  // from an earlier reply is kept.
                  activity.replyCount = 0;
                  activity.replyPreview = "";
                  activity.replyTarget = target;
                  TextView authorView = activity.replyComposerAuthor;
                  authorView.setText(activity.resolveDisplayName(target.getFrom()));
                  TextView textView = activity.replyComposerText;
                  textView.setText(MainActivity.messagePreview(target));
                  View container = activity.replyComposerContainer;
                  // Visibility 0 is View.VISIBLE, which shows the reply composer filled in by the
                  // two lines above.
                  container.setVisibility(0);
                  TextView input = activity.messageInput;
                  input.setHint("\u0421\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435");
               }
            }

            return unit;
         }
         case 1: {
            ChatMessage message = (ChatMessage)first;
            MainActivity activity = (MainActivity)second;
            ChatMessage target = MainActivity.filterSelectedAttachments(flag, message, activity);
            if (target != null) {
               // Everyone except the current user can receive the forwarded message
               ArrayList candidates = new ArrayList();
               // A user is left out when SenderMatcher.matches pairs its username with
               // activity.currentUsername.
               for (Object user : activity.chatUsers) {
                  if (!SenderMatcher.matches(((ChatUser)user).getUsername(), activity.currentUsername)) {
                     candidates.add(user);
                  }
               }

               if (candidates.isEmpty()) {
                  activity.showToast("\u041d\u0435\u0442 \u0434\u043e\u0441\u0442\u0443\u043f\u043d\u044b\u0445 \u043f\u043e\u043b\u0443\u0447\u0430\u0442\u0435\u043b\u0435\u0439");
               } else {
                  // Labels are added in candidate order, so the position of a label in the dialog
                  // equals the position of its user in candidates, which the click listener
                  // receives.
                  ArrayList labels = new ArrayList(candidates.size());
                  int size = candidates.size();
                  int i = 0;
                  while (i < size) {
                     Object element = candidates.get(i);
                     i++;
                     ChatUser user = (ChatUser)element;
                     String label = user.getDisplayName();
                     // When the display name is blank, the username is shown instead.
                     if (StringUtils.isBlank(label)) {
                        label = user.getUsername();
                     }

                     labels.add(label);
                  }

                  String[] labelArray = (String[])labels.toArray(new String[0]);
                  // This one color is used for the adapter's row text and for the negative
                  // button's text below.
                  int color = activity.getColor(R.color.text_primary);
                  RecipientAdapter adapter = new RecipientAdapter(activity, labelArray, color);
                  AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_Norlaza_Dialog);
                  builder.setTitle("\u041f\u0435\u0440\u0435\u0441\u043b\u0430\u0442\u044c \u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u0435\u043b\u044e");
                  ForwardRecipientClickListener listener = new ForwardRecipientClickListener(activity, target, candidates);
                  builder.setAdapter(adapter, listener);
                  // With a null listener the cancel button only dismisses the dialog.
                  builder.setNegativeButton("\u041e\u0442\u043c\u0435\u043d\u0430", null);
                  AlertDialog dialog = builder.create();
                  dialog.show();
                  // The button views are read from the dialog after show(). Either one may be
                  // null, so each is checked before styling.
                  View positive = dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE);
                  if (positive != null) {
                     positive.setBackgroundResource(R.drawable.bg_button);
                  }

                  TextView negative = dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE);
                  if (negative != null) {
                     negative.setTextColor(color);
                  }
               }
            }

            return unit;
         }
         case 2: {
            ChatMessage message = (ChatMessage)first;
            MainActivity activity = (MainActivity)second;
            ChatMessage target = MainActivity.filterSelectedAttachments(flag, message, activity);
            if (target != null) {
               String author = activity.resolveDisplayName(target.getFrom());
               String type = target.getType();
               String body;
               // A voice message shares its normalized URL, or the fallback text when that URL is
               // blank.
               if (IdMatcher.areEqual(type, "voice")) {
                  body = FileCache.normalizeUrl(target.getAttachmentUrl());
                  if (StringUtils.isBlank(body)) {
                     body = "Voice message";
                  }
               } else if (IdMatcher.areEqual(type, "file")) {
                  // Each attachment contributes its name and normalized URL, one per line,
                  // skipping blank values.
                  Iterable attachments = target.getAttachments();
                  ArrayList parts = new ArrayList();
                  Iterator iterator = attachments.iterator();
                  while (iterator.hasNext()) {
                     // Each attachment adds at most two lines, its name and its normalized URL.
                     // For example, name "a.pdf" with a blank URL adds only "a.pdf".
                     String[] pair = new String[2];
                     ChatAttachment attachment = (ChatAttachment)iterator.next();
                     pair[0] = attachment.getFileName();
                     pair[1] = FileCache.normalizeUrl(attachment.getUrl());
                     Iterable values = CollectionUtils.listOf(pair);
                     ArrayList nonBlank = new ArrayList();
                     for (Object value : values) {
                        if (!StringUtils.isBlank((String)value)) {
                           nonBlank.add(value);
                        }
                     }

                     parts.addAll(nonBlank);
                  }

                  // Older messages keep a single attachment on the message itself
                  if (parts.isEmpty()) {
                     Iterable values = CollectionUtils.listOf(new String[]{target.getAttachmentName(), FileCache.normalizeUrl(target.getAttachmentUrl())});
                     parts = new ArrayList();
                     for (Object value : values) {
                        if (!StringUtils.isBlank((String)value)) {
                           parts.add(value);
                        }
                     }
                  }

                  // Two attachments that each have a name and a URL give four lines joined by
                  // newlines. With no parts the body is blank and only the author is left for
                  // sharing.
                  body = CollectionUtils.joinToString(parts, "\n", null, null, null, 62);
               } else {
                  // MainActivity.cleanValue prepares the text used as the body for every type that
                  // is neither voice nor file.
                  body = MainActivity.cleanValue(target.getText());
               }

               // Author and body are joined with ":\n", so X and Y give "X:\nY". If one of them is
               // blank, only the other remains, with no separator.
               Iterable values = CollectionUtils.listOf(new String[]{author, body});
               ArrayList nonBlank = new ArrayList();
               for (Object value : values) {
                  if (!StringUtils.isBlank((String)value)) {
                     nonBlank.add(value);
                  }
               }

               String shareText = CollectionUtils.joinToString(nonBlank, ":\n", null, null, null, 62);
               // The text is blank only when author and body are both blank. Then a toast is shown
               // and no intent is sent.
               if (StringUtils.isBlank(shareText)) {
                  activity.showToast("\u041d\u0435\u0447\u0435\u0433\u043e \u043f\u0435\u0440\u0435\u0441\u044b\u043b\u0430\u0442\u044c");
               } else {
                  // An ACTION_SEND intent with a text/plain type and EXTRA_TEXT is wrapped in a
                  // chooser, so the user picks the app that receives it.
                  Intent sendIntent = new Intent("android.intent.action.SEND");
                  sendIntent.setType("text/plain");
                  sendIntent.putExtra("android.intent.extra.TEXT", shareText);
                  activity.startActivity(Intent.createChooser(sendIntent, "\u041f\u0435\u0440\u0435\u0441\u043b\u0430\u0442\u044c \u0447\u0435\u0440\u0435\u0437"));
               }
            }

            return unit;
         }
         case 3: {
            ChatMessage message = (ChatMessage)first;
            MainActivity activity = (MainActivity)second;
            ChatMessage target = MainActivity.filterSelectedAttachments(flag, message, activity);
            if (target != null) {
               // An empty list from getValidAttachments gives a single toast, and no request is
               // built.
               ArrayList attachments = MainActivity.getValidAttachments(target);
               if (attachments.isEmpty()) {
                  activity.showToast("No attachments to download");
               } else {
                  int size = attachments.size();
                  // index is advanced right after reading the element, so the continue on a blank
                  // URL still moves on to the next attachment.
                  while (index < size) {
                     Object element = attachments.get(index);
                     index++;
                     ChatAttachment attachment = (ChatAttachment)element;
                     String normalizedUrl = FileCache.normalizeUrl(attachment.getUrl());
                     // A blank URL skips only this attachment, with a toast, and the loop carries
                     // on with the rest.
                     if (StringUtils.isBlank(normalizedUrl)) {
                        activity.showToast("Invalid file URL");
                        continue;
                     }

                     String fileName = attachment.getFileName();
                     if (StringUtils.isBlank(fileName)) {
                        // A missing name falls back to the last path segment of the URL. When
                        // there is no segment, it becomes "file_" plus the current time in
                        // milliseconds.
                        fileName = Uri.parse(normalizedUrl).getLastPathSegment();
                        if (fileName == null) {
                           fileName = "file_" + System.currentTimeMillis();
                        }
                     }

                     String base = StringUtils.trim(fileName).toString();
                     // A name made only of whitespace, such as "   ", is blank after trimming and
                     // also gets the timestamped name.
                     if (StringUtils.isBlank(base)) {
                        base = "file_" + System.currentTimeMillis();
                     }

                     // Replace characters that are not allowed in file names
                     Pattern pattern = Pattern.compile("[\\\\/:*?\"<>|]");
                     // Each forbidden character becomes an underscore, so "a:b/c.txt" becomes
                     // "a_b_c.txt". That safe name is used for the title and for the destination
                     // file.
                     String safeName = pattern.matcher(base).replaceAll("_");
                     DownloadManager.Request request = new DownloadManager.Request(Uri.parse(normalizedUrl));
                     request.setTitle(safeName);
                     request.setDescription("Downloading file from chat");
                     request.setNotificationVisibility(1);
                     request.setAllowedOverMetered(true);
                     request.setAllowedOverRoaming(true);
                     String mimeType = attachment.getMimeType();
                     if (StringUtils.isBlank(mimeType)) {
                        // Attachments with no MIME type are downloaded as generic binary data.
                        mimeType = "application/octet-stream";
                     }

                     request.setMimeType(mimeType);
                     // DownloadManager issues its own request, so the headers from
                     // FileCache.getAuthHeaders must be added here.
                     for (Map.Entry header : (Set<Map.Entry>)FileCache.getAuthHeaders(activity).entrySet()) {
                        request.addRequestHeader((String)header.getKey(), (String)header.getValue());
                     }

                     // Fall back to the app's own downloads folder when the public one is unavailable
                     try {
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, safeName);
                     } catch (Exception e) {
                        request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, safeName);
                     }

                     Object result;
                     // Enqueue failures are caught and wrapped in a FailureResult instead of thrown, so the
                     // loop moves on to the next attachment.
                     try {
                        // "download" is the system service name for DownloadManager. enqueue
                        // returns the request id as a long, which is boxed into result.
                        Object systemService = activity.getSystemService("download");
                        result = ((DownloadManager)systemService).enqueue(request);
                     } catch (Throwable e) {
                        result = new FailureResult(e);
                     }

                     // A successful enqueue shows "Download started" once for each attachment.
                     if (!(result instanceof FailureResult)) {
                        ((Number)result).longValue();
                        activity.showToast("Download started");
                     }

                     // ResultHelper.exceptionOrNull gives the Throwable inside a FailureResult, so
                     // only a failed enqueue reaches this toast.
                     if (ResultHelper.exceptionOrNull(result) != null) {
                        activity.showToast("Could not start download");
                     }
                  }

                  // Shown only when there is more than one attachment. The number is
                  // attachments.size(), so it counts every entry in the list.
                  if (attachments.size() > 1) {
                     activity.showToast("Started downloading " + attachments.size() + " files");
                  }
               }
            }

            return unit;
         }
         default:
            return unit;
      }
   }
}
