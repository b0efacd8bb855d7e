/*
 * Dagger component that injects the listed screens and exposes DataManager. Its factory binds the
 * given Context into the graph so any binding can request it. Being @Singleton, its scoped
 * bindings live as long as the one component instance.
 */
package co.valmera.app.di;

import android.content.Context;

import javax.inject.Singleton;

import co.valmera.app.data.DataManager;
import co.valmera.app.ui.common.edituserprofile.EditUserProfile;
import co.valmera.app.ui.common.signup.SignupActivity;
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity;
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity;
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.app.ui.tutor.batchdetails.homework.studenthw.StudentHwActivity;
import co.valmera.app.ui.tutor.home.batcheslist.allbatches.AllBatchesActivity;
import co.valmera.app.ui.tutor.couponManagement.couponCreationDiscountType.CouponCreateDiscountType;
import co.valmera.app.ui.tutor.couponManagement.createCoupon.CreateCoupon;
import co.valmera.app.ui.tutor.testdetails.TestPerformanceActivity;
import dagger.BindsInstance;
import dagger.Component;

@Singleton
@Component
public interface ActivityComponent {

    void inject(CreateCoupon activity);

    void inject(CouponCreateDiscountType activity);

    void inject(TestPerformanceActivity activity);

    void inject(SignupActivity activity);

    void inject(EditUserProfile activity);

    void inject(StudentBatchDetailsActivity activity);

    void inject(BatchDetailsActivity activity);

    void inject(AllBatchesActivity activity);

    void inject(OnlineBatchDetailActivity activity);

    void inject(StudentHwActivity activity);

    /**
     * A provision method, for code that needs the DataManager without having an inject target.
     */
    DataManager dataManager();

    @Component.Factory
    interface Factory {
        /**
         * Each call builds a fresh component with its own singletons, bound to this Context.
         */
        ActivityComponent create(@BindsInstance Context context);
    }
}
