package app.drawing

/**
 * One toolbar entry: the screens register them by id in MainActivity.actionItems, and
 * MainActivity.updateToolbarActions lays the visible ones out on the toolbar and its "more" list.
 */
class ActionItem @JvmOverloads constructor(
    @JvmField val id: Int,
    @JvmField val iconRes: Int,
    @JvmField val labelRes: Int,
    @JvmField var visible: Boolean = true,
    @JvmField var enabled: Boolean = true
) {
    /** The label text, shown on a long press; the activity fills it in from labelRes. */
    @JvmField
    var title: String = ""

    /** The name the My images screen uses for visible. */
    var isEnabled: Boolean
        get() = visible
        set(value) {
            visible = value
        }
}
