/*
 * A host activity that builds one group chat from JSON in its Intent. It attaches a ChatHelper to
 * itself, feeds the messages and unread count to ChatWindowAdapterV2, and shows them in a reversed
 * RecyclerView. The adapter, list and doodlePath fields are public so tests can reach the rows and
 * check what openDoodle received.
 */
package co.valmera.app.ui.common.chatV2;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.chatV2.MessageV2;
import co.valmera.app.utils.ChatConstants;
import co.valmera.cef.R;
import shared.app.core.ui.base.chat.presenter.ChatHelper;
import shared.app.core.ui.base.chat.presenter.ChatHost;

/**
 * The chat library's example (the start command's "chat"): a plain chat screen, the host, that shows
 * ChatWindowAdapterV2 in a RecyclerView, newest message at the bottom.
 */
public class ChatExampleActivity extends AppCompatActivity implements ChatHost {

    /**
     * ME is the user a caller must log in as for message 7 to count as its own; the other two are
     * senders.
     */
    static final int ME = 1, MEERA = 101, ARJUN = 102;
    static final long HOUR = 3_600_000L;

    public ChatWindowAdapterV2 adapter;
    public RecyclerView list;
    public String doodlePath;

    /** A group chat of a batch, newest first: two of its messages are unread. */
    public static Intent intent(int port) {
        // Anchoring at noon today keeps the messages one hour back on the same day, while the one
        // 48 hours back falls on an earlier day.
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        long now = noon.getTimeInMillis();
        String base = "http://localhost:" + port + "/";
        // a link is previewed when it reads as a web address: a host with a top-level domain, or an IP
        String link = "http://127.0.0.1:" + port + "/pages/notes/kinematics";
        // The list is newest first, ids 7 down to 4. Message 6 is an attachment served from the
        // backend's files, and message 5 carries the link to preview.
        String messages = "[{\"messageId\":7,\"messageType\":1,\"userId\":" + ME + ",\"userName\":\"Ravi Kumar\",\"messageText\":\"See you in class\",\"messageStatus\":2,\"messageTime\":" + now + "},"
                + "{\"messageId\":6,\"messageType\":2,\"userId\":" + MEERA + ",\"userName\":\"Meera Nair\",\"messageAttachmentUrl\":\"" + base + "files/2/board.png\",\"messageStatus\":1,\"messageTime\":" + (now - HOUR) + "},"
                + "{\"messageId\":5,\"messageType\":1,\"userId\":" + MEERA + ",\"userName\":\"Meera Nair\",\"messageText\":\"Notes: " + link + "\",\"messageStatus\":1,\"messageTime\":" + (now - HOUR - 60_000) + "},"
                + "{\"messageId\":4,\"messageType\":1,\"userId\":" + ARJUN + ",\"userName\":\"Arjun Das\",\"messageText\":\"Good morning\",\"messageStatus\":1,\"messageTime\":" + (now - 48 * HOUR) + "}]";
        // The Intent names its component by class, so StartScreen can load the activity from
        // getComponent().
        return new Intent().setClassName("co.valmera.cef", ChatExampleActivity.class.getName()).putExtra("messages", messages).putExtra("unread", 2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that the views created below use the app
        // theme.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        // The helper is attached to this host before the adapter receives it, so openDoodle calls
        // reach this activity.
        ChatHelper<ChatHost> chatHelper = new ChatHelper<>(ValmeraApplication.getInstance().getComponent().dataManager(), getApplicationContext());
        chatHelper.onAttach(this);
        ArrayList<MessageV2> messages = new Gson().fromJson(getIntent().getStringExtra("messages"), new TypeToken<ArrayList<MessageV2>>() {}.getType());
        // The adapter starts empty; showMessages then loads the parsed list with its unread count
        // of 2.
        adapter = new ChatWindowAdapterV2(this, new ArrayList<>(), ChatConstants.ChatType.GROUP, chatHelper);
        adapter.showMessages(messages, getIntent().getIntExtra("unread", 0));
        list = new RecyclerView(this);
        // reverseLayout puts position 0, the newest message, at the bottom.
        list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, true));
        list.setAdapter(adapter);
        setContentView(list);
    }

    @Override
    public void openDoodle(String path) {
        // Only records the path, which tests compare against the downloaded file.
        doodlePath = path;
    }
}
