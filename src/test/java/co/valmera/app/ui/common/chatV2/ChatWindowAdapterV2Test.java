/*
 * Robolectric tests of ChatWindowAdapterV2 inside ChatExampleActivity against the backend
 * replacement. Each test opens the chat as its own user, lays out rows with holder and waits with
 * waitUntil for io work answered on the main looper. The tests cover side, date and unread layout,
 * link previews, downloads gated by the storage permission, list edits and selection, and rows
 * rebound to another message.
 */
package co.valmera.app.ui.common.chatV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import co.valmera.app.ScreenTest;
import co.valmera.app.data.model.chatV2.MessageStatus;
import co.valmera.app.data.model.chatV2.MessageV2;
import co.valmera.cef.R;
import shared.app.core.utils.LinkMetaCache;

@RunWith(RobolectricTestRunner.class)
public class ChatWindowAdapterV2Test extends ScreenTest {

    /**
     * Adapter positions in the opened chat: 0 is own message 7, 1 is picture 6, 2 is link message
     * 5, 3 is message 4 from two days earlier.
     */
    static final int OWN = 0, PICTURE = 1, LINK = 2, OLDEST = 3;

    ChatExampleActivity open() {
        // Logging in as ME is what makes message 7 render on the right.
        logIn(ChatExampleActivity.ME);
        // The picture is served as three bytes, which the download test checks by file length.
        backend.files.put("2/board.png", new byte[]{1, 2, 3});
        return Robolectric.buildActivity(ChatExampleActivity.class, ChatExampleActivity.intent(backend.getPort())).setup().get();
    }

    static MessageV2 message(String json) {
        return new Gson().fromJson(json, MessageV2.class);
    }

