package co.valmera.app.data.model.batch.settings

/**
 * The tabs of a batch or course in the order its owner set: each tab's BatchTabType (tabId), its
 * place, its label and whether it is shown (isActive, a YesNoFlag value).
 */
class BatchTabsOrderSettings {

    var data = BatchTabsBaseModel()

    class BatchTabsBaseModel {

        var tabs = ArrayList<BatchTabsModel>()

        class BatchTabsModel {
            var tabId = 0
            var order = 0
            var label: String? = null
            var isActive: Int? = null
        }
    }
}
