package co.valmera.app.data.model.videostore.overview

/**
 * A course's overview for the signed-in user: its options (metaData) and the course itself.
 */
class GetOverviewModel {

    var metaData: MetaData? = null
    var overViewModel: OverViewModel? = null

    /** A state the buyer lives in, which the purchase records; no name means none is chosen. */
    class States {
        var name = ""
        var key = ""
    }

    /** What the user may do with the course: its terms page, and the more-options sheet (1 when shown). */
    class MetaData {
        var tncUrl: String? = null
        var isMoreOptionEnabled: Int? = null
    }

    class OverViewModel {
        var overViewCourseModel: CourseModel? = null
    }

    class CourseModel {
        var details: Details? = null
        var metadata: CourseMetadata? = null
        var createdBy: Creator? = null
        var states: List<States>? = null
    }

    class Details {
        var name: String? = null
        var thumbnail: String? = null
        var price = 0L
    }

    /** YesNoFlag values, as they are for the signed-in user. */
    class CourseMetadata {
        var isOwn = 0
        var isReselling = 0
        var isPurchased: Int? = null
        var isPublished = 0
    }

    /** The course's creator, and what they let the tutors who resell it do. */
    class Creator {
        var sharedPermissions: ArrayList<ResellPermissionModel>? = null
    }
}