    static List<Integer> ids(ChatExampleActivity activity) {
        return activity.adapter.messages.stream().map(MessageV2::getMessageId).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void showsMessagesBySideWithDatesUnreadMarkerAndALinkPreview() {
        ChatExampleActivity activity = open();
        // The preview is cached only once the fetch has answered on the main looper. Waiting for
        // it lets the link row bind with the preview filled in.
        waitUntil(() -> LinkMetaCache.getInstance().get("http://127.0.0.1:" + backend.getPort() + "/pages/notes/kinematics") != null);

        // An own message fills only the right side, with its status text shown and the sent icon
        // hidden.
        ChatWindowAdapterV2.ViewHolderText own = holder(activity.list, OWN);
        assertEquals(View.GONE, own.message_layout_left.getVisibility());
        assertEquals("See you in class", own.message_right.getText().toString());
        assertEquals(View.VISIBLE, own.tvSeenRight.getVisibility());
        assertEquals(View.GONE, own.ivSentStatus.getVisibility());

        ChatWindowAdapterV2.ViewHolderMultimedia picture = holder(activity.list, PICTURE);
        // With two unread, the marker sits on the picture row. That row is from the same sender
        // and day as message 5, so its name and date stay hidden and its avatar stays invisible.
        assertEquals("2 unread messages", picture.tv_unread_count.getText().toString());
        assertEquals(View.VISIBLE, picture.imageView_download_left.getVisibility());
        assertEquals(View.GONE, picture.tvSenderLeft.getVisibility());
        assertEquals(View.INVISIBLE, picture.ivUserImage.getVisibility());
        assertEquals(View.GONE, picture.date.getVisibility());

        ChatWindowAdapterV2.ViewHolderText preview = holder(activity.list, LINK);
        assertEquals(View.VISIBLE, preview.tvSenderLeft.getVisibility());
        assertEquals("Meera Nair", preview.tvSenderLeft.getText().toString());
        assertEquals(View.VISIBLE, preview.date.getVisibility());
        assertEquals(View.VISIBLE, preview.rl_meta_layout_left.getVisibility());
        assertEquals("Kinematics notes", preview.tv_meta_title_left.getText().toString());
        assertEquals("Motion in one and two dimensions, with solved examples", preview.tv_meta_description_left.getText().toString());
        assertEquals("http://localhost:" + backend.getPort() + "/pages/notes/kinematics", preview.tv_meta_url_left.getText().toString());
        // The image view's tag holds the og:image address.
        assertEquals("http://localhost:" + backend.getPort() + "/files/0/kinematics.png", preview.iv_meta_left.getTag());

        ChatWindowAdapterV2.ViewHolderText oldest = holder(activity.list, OLDEST);
        // Two days back starts a new date, so the date shows. Message 4 has no link, so no preview
        // shows.
        assertEquals(View.VISIBLE, oldest.date.getVisibility());
        assertEquals(View.GONE, oldest.rl_meta_layout_left.getVisibility());
    }

    @Test
    public void anAttachmentIsDownloadedWithPermissionThenOpensAndDoodles() {
        ChatExampleActivity activity = open();
        boolean[] asked = {false};
        // Without the permission, the click only calls the listener, and no path is recorded for
        // message 6.
        activity.adapter.setPermissionListener(() -> asked[0] = true);
        click(((ChatWindowAdapterV2.ViewHolderMultimedia) holder(activity.list, PICTURE)).imageView_download_left);
        assertTrue(asked[0]);
        assertNull(activity.adapter.chatHelper.getAttachmentPath(6));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(((ChatWindowAdapterV2.ViewHolderMultimedia) holder(activity.list, PICTURE)).imageView_download_left);
        waitUntil(() -> activity.adapter.chatHelper.getAttachmentPath(6) != null);
        File saved = new File(activity.adapter.chatHelper.getAttachmentPath(6));
        assertTrue(saved.exists());
        // Three bytes matches what open() served.
        assertEquals(3, saved.length());

        ChatWindowAdapterV2.ViewHolderMultimedia picture = holder(activity.list, PICTURE);
        assertEquals(View.GONE, picture.imageView_download_left.getVisibility());
        assertEquals(View.VISIBLE, picture.fab_doodle_left.getVisibility());
        // Once downloaded, a click views the file as image/png, and the doodle button hands the
        // saved path to the host.
        click(picture.message_width_change_layout_left_inner);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/png", view.getType());
        click(picture.fab_doodle_left);
        assertEquals(saved.getAbsolutePath(), activity.doodlePath);
    }

    @Test
    public void listCallsAddUpdateRemoveMarkAndSelect() {
        ChatExampleActivity activity = open();
        ChatWindowAdapterV2 adapter = activity.adapter;
        // Adding message 3 leaves the list as it was.
        adapter.addMessage(message("{\"messageId\":3,\"userId\":101,\"messageType\":1}"));
        assertEquals(List.of(7, 6, 5, 4), ids(activity));
        adapter.addMessage(message("{\"messageId\":8,\"userId\":101,\"messageType\":1}"));
        // An unsent local picture with id 0 and only a key goes to the top, above 8.
        adapter.addMessage(message("{\"messageId\":0,\"messageIdentifierKey\":\"k-1\",\"userId\":1,\"messageType\":2,\"messageStatus\":0,"
                + "\"messageAttachmentLocalPath\":\"/sdcard/Pictures/me.jpg\"}"));
        assertEquals(List.of(0, 8, 7, 6, 5, 4), ids(activity));

        // Key "K-1" still finds the "k-1" message. The update takes id 9, the time and the URL,
        // sets SENT, and moves the local path over to id 9.
        adapter.updateSentMessage(message("{\"messageId\":9,\"messageIdentifierKey\":\"K-1\",\"messageTime\":1000,\"messageAttachmentUrl\":\"http://x/files/9/me.jpg\"}"));
        MessageV2 sent = adapter.getItem(0);
        assertEquals(9, sent.getMessageId());
        assertEquals(MessageStatus.SENT.getStatus(), sent.getMessageStatus());
        assertEquals(1000, sent.getMessageTime());
        assertEquals("http://x/files/9/me.jpg", sent.getMessageAttachmentUrl());
        assertEquals("/sdcard/Pictures/me.jpg", adapter.chatHelper.getAttachmentPath(9));

        // Reading 7 leaves item 0, now id 9, as sent; only reading 9 marks it read.
        adapter.markMessageRead(7);
        assertEquals(MessageStatus.SENT.getStatus(), adapter.getItem(0).getMessageStatus());
        adapter.markMessageRead(9);
        assertEquals(MessageStatus.READ.getStatus(), adapter.getItem(0).getMessageStatus());

        adapter.removeMessagesById(List.of(8, 5));
        assertEquals(List.of(9, 7, 6, 4), ids(activity));

        // After the removals, position 1 is message 7, so only that row gets the selection colour;
        // clearing sets the foreground to colour 0.
        adapter.setSelectedIds(new java.util.ArrayList<>(List.of(7)));
        int selected = ContextCompat.getColor(activity, R.color.colorControlActivated);
        assertEquals(selected, ((ColorDrawable) holder(activity.list, 1).itemView.getForeground()).getColor());
        assertFalse(((ColorDrawable) holder(activity.list, 2).itemView.getForeground()).getColor() == selected);
        adapter.clearSelection();
        assertEquals(0, ((ColorDrawable) holder(activity.list, 1).itemView.getForeground()).getColor());
    }
    @Test
    public void aDownloadEndsOnItsOwnMessageAndAFailedPictureOpensNoPdfViewer() {
        ChatExampleActivity activity = open();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the file gone, the download fails. The button shows again and no viewer opens for
        // the picture.
        backend.files.remove("2/board.png");
        click(((ChatWindowAdapterV2.ViewHolderMultimedia) holder(activity.list, PICTURE)).imageView_download_left);
        waitUntil(() -> ((ChatWindowAdapterV2.ViewHolderMultimedia) holder(activity.list, PICTURE)).imageView_download_left.getVisibility() == View.VISIBLE);
        assertNull(shadowOf(activity).getNextStartedActivity());

        backend.files.put("2/board.png", new byte[]{1, 2, 3});
        ((ChatWindowAdapterV2.ViewHolderMultimedia) holder(activity.list, PICTURE)).imageView_download_left.performClick();
        activity.adapter.addMessage(message("{\"messageId\":8,\"userId\":101,\"messageType\":1,\"messageText\":\"Got it\"}"));
        waitUntil(() -> activity.adapter.chatHelper.getAttachmentPath(6) != null || activity.adapter.chatHelper.getAttachmentPath(7) != null);
        // The finished download is recorded for message 6, not for message 7, which now holds the
        // clicked position.
        assertNull(activity.adapter.chatHelper.getAttachmentPath(7));
    }

    @Test
    public void aRowShownAgainForAnotherMessageOpensNoOldLink() {
        ChatExampleActivity activity = open();
        // Message 8 is own and carries a deeplink, so it takes position 0, and a click opens its
        // URL.
        activity.adapter.addMessage(message("{\"messageId\":8,\"userId\":1,\"messageType\":1,\"messageText\":\"Your test is ready\",\"deeplink\":{\"url\":\"valmera://tests/9\"}}"));
        ChatWindowAdapterV2.ViewHolderText row = holder(activity.list, OWN);
        click(row.message_right);
        assertEquals("valmera://tests/9", shadowOf(activity).getNextStartedActivity().getDataString());

        // Binding message 7, which has no deeplink, into the same holder leaves the next click
        // opening nothing.
        activity.adapter.onBindViewHolder(row, 1);
        click(row.message_right);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
