package app.home2

/**
 * The pages the main screen can show, each with the code that travels in "selected_tab_id"
 * extras, TabView tabs and the saved tab layout (1 is 待办 and 3 is 笔记, as the voice commands
 * and shortcuts send them). MORE, ADD_BUTTON and SIDEBAR are bar slots, not pages.
 */
enum class HomeTab(val code: Int) {
    TODAY(0),
    PLAN(1),
    NOTE(3),
    MESSAGE(4),
    GOAL(5),
    AIM(6),
    CALENDAR(7),
    SCHEDULE(8),
    REMINDER(9),
    SUBSCRIBE(10),
    MORE(11),
    ADD_BUTTON(12),
    SIDEBAR(13);

    companion object {
        /** Null for a code no tab has. */
        @JvmStatic
        fun fromCode(code: Int): HomeTab? = values().firstOrNull { it.code == code }
    }
}
