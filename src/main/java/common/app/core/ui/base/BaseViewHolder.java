/*
 * RecyclerView holder that keeps the Context it was built with, so a row can show a short toast or
 * hide the soft keyboard without reaching its adapter.
 */
package common.app.core.ui.base;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final Context context;

    public BaseViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    public void showMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window token of the window that holds the row. A row that is not attached has a
        // null token, and then nothing is hidden.
        manager.hideSoftInputFromWindow(itemView.getWindowToken(), 0);
    }
}
