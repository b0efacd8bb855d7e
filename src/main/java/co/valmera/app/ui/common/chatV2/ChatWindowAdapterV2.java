/*
 * Displays a chat conversation in a RecyclerView. For each message it picks a text row or a
 * multimedia row, and places the message on the right when the current user sent it, on the left
 * otherwise. The adapter edits one message list that keeps the newest message at index 0, where
 * addMessage inserts, and requests a rebind after each change. Binding derives a row's look from
 * that list plus shared state: the unread count, the selected ids, the chat type, and the
 * neighbour at position + 1. Link previews and attachment downloads finish later, through
 * callbacks that store their results and trigger a rebind.
 */
package co.valmera.app.ui.common.chatV2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.chatV2.MessageStatus;
import co.valmera.app.data.model.chatV2.MessageV2;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.common.pdfview.PdfViewerActivity;
import co.valmera.app.utils.ChatConstants;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.FileUtils;
import co.valmera.app.utils.ImageLoader;
import co.valmera.cef.R;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import shared.app.core.ui.base.chat.presenter.ChatHost;
import shared.app.core.ui.base.chat.presenter.ChatHelper;
import shared.app.core.ui.base.download.callback.DownloadCallback;
import shared.app.core.utils.AttachmentFileResolver;
import shared.app.core.utils.DeeplinkNavigator;
import shared.app.core.utils.LinkMetaCache;
import shared.app.core.utils.linkpreview.LinkMeta;
import shared.app.core.utils.linkpreview.LinkMetaCallback;
import shared.app.core.utils.linkpreview.LinkMetaFetcher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChatWindowAdapterV2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Shared by reference with whoever passed it to the constructor. Index 0 holds the newest
     * message, and position + 1 during binding is the next older one.
     */
    public ArrayList<MessageV2> messages;
    /**
     * Ids of the messages to highlight. setSelectedIds replaces the list and clearSelection
     * empties it; both rebind every row.
     */
    public List<Integer> selectedMessageIds = new ArrayList<>();
    /**
     * Read once in the constructor. Every bind compares message.getUserId() against it to choose
     * the right or left side.
     */
    public int currentUserId;
    /**
     * The number of unread messages, not a row index; the marker goes on row unreadPosition - 1.
     * Both -1 and 0 mean no marker, because binding requires a value above 0.
     */
    public int unreadPosition = -1;
    /**
     * One fetcher serves the link previews of every row.
     */
    public LinkMetaFetcher linkMetaFetcher;
    public ChatConstants.ChatType chatType;
    /**
     * Optional. When it is null, a download tap made without storage permission does nothing.
     */
    public PermissionRequester permissionListener;
    public ChatHelper<ChatHost> chatHelper;

    /**
     * chatHelper must be non-null, since the current user id is read from it here. The messages
     * list is kept as given, so the caller and the adapter edit the same list.
     */
    public ChatWindowAdapterV2(Context context, ArrayList<MessageV2> messages, ChatConstants.ChatType chatType,
                               ChatHelper<ChatHost> chatHelper) {
        this.context = context;
        this.messages = messages;
        linkMetaFetcher = new LinkMetaFetcher();
        this.chatType = chatType;
        this.chatHelper = chatHelper;
        this.currentUserId = chatHelper.getCurrentUserId();
    }

    /**
     * Sets 0 rather than -1; either value hides the marker, because binding requires
     * unreadPosition > 0.
     */
    public void clearUnreadMarker() {
        this.unreadPosition = 0;
        notifyDataSetChanged();
    }

    /**
     * Throws for positions outside the list, like ArrayList.get.
     */
    public MessageV2 getItem(int position) {
        return messages.get(position);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Message types 1 and -1 use the text layout (1011), all others the multimedia layout (1022)
        return messages.get(position).getMessageType() == 1 || messages.get(position).getMessageType() == -1 ? 1011 : 1022;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The view type recorded when the holder was created decides which bind method casts it.
        // The 1011 here must therefore match the value from getItemViewType, or the cast fails.
        if (holder.getItemViewType() == 1011)
            bindTextHolder(holder, position);
        else
            bindMultimediaHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Rows are inflated without attaching to the parent; RecyclerView attaches them itself.
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == 1011) {
            View viewText = inflater.inflate(R.layout.layout_chat_message_item, parent, false);
            viewHolder = new ViewHolderText(viewText);
        } else {
            View viewMultimedia = inflater.inflate(R.layout.layout_chat_message_multimedia_item, parent, false);
            viewHolder = new ViewHolderMultimedia(viewMultimedia);
        }
        return viewHolder;
    }

    /**
     * A null deeplink is ignored. This lets click handlers pass on whatever the message carries
     * without checking it first.
     */
    public final void handleDeeplink(DeeplinkModel deeplink, Context context) {
        if (deeplink != null) {
            DeeplinkNavigator.INSTANCE.openDeeplink(context, deeplink, null);
        }
    }

    /**
     * Matches the locally created message by its identifier key, ignoring case, and stops at the
     * first match. Messages without a key are never matched. The server id is copied in before
     * saveAttachmentPath runs, so the local file path is stored under the server id that later
     * binds look up.
     */
    public void updateSentMessage(MessageV2 message) {
        for (int i = 0; i < messages.size(); i++) {
            MessageV2 item = messages.get(i);
            // A message with no match in the list is silently ignored, and no row is rebound.
            if (item.getMessageIdentifierKey() != null && message.getMessageIdentifierKey() != null && item.getMessageIdentifierKey().equalsIgnoreCase(message.getMessageIdentifierKey())) {
                item.setMessageId(message.getMessageId());
                item.setMessageStatus(MessageStatus.SENT.getStatus());
                item.setMessageTime(message.getMessageTime());
                // Only type 2 messages whose server reply has a non-empty URL take the new URL and
                // have their local path remembered.
                if (item.getMessageType() == 2 && !TextUtils.isEmpty(message.getMessageAttachmentUrl())) {
                    item.setMessageAttachmentUrl(message.getMessageAttachmentUrl());
                    if (item.getMessageAttachmentLocalPath() != null && !TextUtils.isEmpty(item.getMessageAttachmentLocalPath())) {
                        chatHelper.saveAttachmentPath(item.getMessageId(), item.getMessageAttachmentLocalPath());
                    }
                }
                // Only the matched row is rebound, not the whole list.
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Empties the shared list in place, so the caller's list is emptied too.
     */
    public void clearMessages() {
        messages.clear();
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedMessageIds.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the content in place rather than swapping the list, so the reference shared with
     * the caller stays valid. A zero or negative unreadCount leaves the previous unreadPosition
     * unchanged.
     */
    public void showMessages(ArrayList<MessageV2> newList, int unreadCount) {
        messages.clear();
        messages.addAll(newList);
        if (unreadCount > 0)
            this.unreadPosition = unreadCount;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds a text row from the message and its neighbour, because recycled holders still carry
     * the state of their previous message. The text must be set before bindLinkPreview runs, since
     * the preview reads links from the text view.
     */
    public final void bindTextHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolderText viewHolder = (ViewHolderText) holder;
        final MessageV2 message = messages.get(position);

        // Example: unreadCount 3 gives unreadPosition 3, so the row at position 2 shows "3 unread
        // messages" and every other row hides the label.
        if (unreadPosition > 0 && unreadPosition - 1 == position) {
            viewHolder.tv_unread_count.setText(String.format(Locale.getDefault(),"%d unread messages", unreadPosition));
            viewHolder.tv_unread_count.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_unread_count.setVisibility(View.GONE);
        }

        // Own messages use the right bubble. The left one is hidden, so a recycled row never shows
        // both sides.
        if (message.getUserId() == currentUserId) {
            viewHolder.message_layout_left.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(message.getMessageText())) {
                viewHolder.message_right.setText(message.getMessageText().trim());
                if (message.getDeeplink() != null) {
                    // The listener goes on the text itself, and only when the message carries a
                    // deeplink. Otherwise the listener is removed, so a recycled row cannot open
                    // another message's link.
                    viewHolder.message_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleDeeplink(message.getDeeplink(), context);
                        }
                    });
                } else {
                    viewHolder.message_right.setOnClickListener(null);
                }
            }

            // Runs after setText, because bindLinkPreview scans the URL spans currently on
            // message_right.
            bindLinkPreview(viewHolder, true);

            viewHolder.time_right.setText(chatHelper.formatMessageTime(message.getMessageTime()));
            viewHolder.message_layout_right.setVisibility(View.VISIBLE);

            // The sent-status icon appears only for messages still marked NOT_SENT.
            if (message.getMessageStatus() == MessageStatus.NOT_SENT.getStatus()) {
                viewHolder.ivSentStatus.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivSentStatus.setVisibility(View.GONE);
            }

            // The seen label can appear only at position 0, the newest message, and only once that
            // message is marked READ.
            if (position == 0 && message.getMessageStatus() == MessageStatus.READ.getStatus()) {
                viewHolder.tvSeenRight.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvSeenRight.setVisibility(View.GONE);
            }
        } else {
            viewHolder.message_layout_right.setVisibility(View.GONE);

            ImageLoader.loadProfileImage(viewHolder.ivUserImage, message.getUserImageUrl(), message.getUserName());
            // This visibility is provisional: the grouping block further down sets the sender
            // label again for every row.
            if (!TextUtils.isEmpty(message.getUserName())) {
                viewHolder.tvSenderLeft.setVisibility(View.VISIBLE);
                viewHolder.tvSenderLeft.setText(message.getUserName());
            } else {
                viewHolder.tvSenderLeft.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(message.getMessageText())) {
                viewHolder.message_left.setText(message.getMessageText().trim());

                if (message.getDeeplink() != null) {
                    viewHolder.message_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleDeeplink(message.getDeeplink(), context);
                        }
                    });
                } else {
                    viewHolder.message_left.setOnClickListener(null);
                }
            }

            // The left-side preview reads message_left, so it too must follow the text assignment
            // above.
            bindLinkPreview(viewHolder, false);

            viewHolder.time_left.setText(chatHelper.formatMessageTime(message.getMessageTime()));
            viewHolder.message_layout_left.setVisibility(View.VISIBLE);
        }

        // The date header is hidden when the next older message has the same formatted date, so
        // one header sits at each day boundary. For example, two messages that both format to the
        // same day show the header only on the older one.
        viewHolder.date.setText(chatHelper.formatMessageDate(message.getMessageTime()));
        if (position != messages.size() - 1) {
            MessageV2 nextMessage = messages.get(position + 1);

            if (chatHelper.formatMessageDate(message.getMessageTime()).equals(chatHelper.formatMessageDate(nextMessage.getMessageTime()))) {
                viewHolder.date.setVisibility(View.GONE);
            } else {
                viewHolder.date.setVisibility(View.VISIBLE);
            }

            // Consecutive messages from the same other user drop the name and avatar. In group
            // chats the avatar becomes INVISIBLE, so the bubble keeps its indent; in one-to-one
            // chats both are always GONE.
            if (nextMessage.getUserId() == message.getUserId() && message.getUserId() != currentUserId) {
                if (chatType == ChatConstants.ChatType.ONE_2_ONE) {
                    viewHolder.ivUserImage.setVisibility(View.GONE);
                } else {
                    viewHolder.ivUserImage.setVisibility(View.INVISIBLE);
                }
                viewHolder.tvSenderLeft.setVisibility(View.GONE);
            } else {
                if (chatType == ChatConstants.ChatType.ONE_2_ONE) {
                    viewHolder.tvSenderLeft.setVisibility(View.GONE);
                    viewHolder.ivUserImage.setVisibility(View.GONE);
                } else {
                    viewHolder.tvSenderLeft.setVisibility(View.VISIBLE);
                    viewHolder.ivUserImage.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // The last row, the oldest one loaded, has no older neighbour to compare with. Its
            // header is therefore always shown, and grouping falls back to the chat-type default.
            if (chatType == ChatConstants.ChatType.ONE_2_ONE) {
                viewHolder.tvSenderLeft.setVisibility(View.GONE);
                viewHolder.ivUserImage.setVisibility(View.GONE);
            } else {
                viewHolder.tvSenderLeft.setVisibility(View.VISIBLE);
                viewHolder.ivUserImage.setVisibility(View.VISIBLE);
            }
            viewHolder.date.setVisibility(View.VISIBLE);
        }

        // View.setForeground is available on every view only from API 23, so older devices mark
        // the selection through the background instead. Both branches also reset to transparent,
        // to clear a highlight left by a recycled row.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (selectedMessageIds.contains(message.getMessageId())) {
                viewHolder.itemView.setForeground(new ColorDrawable(ContextCompat.getColor(context, R.color.colorControlActivated)));
            } else {
                viewHolder.itemView.setForeground(new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)));
            }
        } else {
            if (selectedMessageIds.contains(message.getMessageId())) {
                viewHolder.itemView.setBackground(new ColorDrawable(ContextCompat.getColor(context, R.color.colorControlActivated)));
            } else {
                viewHolder.itemView.setBackground(new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)));
            }
        }
    }

    /**
     * Adds to the end of the list, where the older messages sit, and rebinds everything.
     */
    public void appendMessages(ArrayList<MessageV2> list) {
        messages.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Collects the matches first and removes them afterwards, because removing during the loop
     * over messages would break the iteration. Rebinds only when at least one id matched.
     */
    public void removeMessagesById(List<Integer> selectedMessages) {
        List<MessageV2> selectedMessageList = new ArrayList<>();
        for (Integer selectedMessageId : selectedMessages) {
            for (MessageV2 messageV2 : messages) {
                if (selectedMessageId == messageV2.getMessageId()) {
                    selectedMessageList.add(messageV2);
                }
            }
        }
        messages.removeAll(selectedMessageList);
        if (selectedMessageList.size() > 0) {
            notifyDataSetChanged();
        }
    }

    /**
     * The current user's messages are always put at the front. Other users' messages are added
     * only when the list is empty or their id exceeds the head's id. For example, with a head id
     * of 42, an incoming 40 is dropped, and so is a repeat of 42. The rebind runs in both cases.
     */
    public void addMessage(MessageV2 message) {
        if (message.getUserId() == chatHelper.getCurrentUserId()) {
            messages.add(0, message);
        } else {
            if (messages.size() == 0 || message.getMessageId() > messages.get(0).getMessageId()) {
                messages.add(0, message);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Stores the caller's list itself, so later changes by either side act on the same list,
     * including the clear done by clearSelection.
     */
    public void setSelectedIds(List<Integer> selectedMessages) {
        this.selectedMessageIds = selectedMessages;
        notifyDataSetChanged();
    }

    /**
     * Fills a multimedia row in three stages: the bubble for the right or left side with its
     * attachment preview, then the date header and sender grouping that text rows also use, then
     * the selection highlight. The attachment branch is chosen first by where the file lives and
     * then by its MIME type.
     */
    @SuppressLint({"RestrictedApi", "NewApi"})
    @SuppressWarnings({"deprecation", "ConstantConditions"})
    public final void bindMultimediaHolder(final RecyclerView.ViewHolder holder, final int position) {

        ViewHolderMultimedia viewHolder = (ViewHolderMultimedia) holder;
        final MessageV2 message = messages.get(position);

        if (unreadPosition > 0 && unreadPosition - 1 == position) {
            viewHolder.tv_unread_count.setText(String.format(Locale.getDefault(),"%d unread messages", unreadPosition));
            viewHolder.tv_unread_count.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_unread_count.setVisibility(View.GONE);
        }

        if (message.getUserId() == currentUserId) {
            viewHolder.message_layout_left.setVisibility(View.GONE);
            // The right-side progress bar shows while the message is NOT_SENT, covering the
            // upload.
            if (message.getMessageStatus() == MessageStatus.NOT_SENT.getStatus()) {
                viewHolder.progress_bar_right.setVisibility(View.VISIBLE);
            } else {
                viewHolder.progress_bar_right.setVisibility(View.GONE);
            }
            // Hidden by default; only an image attachment whose file is on the device turns the
            // doodle button back on below.
            viewHolder.fab_doodle_right.setVisibility(View.GONE);

            if (position == 0 && message.getMessageStatus() == MessageStatus.READ.getStatus()) {
                viewHolder.tvSeenRight.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvSeenRight.setVisibility(View.GONE);
            }

            // For own attachments still on the device, a path saved under the message id takes
            // priority. The message's own local path is the fallback when nothing was saved.
            if (chatHelper.isLocalAttachment(message)) {
                String localPath = chatHelper.getAttachmentPath(message.getMessageId());
                if (TextUtils.isEmpty(localPath)) {
                    localPath = message.getMessageAttachmentLocalPath();
                }
                String mimeType = chatHelper.getMimeType(localPath);

                // Images fill the box with no padding. Documents and unknown files show an icon
                // with 20 pixels of padding, so the icon does not touch the bubble edge.
                if (FileUtils.isImage(mimeType)) {
                    viewHolder.imageView_message_right.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    viewHolder.imageView_message_right.setPadding(0, 0, 0, 0);
                    ImageLoader.loadImage(viewHolder.imageView_message_right, new File(localPath).getAbsolutePath());
                    viewHolder.fab_doodle_right.setVisibility(View.VISIBLE);
                } else if (FileUtils.isPdf(mimeType) || FileUtils.isDoc(mimeType)) {
                    viewHolder.imageView_message_right.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    viewHolder.imageView_message_right.setPadding(20, 20, 20, 20);
                    viewHolder.imageView_message_right.setImageResource(FileUtils.getFileIcon(mimeType));

                } else if (FileUtils.isVideo(mimeType)) {
                    // Video previews use a fixed box of 240 by 125 dp, set on the inner container.
                    int width = ImageLoader.dpToPx(240.0F);
                    int height = ImageLoader.dpToPx(125.0F);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                    viewHolder.message_width_change_layout_right_inner.setLayoutParams(layoutParams);
                    viewHolder.imageView_message_right.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    viewHolder.imageView_message_right.setPadding(0, 0, 0, 0);
                    ImageLoader.loadImage(viewHolder.imageView_message_right, new File(localPath).getAbsolutePath());
                    viewHolder.imageView_download_right.setVisibility(View.GONE);
                } else {
                    viewHolder.imageView_message_right.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    viewHolder.imageView_message_right.setPadding(20, 20, 20, 20);
                    viewHolder.imageView_message_right.setImageResource(R.drawable.ic_unknown_file);
                }
                viewHolder.message_width_change_layout_right_inner.setVisibility(View.VISIBLE);
                // A file already on the device never needs a download, so the icon is hidden after
                // any of the type branches above.
                viewHolder.imageView_download_right.setVisibility(View.GONE);
            } else if (chatHelper.hasAttachmentUrl(message)) {
                // For server attachments, the URL is wrapped in an Attachment only to ask the
                // resolver where a downloaded copy would be stored. file.exists() then decides
                // between showing the local file and offering the download icon.
                String fileUrl = message.getMessageAttachmentUrl();
                String mimeType = chatHelper.getAttachmentMimeType(message);
                Attachment attachment = new Attachment();
                attachment.setUrl(fileUrl);
                File file = AttachmentFileResolver.getLocalFile(context, attachment);

                if (FileUtils.isImage(mimeType)) {
                    viewHolder.imageView_message_right.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    viewHolder.imageView_message_right.setPadding(0, 0, 0, 0);
                    if (file.exists()) {
                        ImageLoader.loadImage(viewHolder.imageView_message_right, file.getAbsolutePath());
                        viewHolder.imageView_download_right.setVisibility(View.GONE);
                        viewHolder.fab_doodle_right.setVisibility(View.VISIBLE);
                    } else {
                        // Without a local copy, the thumbnail URL is shown with a placeholder. The
                        // visible download icon then tells the click handler to start a download.
                        String url = chatHelper.getThumbnailUrl(fileUrl);
                        ImageLoader.loadImageWithPlaceholder(viewHolder.imageView_message_right, url, ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.notification_placeholder));
                        viewHolder.imageView_download_right.setVisibility(View.VISIBLE);
                    }
                } else if (FileUtils.isPdf(mimeType) || FileUtils.isDoc(mimeType)) {
                    viewHolder.imageView_message_right.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    viewHolder.imageView_message_right.setPadding(20, 20, 20, 20);
                    viewHolder.imageView_message_right.setImageResource(FileUtils.getFileIcon(mimeType));
                    if (file.exists()) {
                        viewHolder.imageView_download_right.setVisibility(View.GONE);
                    } else {
                        viewHolder.imageView_download_right.setVisibility(View.VISIBLE);
                    }
                } else if (FileUtils.isVideo(mimeType)) {
                    int width = ImageLoader.dpToPx(240.0F);
                    int height = ImageLoader.dpToPx(125.0F);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                    viewHolder.message_width_change_layout_right_inner.setLayoutParams(layoutParams);
                    viewHolder.imageView_message_right.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    viewHolder.imageView_message_right.setPadding(0, 0, 0, 0);
                    // Videos load their preview straight from the URL and never offer the download
                    // icon.
                    ImageLoader.loadImageWithPlaceholder(viewHolder.imageView_message_right, fileUrl, null);
                    viewHolder.imageView_download_right.setVisibility(View.GONE);
                } else {
                    viewHolder.imageView_message_right.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    viewHolder.imageView_message_right.setPadding(20, 20, 20, 20);
                    viewHolder.imageView_message_right.setImageResource(R.drawable.ic_unknown_file);
                    if (file.exists()) {
                        viewHolder.imageView_download_right.setVisibility(View.GONE);
                    } else {
                        viewHolder.imageView_download_right.setVisibility(View.VISIBLE);
                    }
                }
                viewHolder.message_width_change_layout_right_inner.setVisibility(View.VISIBLE);
            } else {
                // A message with no attachment collapses the media container, leaving only its
                // text.
                viewHolder.message_width_change_layout_right_inner.setVisibility(View.GONE);
            }

            // String.valueOf of a non-null text is the text itself, so this is a plain emptiness
            // check. Empty text hides the text view instead of leaving old content.
            if (message.getMessageText() != null && !TextUtils.isEmpty(String.valueOf(message.getMessageText()))) {
                viewHolder.message_right.setText(message.getMessageText().trim());
                viewHolder.message_right.setVisibility(View.VISIBLE);
                if (message.getDeeplink() != null) {
                    viewHolder.message_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleDeeplink(message.getDeeplink(), context);
                        }
                    });
                } else {
                    viewHolder.message_right.setOnClickListener(null);
                }
            } else {
                viewHolder.message_right.setVisibility(View.GONE);
            }
            viewHolder.time_right.setText(chatHelper.formatMessageTime(message.getMessageTime()));
            viewHolder.message_layout_right.setVisibility(View.VISIBLE);
        } else {
            viewHolder.message_layout_right.setVisibility(View.GONE);
            // Other users' messages start with the doodle button hidden, like own messages; only a
            // locally present image shows it.
            viewHolder.fab_doodle_left.setVisibility(View.GONE);

            // On this side, attachments are shown only when they have a server URL; there is no
            // local-path branch for messages from others.
            if (chatHelper.hasAttachmentUrl(message)) {
                String fileUrl = message.getMessageAttachmentUrl();
                String mimeType = chatHelper.getAttachmentMimeType(message);
                Attachment attachment = new Attachment();
                attachment.setUrl(fileUrl);
                File file = AttachmentFileResolver.getLocalFile(context, attachment);

                if (FileUtils.isImage(mimeType)) {
                    viewHolder.imageView_message_left.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    viewHolder.imageView_message_left.setPadding(0, 0, 0, 0);
                    // The left progress bar is hidden for images and unknown files, so a recycled
                    // row does not keep a spinner from an earlier download.
                    viewHolder.progress_bar_left.setVisibility(View.GONE);
                    if (file.exists()) {
                        ImageLoader.loadImage(viewHolder.imageView_message_left, file.getAbsolutePath());
                        viewHolder.imageView_download_left.setVisibility(View.GONE);
                        viewHolder.fab_doodle_left.setVisibility(View.VISIBLE);
                    } else {
                        String url = chatHelper.getThumbnailUrl(fileUrl);
                        ImageLoader.loadImageWithPlaceholder(viewHolder.imageView_message_left, url, ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.notification_placeholder));
                        viewHolder.imageView_download_left.setVisibility(View.VISIBLE);
                    }
                } else if (FileUtils.isPdf(mimeType) || FileUtils.isDoc(mimeType)) {
                    viewHolder.imageView_message_left.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    viewHolder.imageView_message_left.setPadding(20, 20, 20, 20);
                    viewHolder.imageView_message_left.setImageResource(FileUtils.getFileIcon(mimeType));
                    if (file.exists()) {
                        viewHolder.imageView_download_left.setVisibility(View.GONE);
                    } else {
                        viewHolder.imageView_download_left.setVisibility(View.VISIBLE);
                    }
                } else if (FileUtils.isVideo(mimeType)) {
                    int width = ImageLoader.dpToPx(240.0F);
                    int height = ImageLoader.dpToPx(125.0F);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                    viewHolder.message_width_change_layout_left_inner.setLayoutParams(layoutParams);
                    viewHolder.imageView_message_left.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    viewHolder.imageView_message_left.setPadding(0, 0, 0, 0);
                    ImageLoader.loadImageWithPlaceholder(viewHolder.imageView_message_left, fileUrl, null);
                    viewHolder.imageView_download_left.setVisibility(View.GONE);
                } else {
                    viewHolder.imageView_message_left.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    viewHolder.imageView_message_left.setPadding(20, 20, 20, 20);
                    viewHolder.progress_bar_left.setVisibility(View.GONE);
                    viewHolder.imageView_message_left.setImageResource(R.drawable.ic_unknown_file);
                    if (file.exists()) {
                        viewHolder.imageView_download_left.setVisibility(View.GONE);
                    } else {
                        viewHolder.imageView_download_left.setVisibility(View.VISIBLE);
                    }
                }
                viewHolder.message_width_change_layout_left_inner.setVisibility(View.VISIBLE);
            } else {
                viewHolder.message_width_change_layout_left_inner.setVisibility(View.GONE);
            }
            // The sender name set here is shown for group chats, but the grouping block below
            // decides its final visibility.
            viewHolder.tvSenderLeft.setText(chatHelper.formatSenderName(message.getUserName()));
            if (chatType == ChatConstants.ChatType.GROUP) {
                viewHolder.tvSenderLeft.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvSenderLeft.setVisibility(View.GONE);
            }

            if (message.getMessageText() != null && !TextUtils.isEmpty(String.valueOf(message.getMessageText()))) {
                viewHolder.message_left.setText(message.getMessageText().trim());
                viewHolder.message_left.setVisibility(View.VISIBLE);
                if (message.getDeeplink() != null) {
                    viewHolder.message_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleDeeplink(message.getDeeplink(), context);
                        }
                    });
                } else {
                    viewHolder.message_left.setOnClickListener(null);
                }
            } else {
                viewHolder.message_left.setVisibility(View.GONE);
            }
            viewHolder.time_left.setText(chatHelper.formatMessageTime(message.getMessageTime()));
            viewHolder.message_layout_left.setVisibility(View.VISIBLE);
        }

        // Uses the same date-header and grouping rules as text rows, comparing with the same
        // neighbour at position + 1.
        viewHolder.date.setText(chatHelper.formatMessageDate(message.getMessageTime()));
        if (position != messages.size() - 1) {
            MessageV2 nextMessage = messages.get(position + 1);

            if (chatHelper.formatMessageDate(message.getMessageTime()).equals(chatHelper.formatMessageDate(nextMessage.getMessageTime()))) {
                viewHolder.date.setVisibility(View.GONE);
            } else {
                viewHolder.date.setVisibility(View.VISIBLE);
            }

            if (nextMessage.getUserId() == message.getUserId() && message.getUserId() != currentUserId) {
                if (chatType == ChatConstants.ChatType.ONE_2_ONE) {
                    viewHolder.ivUserImage.setVisibility(View.GONE);
                } else {
                    viewHolder.ivUserImage.setVisibility(View.INVISIBLE);
                }
                viewHolder.tvSenderLeft.setVisibility(View.GONE);
            } else {
                if (chatType == ChatConstants.ChatType.ONE_2_ONE) {
                    viewHolder.tvSenderLeft.setVisibility(View.GONE);
                    viewHolder.ivUserImage.setVisibility(View.GONE);
                } else {
                    viewHolder.tvSenderLeft.setVisibility(View.VISIBLE);
                    viewHolder.ivUserImage.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (chatType == ChatConstants.ChatType.ONE_2_ONE) {
                viewHolder.tvSenderLeft.setVisibility(View.GONE);
                viewHolder.ivUserImage.setVisibility(View.GONE);
            } else {
                viewHolder.tvSenderLeft.setVisibility(View.VISIBLE);
                viewHolder.ivUserImage.setVisibility(View.VISIBLE);
            }
            viewHolder.date.setVisibility(View.VISIBLE);
        }
        // The avatar is loaded for every row, own messages included.
        ImageLoader.loadProfileImage(viewHolder.ivUserImage, message.getUserImageUrl(), message.getUserName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (selectedMessageIds.contains(message.getMessageId())) {
                viewHolder.itemView.setForeground(new ColorDrawable(ContextCompat.getColor(context, R.color.colorControlActivated)));
            } else {
                viewHolder.itemView.setForeground(new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)));
            }
        } else {
            if (selectedMessageIds.contains(message.getMessageId())) {
                viewHolder.itemView.setBackground(new ColorDrawable(ContextCompat.getColor(context, R.color.colorControlActivated)));
            } else {
                viewHolder.itemView.setBackground(new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)));
            }
        }
    }

    /**
     * First hides the preview, so a recycled row never shows a stale one. It then takes the first
     * URL span on the message text that fully matches Patterns.WEB_URL. A cached preview is shown
     * at once. On a cache miss a fetch starts, and the row stays without a preview until the fetch
     * triggers a rebind.
     */
    public final void bindLinkPreview(ViewHolderText viewHolderText, boolean isRight) {
        if (isRight) {
            viewHolderText.rl_meta_layout_right.setVisibility(View.GONE);

            String link = null;
            if (viewHolderText.message_right.getUrls().length > 0) {
                for (URLSpan urlSpan : viewHolderText.message_right.getUrls()) {
                    String url = urlSpan.getURL();
                    if (Patterns.WEB_URL.matcher(url).matches()) {
                        link = urlSpan.getURL();
                        break;
                    }
                }
            }

            if (link != null) {
                // The cache is keyed by the link string, so rows carrying the same link share one
                // entry.
                if (LinkMetaCache.getInstance().get(link) == null) {
                    fetchLinkMeta(link);
                } else {
                    bindMetaPreview(viewHolderText, LinkMetaCache.getInstance().get(link), isRight);
                }
            }

        } else {
            viewHolderText.rl_meta_layout_left.setVisibility(View.GONE);

            // The left side repeats the right-side logic but reads message_left and the left
            // preview views.
            String link = null;
            if (viewHolderText.message_left.getUrls().length > 0) {
                for (URLSpan urlSpan : viewHolderText.message_left.getUrls()) {
                    String url = urlSpan.getURL();
                    if (Patterns.WEB_URL.matcher(url).matches()) {
                        link = urlSpan.getURL();
                        break;
                    }
                }
            }

            if (link != null) {
                if (LinkMetaCache.getInstance().get(link) == null) {
                    fetchLinkMeta(link);
                } else {
                    bindMetaPreview(viewHolderText, LinkMetaCache.getInstance().get(link), isRight);
                }
            }

        }
    }

    /**
     * On success, the result is cached under the link and the whole list is rebound, which lets
     * bindLinkPreview find it on the next pass. On failure nothing is stored, so each later bind
     * of that row starts another fetch.
     */
    public final void fetchLinkMeta(String link) {
        linkMetaFetcher.fetch(new LinkMetaCallback() {
            @Override
            public void onLinkMetaFailed() {

            }

            @Override
            public void onLinkMetaLoaded(LinkMeta linkMeta, boolean cancelled) {
                LinkMetaCache.getInstance().put(link, linkMeta);
                notifyDataSetChanged();
            }
        }, link);
    }

    /**
     * Fills the preview for one side from linkMeta. Only the first image is shown, and an empty
     * image list hides the image view.
     */
    public final void bindMetaPreview(ViewHolderText viewHolderText, LinkMeta linkMeta, boolean isRight) {
        if (isRight) {
            viewHolderText.rl_meta_layout_right.setVisibility(View.VISIBLE);
            viewHolderText.tv_meta_title_right.setText(linkMeta.getTitle());
            viewHolderText.tv_meta_description_right.setText(linkMeta.getDescription());
            viewHolderText.tv_meta_url_right.setText(linkMeta.getUrl());
            if (linkMeta.getImages().size() > 0) {
                viewHolderText.iv_meta_right.setVisibility(View.VISIBLE);
                ImageLoader.loadImageWithPlaceholder(viewHolderText.iv_meta_right, linkMeta.getImages().get(0), null);
            } else {
                viewHolderText.iv_meta_right.setVisibility(View.GONE);
            }
        } else {
            viewHolderText.rl_meta_layout_left.setVisibility(View.VISIBLE);
            viewHolderText.tv_meta_title_left.setText(linkMeta.getTitle());
            viewHolderText.tv_meta_description_left.setText(linkMeta.getDescription());
            viewHolderText.tv_meta_url_left.setText(linkMeta.getUrl());
            if (linkMeta.getImages().size() > 0) {
                viewHolderText.iv_meta_left.setVisibility(View.VISIBLE);
                ImageLoader.loadImageWithPlaceholder(viewHolderText.iv_meta_left, linkMeta.getImages().get(0), null);
            } else {
                viewHolderText.iv_meta_left.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Checks only the newest message, at index 0, since that is the only row where the seen label
     * can appear. Any other id, a null list or an empty list changes nothing.
     */
    public void markMessageRead(int messageId) {
        if (messages != null && messages.size() > 0) {
            if (messages.get(0).getMessageId() == messageId) {
                messages.get(0).setMessageStatus(MessageStatus.READ.getStatus());
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Holds the views of a text row. ButterKnife.bind in the constructor fills these fields by id.
     */
    public class ViewHolderText extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_unread_count)
        public TextView tv_unread_count;

        @BindView(R.id.message_layout_left)
        public LinearLayout message_layout_left;

        @BindView(R.id.message_left)
        public TextView message_left;

        @BindView(R.id.time_left)
        public TextView time_left;

        @BindView(R.id.sender_left)
        public TextView tvSenderLeft;

        @BindView(R.id.tvSeenRight)
        public TextView tvSeenRight;

        @BindView(R.id.iv_user_image)
        public CircularImageView ivUserImage;

        @BindView(R.id.rl_meta_layout_left)
        public RelativeLayout rl_meta_layout_left;

        @BindView(R.id.iv_meta_left)
        public ImageView iv_meta_left;

        @BindView(R.id.ll_meta_text_left)
        public LinearLayout ll_meta_text_left;

        @BindView(R.id.tv_meta_title_left)
        public TextView tv_meta_title_left;

        @BindView(R.id.tv_meta_description_left)
        public TextView tv_meta_description_left;

        @BindView(R.id.tv_meta_url_left)
        public TextView tv_meta_url_left;

        @BindView(R.id.message_layout_right)
        public RelativeLayout message_layout_right;

        @BindView(R.id.message_right)
        public TextView message_right;

        @BindView(R.id.time_right)
        public TextView time_right;

        @BindView(R.id.textViewTapToResend)
        public TextView textViewTapToResend;

        @BindView(R.id.message_container_right)
        public LinearLayout message_container_right;

        @BindView(R.id.imageSentStatus_right)
        public ImageView ivSentStatus;

        @BindView(R.id.rl_meta_layout_right)
        public RelativeLayout rl_meta_layout_right;

        @BindView(R.id.iv_meta_right)
        public ImageView iv_meta_right;

        @BindView(R.id.ll_meta_text_right)
        public LinearLayout ll_meta_text_right;

        @BindView(R.id.tv_meta_title_right)
        public TextView tv_meta_title_right;

        @BindView(R.id.tv_meta_description_right)
        public TextView tv_meta_description_right;

        @BindView(R.id.tv_meta_url_right)
        public TextView tv_meta_url_right;

        @BindView(R.id.date)
        public TextView date;

        public ViewHolderText(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Uses the holder's current adapter position. A position of -1 after removal makes the
         * list lookup throw; the exception is logged instead of crashing the click.
         */
        @OnClick({R.id.message_layout_left, R.id.message_layout_right})
        public void onMessageClicked() {
            try {
                DeeplinkModel deeplink = messages.get(getAdapterPosition()).getDeeplink();
                if (deeplink != null) {
                    handleDeeplink(deeplink, itemView.getContext());
                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
    }

    /**
     * Holds the views of a multimedia row. The left and right bubbles both exist in every row, and
     * binding shows one of them.
     */
    public class ViewHolderMultimedia extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_unread_count)
        public TextView tv_unread_count;

        @BindView(R.id.sender_left)
        public TextView tvSenderLeft;

        @BindView(R.id.iv_user_image)
        public CircularImageView ivUserImage;

        @BindView(R.id.tvSeenRight)
        public TextView tvSeenRight;

        /*Left view items*/
        @BindView(R.id.message_layout_left)
        public LinearLayout message_layout_left;

        @BindView(R.id.message_width_change_layout_left_outer)
        public LinearLayout message_width_change_layout_left_outer;

        /**
         * The clickable media container; for videos it is also resized to a fixed box.
         */
        @BindView(R.id.message_width_change_layout_left_inner)
        public RelativeLayout message_width_change_layout_left_inner;

        @BindView(R.id.imageView_message_left)
        public ImageView imageView_message_left;

        /**
         * Progress bar visibility doubles as the download state. While a bar is visible, taps only
         * show a toast and opening the doodle is refused.
         */
        @BindView(R.id.progress_bar_left)
        public ProgressBar progress_bar_left;

        /**
         * The download icon's visibility tells the click handler whether the file still has to be
         * fetched.
         */
        @BindView(R.id.imageView_download_left)
        public ImageView imageView_download_left;

        @BindView(R.id.message_left)
        public TextView message_left;

        @BindView(R.id.time_left)
        public TextView time_left;

        @BindView(R.id.fabDoodleLeft)
        public FloatingActionButton fab_doodle_left;

        /*Right view items*/
        @BindView(R.id.message_layout_right)
        public RelativeLayout message_layout_right;

        @BindView(R.id.message_width_change_layout_right_outer)
        public LinearLayout message_width_change_layout_right_outer;

        @BindView(R.id.message_width_change_layout_right_inner)
        public RelativeLayout message_width_change_layout_right_inner;

        @BindView(R.id.imageView_message_right)
        public ImageView imageView_message_right;

        @BindView(R.id.progress_bar_right)
        public ProgressBar progress_bar_right;

        @BindView(R.id.imageView_download_right)
        public ImageView imageView_download_right;

        @BindView(R.id.message_right)
        public TextView message_right;

        @BindView(R.id.time_right)
        public TextView time_right;

        @BindView(R.id.textViewTapToResend)
        public TextView textViewTapToResend;

        @BindView(R.id.message_layout_resend_click_right)
        public LinearLayout message_layout_resend_click_right;

        @BindView(R.id.fabDoodleRight)
        public FloatingActionButton fab_doodle_right;

        @BindView(R.id.date)
        public TextView date;

        public ViewHolderMultimedia(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Treats the row's view state as a small state machine. A visible download icon means
         * fetch the file; a visible progress bar means a download is running; neither means the
         * file is present, so it is opened. Starting a download swaps the icon for the progress
         * bar.
         */
        @OnClick({R.id.message_width_change_layout_left_inner, R.id.imageView_download_left})
        public void onImageDownloadLeftClicked() {
            final int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                if (imageView_download_left.getVisibility() == View.VISIBLE) {
                    // Downloads need storage write permission. Without it, the request goes to
                    // permissionListener if one is set; otherwise the tap is dropped.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // The list may change while the file downloads: the message is kept, and
                        // found again when the download ends.
                        final MessageV2 message = messages.get(position);
                        final String url = message.getMessageAttachmentUrl();
                        chatHelper.downloadAttachment(url, new DownloadCallback() {
                            @Override
                            public void onDownloadComplete(String result) {
                                // indexOf returns -1 if the message was removed in the meantime.
                                // That equals NO_POSITION, so no rebind is requested for a missing
                                // row. The image is drawn directly only while this holder still
                                // shows the same message.
                                int index = messages.indexOf(message);
                                if (FileUtils.isImage(chatHelper.getAttachmentMimeType(message)) && getAdapterPosition() == index) {
                                    ImageLoader.loadImage(imageView_message_left, result);
                                }
                                // The saved path is what later binds and the doodle handler look
                                // up by message id.
                                chatHelper.saveAttachmentPath(message.getMessageId(), result);
                                progress_bar_left.setVisibility(View.GONE);
                                if (index != RecyclerView.NO_POSITION) {
                                    notifyItemChanged(index);
                                }
                            }

                            @Override
                            public void onDownloadFailed(String fileUrl) {
                                progress_bar_left.setVisibility(View.GONE);
                                imageView_download_left.setVisibility(View.VISIBLE);
                                // A PDF that can't be downloaded is shown from its URL instead.
                                if (FileUtils.isPdf(chatHelper.getAttachmentMimeType(message))) {
                                    Intent pdfViewIntent = new Intent(context, PdfViewerActivity.class);
                                    pdfViewIntent.putExtra("PARAM_DOC_URL", url);
                                    context.startActivity(pdfViewIntent);
                                }
                            }
                        });
                        // These run right after the download starts, switching the row to its
                        // in-progress state.
                        progress_bar_left.setVisibility(View.VISIBLE);
                        imageView_download_left.setVisibility(View.GONE);
                    } else {
                        if (permissionListener != null) {
                            permissionListener.requestPermission();
                        }
                    }
                } else {
                    if (progress_bar_left.getVisibility() == View.VISIBLE) {
                        Toast.makeText(context, "Downloading...", Toast.LENGTH_SHORT).show();
                    } else {
                        // With neither the icon nor the progress bar visible, the file is taken as
                        // already available and handed to chatHelper to open.
                        chatHelper.openAttachment(messages.get(position));
                    }
                }
            }
        }

        /**
         * Follows the same flow as the left handler. The differences are that it returns early on
         * a stale position, and that a failed download only restores the icon.
         */
        @OnClick({R.id.message_width_change_layout_right_inner, R.id.imageView_download_right})
        public void onImageDownloadRightClicked() {
            final int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (imageView_download_right.getVisibility() == View.VISIBLE) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    final MessageV2 message = messages.get(position);
                    String url = message.getMessageAttachmentUrl();
                    chatHelper.downloadAttachment(url, new DownloadCallback() {
                        @Override
                        public void onDownloadFailed(String fileUrl) {
                            progress_bar_right.setVisibility(View.GONE);
                            imageView_download_right.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onDownloadComplete(String result) {
                            // As on the left side, a removed message yields -1 and skips both the
                            // direct image load and the rebind.
                            int index = messages.indexOf(message);
                            if (FileUtils.isImage(chatHelper.getAttachmentMimeType(message)) && getAdapterPosition() == index) {
                                ImageLoader.loadImage(imageView_message_right, result);
                            }
                            progress_bar_right.setVisibility(View.GONE);
                            chatHelper.saveAttachmentPath(message.getMessageId(), result);
                            if (index != RecyclerView.NO_POSITION) {
                                notifyItemChanged(index);
                            }
                        }
                    });
                    progress_bar_right.setVisibility(View.VISIBLE);
                    imageView_download_right.setVisibility(View.GONE);
                } else {
                    if (permissionListener != null) {
                        permissionListener.requestPermission();
                    }
                }
            } else {
                if (progress_bar_right.getVisibility() == View.VISIBLE) {
                    Toast.makeText(context, "Downloading...", Toast.LENGTH_SHORT).show();
                } else {
                    chatHelper.openAttachment(messages.get(position));
                }
            }
        }

        /**
         * Unlike the text holder, this passes the deeplink on without checking it, relying on
         * handleDeeplink to ignore null. The resend areas on both sides route here too.
         */
        @OnClick({R.id.message_layout_left, R.id.message_layout_right, R.id.message_layout_resend_click_left, R.id.message_layout_resend_click_right})
        public void onMessageClicked() {
            try {
                DeeplinkModel deeplink = messages.get(getAdapterPosition()).getDeeplink();
                handleDeeplink(deeplink, itemView.getContext());
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }

        /**
         * Opens the doodle for the first usable source: the message's own local file, then the
         * path saved under its id, then the resolver's local location for its URL.
         */
        @OnClick({R.id.fabDoodleLeft, R.id.fabDoodleRight})
        public void onDoodleOptionClicked() {
            final int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            // Both bars are checked because every row holds both sides, and only one side is
            // visible at a time.
            if (progress_bar_left.getVisibility() == View.VISIBLE || progress_bar_right.getVisibility() == View.VISIBLE) {
                Toast.makeText(context, "In progress...", Toast.LENGTH_SHORT).show();
                return;
            }

            String url = messages.get(position).getMessageAttachmentUrl();
            String localpath = messages.get(position).getMessageAttachmentLocalPath();
            String tempPath = chatHelper.getAttachmentPath(messages.get(position).getMessageId());

            // A path is used only when it is non-empty and the file exists, so a stale saved path
            // falls through to the next option.
            if (localpath != null && !TextUtils.isEmpty(localpath) && new File(localpath).exists()) {
                chatHelper.openDoodle(localpath);
            } else if (tempPath != null && !TextUtils.isEmpty(tempPath) && new File(tempPath).exists()) {
                chatHelper.openDoodle(tempPath);
            } else if (url != null && !TextUtils.isEmpty(url)) {
                Attachment attachment = new Attachment();
                attachment.setUrl(url);
                File localFile = AttachmentFileResolver.getLocalFile(context, attachment);
                chatHelper.openDoodle(localFile.getAbsolutePath());
            }
        }

    }

    public void setPermissionListener(PermissionRequester permissionListener) {
        this.permissionListener = permissionListener;
    }

    /**
     * Maps 1 to ONE_2_ONE and 2 to GROUP. Any other value keeps the current type but still rebinds
     * every row.
     */
    public void setChatType(int type) {
        if (type == 1) {
            this.chatType = ChatConstants.ChatType.ONE_2_ONE;
        } else if (type == 2) {
            this.chatType = ChatConstants.ChatType.GROUP;
        }
        notifyDataSetChanged();
    }

    /**
     * The callback through which download taps ask for storage write permission when it is
     * missing.
     */
    public interface PermissionRequester {
        void requestPermission();
    }
}
