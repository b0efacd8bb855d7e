/*
 * Loads the course overview for the courseId argument, keeps its course model, and then passes the
 * host the metadata, price and name. showContent puts one of three controls under the text: a
 * publish button for an unpublished course of the user's own, an open-content button for a
 * purchased course, or a coupon field with apply, state and buy buttons. Most buttons hand off to
 * the host through Listener. Applying a coupon reports its status, redemption id and new amount to
 * the host. The share methods all build the same app link from string resources and the course id.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.videostore.overview.GetOverviewModel;
import co.valmera.app.utils.ChatConstants.YesNoFlag;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.cef.R;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import shared.app.core.ui.base.BaseTabFragment;

/**
 * An online course's overview: loads the course for the user and tells the screen; a buyer applies
 * a coupon, picks a state and buys; its creator publishes it. It also shares the course's link.
 */
public class OverviewFragment extends BaseTabFragment {

    /**
     * The host activity must implement this, because onAttach casts the context to it.
     */
    public interface Listener {
        void onOverviewLoaded(GetOverviewModel.MetaData data, GetOverviewModel.OverViewModel overviewModel);

        void onAmountFetched(long amount);

        void updateToolbarTitle(String title);

        void onCouponApplied(int couponStatus, String couponCode);

        void onRedemptionIdChanged(String redemptionId);

        void buyCourse();

        void showStateSheetIfReady();

        void selectContentTabOnPager();

        void showPublishConfirmation();

        void openEditCourse();

        void onPublishStateChanged(boolean publish);

        void onCourseAction(int action);

        void onShareBatchRequested();
    }

    private Listener listener;
    /**
     * Null until the first successful load; showContent returns early while it is null.
     */
    private GetOverviewModel.CourseModel course;
    /**
     * Replaced by setSelectedState; getContent adds a State line only when its name is not empty.
     */
    private GetOverviewModel.States selectedState = new GetOverviewModel.States();

    /**
     * The purchased argument is stored, but showContent takes purchase status from the loaded
     * course metadata.
     */
    public static OverviewFragment newInstance(int courseId, boolean purchased) {
        Bundle arguments = new Bundle();
        arguments.putInt("courseId", courseId);
        arguments.putBoolean("purchased", purchased);
        OverviewFragment fragment = new OverviewFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        listener = (Listener) context;
    }

    /** The first page, which the pager shows without selecting it: it loads itself. */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isDataLoaded()) loadData();
    }

    @Override
    public void loadData() {
        ValmeraApplication.getInstance().getComponent().dataManager().getCourseOverview(requireArguments().getInt("courseId"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(overview -> {
                    // A result that arrives after detach is dropped before the course is stored or
                    // the host is told.
                    if (!isAdded()) return;
                    // The course is stored before the base loadData runs, so content built from it
                    // has the new model.
                    course = overview.getOverViewModel().getOverViewCourseModel();
                    super.loadData();
                    listener.onOverviewLoaded(overview.getMetaData(), overview.getOverViewModel());
                    // applyCoupon later calls onAmountFetched again with the coupon amount, so in
                    // that flow the host receives a second amount that follows this one.
                    listener.onAmountFetched(course.getDetails().getPrice());
                    listener.updateToolbarTitle(course.getDetails().getName());
                }, ErrorLogger::logException);
    }

    /**
     * Redrawing right away makes the State line follow the new pick.
     */
    public void setSelectedState(GetOverviewModel.States state) {
        selectedState = state;
        showContent();
    }

    @Override
    protected String getContent() {
        // Locale.ENGLISH keeps the digits ASCII on every device. For example, name Algebra, price
        // 499 and state Goa give "Algebra\nPrice: 499\nState: Goa".
        return String.format(Locale.ENGLISH, "%s\nPrice: %d%s", course.getDetails().getName(), course.getDetails().getPrice(),
                selectedState.getName().isEmpty() ? "" : "\nState: " + selectedState.getName());
    }

    /** Under the course: its buyer's coupon, state and buy buttons, its creator's publish button. */
    @Override
    protected void showContent() {
        super.showContent();
        if (llItems == null || course == null) return;
        llItems.removeAllViews();
        GetOverviewModel.CourseMetadata metadata = course.getMetadata();
        // A null from isPurchased counts as not purchased; the null check comes first so the
        // comparison never unboxes null.
        boolean purchased = metadata.isPurchased() != null && metadata.isPurchased() == YesNoFlag.YES.getValue();
        // The own-course check comes first, so the user's own course never shows buying controls.
        // A published own course shows no buttons at all.
        if (metadata.isOwn() == YesNoFlag.YES.getValue()) {
            if (metadata.isPublished() != YesNoFlag.YES.getValue()) addButton(R.string.label_course_publish, v -> listener.showPublishConfirmation());
        } else if (purchased) {
            addButton(R.string.open_content, v -> listener.selectContentTabOnPager());
        } else {
            EditText couponCode = new EditText(requireContext());
            couponCode.setId(R.id.et_coupon_code);
            couponCode.setHint(R.string.coupon_code);
            llItems.addView(couponCode);
            // The code is read and trimmed when the button is tapped, so it is whatever is in the
            // field at that moment.
            addButton(R.string.apply_coupon, v -> applyCoupon(couponCode.getText().toString().trim()));
            // The state button appears only when the course has a states list.
            if (course.getStates() != null) addButton(R.string.choose_state, v -> listener.showStateSheetIfReady());
            addButton(R.string.buy_course, v -> listener.buyCourse());
        }
    }

    /**
     * Buttons are appended in call order, so on screen the order is coupon field, apply, state (if
     * any), then buy.
     */
    private void addButton(int text, View.OnClickListener onClick) {
        Button button = new Button(requireContext());
        button.setText(text);
        button.setOnClickListener(onClick);
        llItems.addView(button);
    }

    /** A coupon that applies lowers the price the course is bought at. */
    private void applyCoupon(String code) {
        // Any error gives the coupon_not_applicable toast and tells the host nothing. On success
        // the host receives status 1, the trimmed code, the redemption id and the answer's amount,
        // in that order.
        ValmeraApplication.getInstance().getComponent().dataManager().applyCoupon(requireArguments().getInt("courseId"), code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(answer -> {
                    listener.onCouponApplied(1, code);
                    listener.onRedemptionIdChanged(answer.get("redemptionId").getAsString());
                    listener.onAmountFetched(answer.get("amount").getAsLong());
                    Toast.makeText(requireContext(), getString(R.string.coupon_applied, answer.get("amount").getAsLong()), Toast.LENGTH_SHORT).show();
                }, error -> Toast.makeText(requireContext(), R.string.coupon_not_applicable, Toast.LENGTH_SHORT).show());
    }

    /** The course's link, which opens it in the app. */
    private String courseLink() {
        return new Uri.Builder().scheme(getString(R.string.course_link_scheme)).authority(getString(R.string.course_link_host))
                .appendPath("courses").appendPath("online").appendPath(String.valueOf(requireArguments().getInt("courseId"))).toString();
    }

    public void shareCourseOnWhatsApp(String name) {
        // The message text is the name, a newline, then the link; setPackage restricts the send to
        // that one package.
        startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.whatsapp")
                .putExtra(Intent.EXTRA_TEXT, name + "\n" + courseLink()));
    }

    public void copyCourseLink() {
        ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("course link", courseLink()));
        Toast.makeText(requireContext(), R.string.link_copied, Toast.LENGTH_SHORT).show();
    }

    public void onShareBatchRequested() {
        // A null title leaves the chooser's heading to the platform.
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, courseLink()), null));
    }
}
