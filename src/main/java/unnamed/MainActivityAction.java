/*
 * Callback that runs one of several MainActivity chat actions, chosen by kind. Kind 0 posts a list
 * update to the UI thread, kind 1 posts a handler for a server JSON response, and kind 2 opens a
 * chat with a user. Kind 3 starts or stops playback of a voice message, and any other kind opens a
 * message attachment in a screen chosen by its type. Every branch returns Unit.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import ru.norlaza.ImagePreviewActivity;
import ru.norlaza.MainActivity;
import ru.norlaza.PdfPreviewActivity;
import ru.norlaza.VideoPreviewActivity;
import ru.norlaza.model.ChatMessage;
import ru.norlaza.model.ChatUser;

public final class MainActivityAction implements Function1<Object, Object> {
    /**
     * Picks the branch in invoke; every value above 3 takes the attachment branch.
     */
    public final int kind;
    public final MainActivity activity;

    public MainActivityAction(MainActivity mainActivity, int kind) {
        this.kind = kind;
        activity = mainActivity;
    }

    @Override
    public final Object invoke(Object o) {
        int tmpKind = kind;
        Unit unit = Unit.INSTANCE;
        MainActivity tmpActivity = activity;
        // The argument must be a List, JSONObject, ChatUser or ChatMessage, matching the kind; a
        // wrong type fails on the cast.
        switch (tmpKind) {
            case 0:
                List list = (List) o;
                List reactions = MainActivity.REACTIONS;
                // getClass makes a null list fail here with NullPointerException before anything
                // is posted.
                list.getClass();
                // Posting through runOnUiThread keeps view updates on the main thread whichever
                // thread calls invoke.
                tmpActivity.runOnUiThread(new DispatchRunnable(tmpActivity, 15, list));

                return unit;
            case 1:
                JSONObject jsonObject = (JSONObject) o;
                List reactions2 = MainActivity.REACTIONS;
                tmpActivity.runOnUiThread(new ServerResponseHandler(jsonObject, tmpActivity, 4));

                return unit;
            case 2:
                ChatUser chatUser = (ChatUser) o;
                List reactions3 = MainActivity.REACTIONS;
                chatUser.getClass();
                // getClass above rejects a null user before the chat is opened.
                tmpActivity.openUserChat(chatUser);
                return unit;
            case 3:
                ChatMessage chatMessage = (ChatMessage) o;
                List reactions4 = MainActivity.REACTIONS;
                chatMessage.getClass();
                // currentPlayingPath holds the id of the message whose playback was last started,
                // set further down in this branch.
                Integer messageId = tmpActivity.currentPlayingPath;
                int id = chatMessage.getId();
                // Tapping the voice message that is playing stops it.
                if ((messageId != null && messageId.intValue() == id) && tmpActivity.mediaPlayer != null) {
                    // When the same message is chosen but its player is not playing, for example
                    // while it is still preparing, the code falls through and starts it again from
                    // scratch.
                    if (tmpActivity.mediaPlayer.isPlaying()) {
                        tmpActivity.stopPlayback();
                        return unit;
                    }
                }
                // A blank attachment URL only shows a toast; any playback already running is left
                // alone.
                if (StringUtils.isBlank(chatMessage.getAttachmentUrl())) {
                    tmpActivity.showToast("У голосового нет ссылки на файл");
                } else {
                    // Stops whatever is playing before a new player is created, so only one player
                    // is active.
                    tmpActivity.stopPlayback();
                    // normalizeUrl can still give a blank result, which gets its own toast.
                    String url = FileCache.normalizeUrl(chatMessage.getAttachmentUrl());
                    if (StringUtils.isBlank(url)) {
                        tmpActivity.showToast("Некорректная ссылка на голосовое");
                    } else {
                        MediaPlayer mp = new MediaPlayer();
                        try {
                            // Stored first, so a failure below releases this player through
                            // stopPlayback.
                            tmpActivity.mediaPlayer = mp;
                            tmpActivity.currentPlayingPath = chatMessage.getId();
                            // Resets this message's progress in the adapter to 0 before loading
                            // starts.
                            tmpActivity.messageAdapter.updateUploadProgress(chatMessage.getId(), 0);
                            mp.setAudioAttributes(new AudioAttributes.Builder()
                                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                                    .setUsage(AudioAttributes.USAGE_MEDIA)
                                    .build());
                            // FileCache's auth headers are sent with the stream request.
                            mp.setDataSource(tmpActivity, Uri.parse(url), FileCache.getAuthHeaders(tmpActivity));
                            mp.setOnPreparedListener(new PlaybackPreparedListener(mp, tmpActivity, 0));
                            mp.setOnCompletionListener(new PlaybackCompletionListener(tmpActivity));
                            mp.setOnErrorListener(new PlaybackErrorListener(tmpActivity));
                            // prepareAsync returns at once; PlaybackPreparedListener takes over
                            // when the player is ready, and the completion and error listeners
                            // handle the end of playback and failures.
                            mp.prepareAsync();
                        } catch (Exception ex) {
                            tmpActivity.showToast("Ошибка воспроизведения");
                            Log.e("MainActivity", "Playback error", ex);
                            tmpActivity.stopPlayback();
                        }
                    }
                }

                return unit;
            default:
                ChatMessage message = (ChatMessage) o;
                List reactions5 = MainActivity.REACTIONS;
                message.getClass();
                // The attachment branch first requires a non-blank URL, then a non-blank
                // normalized URL, with a separate toast for each failure.
                if (StringUtils.isBlank(message.getAttachmentUrl())) {
                    tmpActivity.showToast("У вложения нет ссылки");
                } else {
                    String rawUrl = FileCache.normalizeUrl(message.getAttachmentUrl());
                    if (StringUtils.isBlank(rawUrl)) {
                        tmpActivity.showToast("Некорректная ссылка на вложение");
                    } else {
                        // The MIME type is lowercased directly, so a null type fails with
                        // NullPointerException.
                        String mime = message.getAttachmentMimeType();
                        // Locale.ROOT keeps the lowercasing independent of the device language.
                        Locale locale = Locale.ROOT;
                        locale.getClass();
                        String lowerMime = mime.toLowerCase(locale);
                        lowerMime.getClass();
                        // The attachment kind comes from the MIME type, else from the name and URL.
                        boolean isPdf;
                        if (lowerMime.equals("application/pdf")) {
                            isPdf = true;
                        } else {
                            String combined = (message.getAttachmentName() + " " + message.getAttachmentUrl()).toLowerCase(locale);
                            combined.getClass();
                            // Name and URL are joined with a space and searched anywhere for
                            // ".pdf"; for example, the name "Report.PDF" with type
                            // "application/octet-stream" becomes "report.pdf …" and matches.
                            isPdf = StringUtils.contains(combined, ".pdf", false);
                        }
                        // PDF is tested before video and image, so a file named "clip.pdf" with
                        // type "video/mp4" still opens the PDF preview.
                        if (isPdf) {
                            String name = message.getAttachmentName();
                            tmpActivity.startActivity(new Intent(tmpActivity, PdfPreviewActivity.class).putExtra("extra_pdf_url", rawUrl).putExtra("extra_pdf_name", name));
                        } else {
                            String video = message.getAttachmentMimeType().toLowerCase(locale);
                            video.getClass();
                            boolean isVideo;
                            // Any video/ subtype counts as video; otherwise six common video
                            // extensions are looked for in the name and URL.
                            if (!SenderMatcher.startsWith(video, "video/", false)) {
                                String lower = (message.getAttachmentName() + " " + message.getAttachmentUrl()).toLowerCase(locale);
                                lower.getClass();
                                isVideo = StringUtils.contains(lower, ".mp4", false) || StringUtils.contains(lower, ".mov", false) || StringUtils.contains(lower, ".webm", false) || StringUtils.contains(lower, ".mkv", false) || StringUtils.contains(lower, ".3gp", false) || StringUtils.contains(lower, ".m4v", false);
                            } else {
                                isVideo = true;
                            }
                            if (isVideo) {
                                String videoName = message.getAttachmentName();
                                tmpActivity.startActivity(new Intent(tmpActivity, VideoPreviewActivity.class).putExtra("extra_video_url", rawUrl).putExtra("extra_video_name", videoName));
                            } else {
                                String image = message.getAttachmentMimeType().toLowerCase(locale);
                                image.getClass();
                                // Starts as true, so a MIME type under image/ skips the extension
                                // check.
                                boolean isImage = true;
                                if (!SenderMatcher.startsWith(image, "image/", false)) {
                                    String lowerImage = (message.getAttachmentName() + " " + message.getAttachmentUrl()).toLowerCase(locale);
                                    lowerImage.getClass();
                                    isImage = StringUtils.contains(lowerImage, ".jpg", false) || StringUtils.contains(lowerImage, ".jpeg", false) || StringUtils.contains(lowerImage, ".png", false) || StringUtils.contains(lowerImage, ".webp", false) || StringUtils.contains(lowerImage, ".gif", false) || StringUtils.contains(lowerImage, ".bmp", false);
                                }
                                if (isImage) {
                                    // The image preview receives only the URL, while the PDF and
                                    // video previews also receive the attachment name.
                                    tmpActivity.startActivity(new Intent(tmpActivity, ImagePreviewActivity.class).putExtra("extra_image_url", rawUrl));
                                } else {
                                    try {
                                        // A generic ACTION_VIEW intent is the fallback; if
                                        // startActivity throws, for example because no app can
                                        // open the URL, a toast is shown instead.
                                        tmpActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(rawUrl)));
                                    } catch (Exception exc) {
                                        tmpActivity.showToast("Не удалось открыть вложение");
                                    }
                                }
                            }
                        }
                    }
                }
                return unit;
        }
    }
}
