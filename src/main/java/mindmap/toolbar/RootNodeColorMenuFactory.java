/*
 * Builds the root-node toolbar: one plain child-node button with id 1 and twelve theme-colour
 * radio items with ids 2 to 13, all created unselected. The static helpers convert between a
 * BranchColor and a radio id through the stateless Companion mapper. The rule is COLOR_n to id n +
 * 1, so the item list and both switches must change together.
 */
package mindmap.toolbar;

import android.content.Context;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.view.note.NoteToolbar;

import app.mindmap.style.BranchStyle;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;

public final class RootNodeColorMenuFactory implements NoteToolbar.MenuItemFactory {

    /**
     * Stateless; its private constructor makes this the only instance.
     */
    public static final RootNodeColorMapper Companion = new RootNodeColorMapper();

    @Override
    public List<NoteToolbar.MenuItem2> createItems(Context context, Map<String, ?> menuItemAvailabilityMap) {
        // Radio ids 2 to 13 must match RootNodeColorMapper, for example COLOR_1 is id 2 and the
        // first theme-colour drawable.
        return Arrays.asList(
                new NoteToolbar.BasicMenuItem(1, R.drawable.ic_mind_map_menu_item_child_node),
                new NoteToolbar.RadioMenuItem(2, R.drawable.ic_mind_map_root_node_theme_color_1, false),
                new NoteToolbar.RadioMenuItem(3, R.drawable.ic_mind_map_root_node_theme_color_2, false),
                new NoteToolbar.RadioMenuItem(4, R.drawable.ic_mind_map_root_node_theme_color_3, false),
                new NoteToolbar.RadioMenuItem(5, R.drawable.ic_mind_map_root_node_theme_color_4, false),
                new NoteToolbar.RadioMenuItem(6, R.drawable.ic_mind_map_root_node_theme_color_5, false),
                new NoteToolbar.RadioMenuItem(7, R.drawable.ic_mind_map_root_node_theme_color_6, false),
                new NoteToolbar.RadioMenuItem(8, R.drawable.ic_mind_map_root_node_theme_color_7, false),
                new NoteToolbar.RadioMenuItem(9, R.drawable.ic_mind_map_root_node_theme_color_8, false),
                new NoteToolbar.RadioMenuItem(10, R.drawable.ic_mind_map_root_node_theme_color_9, false),
                new NoteToolbar.RadioMenuItem(11, R.drawable.ic_mind_map_root_node_theme_color_10, false),
                new NoteToolbar.RadioMenuItem(12, R.drawable.ic_mind_map_root_node_theme_color_11, false),
                new NoteToolbar.RadioMenuItem(13, R.drawable.ic_mind_map_root_node_theme_color_12, false)
        );
    }

    /**
     * 将主题色转变成{@link NoteToolbar.RadioMenuItem}中的参数id
     *
     * @param rootNodeColor 主题色
     * @return 返回“主题色”对应"RadioMenuItem"中id
     */
    public static final int rootNodeColorToMenuId(BranchStyle.BranchColor rootNodeColor) {
        // Delegates to the mapper; a constant with no case makes it throw rather than return an
        // id.
        return Companion.toMenuId(rootNodeColor);
    }

    /**
     * 将{@link NoteToolbar.RadioMenuItem}中的id参数转变成“主题色”
     *
     * @param menuId RadioMenuItem中id
     * @return 返回“主题色”，id不对应任何主题色时返回null
     */
    public static final BranchStyle.BranchColor menuIdToRootNodeColor(int menuId) {
        // Delegates to the mapper, which returns null for any id it does not map.
        return Companion.fromMenuId(menuId);
    }

    public static final class RootNodeColorMapper {

        private RootNodeColorMapper() {
        }

        /**
         * Adds one to the colour number, for example COLOR_5 gives 6. A BranchColor constant not
         * listed here reaches the default branch and throws. A null argument fails at the switch,
         * since Java cannot switch on a null enum.
         */
        public final int toMenuId(BranchStyle.BranchColor rootNodeColor) {
            int id;
            switch (rootNodeColor) {
                case COLOR_1:
                    id = 2;
                    break;
                case COLOR_2:
                    id = 3;
                    break;
                case COLOR_3:
                    id = 4;
                    break;
                case COLOR_4:
                    id = 5;
                    break;
                case COLOR_5:
                    id = 6;
                    break;
                case COLOR_6:
                    id = 7;
                    break;
                case COLOR_7:
                    id = 8;
                    break;
                case COLOR_8:
                    id = 9;
                    break;
                case COLOR_9:
                    id = 10;
                    break;
                case COLOR_10:
                    id = 11;
                    break;
                case COLOR_11:
                    id = 12;
                    break;
                case COLOR_12:
                    id = 13;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            return id;
        }

        /**
         * The inverse of toMenuId, for example 7 gives COLOR_6 and 13 gives COLOR_12.
         */
        public final BranchStyle.BranchColor fromMenuId(int menuId) {
            BranchStyle.BranchColor color;
            switch (menuId) {
                case 2:
                    color = BranchStyle.BranchColor.COLOR_1;
                    break;
                case 3:
                    color = BranchStyle.BranchColor.COLOR_2;
                    break;
                case 4:
                    color = BranchStyle.BranchColor.COLOR_3;
                    break;
                case 5:
                    color = BranchStyle.BranchColor.COLOR_4;
                    break;
                case 6:
                    color = BranchStyle.BranchColor.COLOR_5;
                    break;
                case 7:
                    color = BranchStyle.BranchColor.COLOR_6;
                    break;
                case 8:
                    color = BranchStyle.BranchColor.COLOR_7;
                    break;
                case 9:
                    color = BranchStyle.BranchColor.COLOR_8;
                    break;
                case 10:
                    color = BranchStyle.BranchColor.COLOR_9;
                    break;
                case 11:
                    color = BranchStyle.BranchColor.COLOR_10;
                    break;
                case 12:
                    color = BranchStyle.BranchColor.COLOR_11;
                    break;
                case 13:
                    color = BranchStyle.BranchColor.COLOR_12;
                    break;
                default:
                    // Covers every id outside 2 to 13, including 1, the plain child-node button,
                    // so callers must handle null.
                    color = null;
            }
            return color;
        }
    }

}
