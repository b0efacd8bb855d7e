package co.valmera.app.data.model.homework

import co.valmera.app.data.model.notices.history.Attachment

/**
 * A student's submission of an assignment: their answers and when they came (epoch milliseconds,
 * against the deadline, submissionDate), its status as the tutor set it, with the tutor's remarks
 * and attachments. showOnPendingState 1 lets the tutor review a submission still pending.
 */
class AssignmentStudentDetail {
    var studentName: String? = null
    var imageUrl: String? = null
    var answers: ArrayList<Attachment>? = null
    var submittedOn: String? = null
    var submissionDate: String? = null
    var status: String? = null
    var statusValue: String? = null
    var statusColor = "#9E9E9E"
    var showOnPendingState: Int? = null
    var tutorRemarks: String? = null
    var remarksAttachments: List<Attachment>? = null
}
