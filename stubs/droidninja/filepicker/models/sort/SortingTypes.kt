package droidninja.filepicker.models.sort

/** Part of the droidninja FilePicker stand-in: how the picker orders the files. */
enum class SortingTypes {
    NAME, NONE
}
