package co.valmera.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import co.valmera.app.ui.common.chatV2.ChatExampleActivity;
import co.valmera.app.ui.common.edituserprofile.EditUserProfileTest;
import co.valmera.app.ui.common.signup.SignupActivityTest;
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivityTest;
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivityTest;
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivityTest;
import co.valmera.app.ui.tutor.home.batcheslist.allbatches.AllBatchesActivity;
import co.valmera.app.ui.tutor.batchdetails.homework.studenthw.StudentHwActivityTest;
import co.valmera.app.ui.tutor.batchdetails.resources.ytcustom.YTPlayerActivityTest;
import co.valmera.app.ui.tutor.couponManagement.couponCreationDiscountType.CouponCreateDiscountType;
import co.valmera.app.ui.tutor.couponManagement.createCoupon.CreateCoupon;
import co.valmera.app.ui.tutor.testdetails.TestPerformanceActivityTest;

/**
 * The start command (see README), left out of the normal test run: launches the screen named by
 * -Dscreen under Robolectric against the backend replacement, as its caller would, prints the
 * views it shows and writes target/screens/(screen).png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartScreen extends ScreenTest {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws IOException, ClassNotFoundException {
        String screen = System.getProperty("screen", "CreateCoupon");
        Intent intent = intent(screen);
        Class<Activity> activityClass = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().visible().get();
        for (int i = 0; i < 30; i++) {
            try {
                waitUntil(() -> true);
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + screen);
        print(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== over it, a dialog");
            print(dialog.getWindow().getDecorView());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screens/" + screen + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + png.getAbsolutePath());
    }

    /** The screen's Intent, with the extras its caller puts. */
    private Intent intent(String screen) {
        switch (screen) {
            case "CreateCoupon":
                // what coupon step 1 hands on for a flat coupon
                return new Intent(RuntimeEnvironment.getApplication(), CreateCoupon.class).putExtra("PARAM_COUPON_BUNDLE",
                        "{\"discountType\":\"FLAT\",\"creditMode\":\"DISCOUNT\",\"amount\":150.0,\"startDateTime\":\""
                                + System.currentTimeMillis() + "\",\"endDateTime\":\"-1\",\"minimumCartValueAllowed\":1.0,\"active\":true}");
            case "CouponCreateDiscountType":
                // the coupon list opens a stored coupon for editing by its code
                return new Intent(RuntimeEnvironment.getApplication(), CouponCreateDiscountType.class).putExtra("PARAM_EDIT_COUPON", true)
                        .putExtra("PARAM_COUPON_CODE", backend.data.getAsJsonArray("coupons").get(1).getAsJsonObject().get("code").getAsString());
            case "TestPerformanceActivity":
                // the batch's tests tab opens a test for its owner, whose premium plan is unpaid
                logIn(1);
                return TestPerformanceActivityTest.intent(backend, 501, 1);
            case "SignupActivity":
                // the login found a new student by email, whose mobile still needs verifying
                return SignupActivityTest.intent(1, "asha@example.com", "{\"type\":1}", "otp-1");
            case "EditUserProfile":
                // the profile screen opens a student's identity section
                logIn(101);
                return EditUserProfileTest.intent("Identity", "");
            case "chat":
                // the chat library's example host, with a picture sent and a page linked in the chat
                logIn(1);
                backend.files.put("0/kinematics.png", png(Color.rgb(255, 193, 7)));
                backend.files.put("2/board.png", png(Color.rgb(46, 125, 50)));
                return ChatExampleActivity.intent(backend.getPort());
            case "StudentBatchDetailsActivity":
                // a student opens a batch from their batch list
                logIn(101);
                return StudentBatchDetailsActivityTest.intent("PHY11");
            case "BatchDetailsActivity":
                // the batch's owner, whose premium plan is paid, opens it from the batch list
                logIn(1);
                backend.data.getAsJsonArray("batches").get(0).getAsJsonObject().addProperty("ownerPremiumStatus", 1);
                return BatchDetailsActivityTest.intent("PHY11");
            case "AllBatchesActivity":
                // the tutor's home opens all of their batches
                logIn(1);
                return AllBatchesActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), 0);
            case "OnlineBatchDetailActivity":
                // a student opens a course from the course store
                logIn(101);
                return OnlineBatchDetailActivityTest.intent();
            case "StudentHwActivity":
                // the assignment's submissions list opens one student's late submission for its tutor
                logIn(1);
                return StudentHwActivityTest.intent(7001);
            case "YTPlayerActivity":
                // a batch's videos tab plays a video; YouTube's player never becomes ready on this host
                return YTPlayerActivityTest.intent();
            default:
                throw new IllegalArgumentException("No such screen: " + screen);
        }
    }

    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static void print(View view) {
        if (!view.isShown()) return;
        if (view.getId() != View.NO_ID) {
            String name;
            try {
                name = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                name = "#" + Integer.toHexString(view.getId());
            }
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println(name + " " + view.getClass().getSimpleName() + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
