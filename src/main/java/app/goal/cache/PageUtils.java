/*
 * Static helpers for the notes page tree: a one-minute cooldown clock, thumbnail paths, duration
 * text, password dialogs, preview text extraction and page ordering. sortPages first stores each
 * page's depth with updateLevels, then sorts with comparePages. That comparator relies on those
 * levels and on findParent to put special folders first, parents before children and siblings by
 * their sort value. Parents are matched by server parent id when it is set and by local id
 * otherwise. The cooldown state is a single static timestamp shared across the process.
 */
package app.goal.cache;

import app.base.util.LogPaths;
import app.dialog3.CustomAlertDialog;
import app.mindmap.keyboard.NoteInputDialog;
import app.util.AppUtils;

import android.app.Activity;
import android.text.InputType;
import android.text.TextUtils;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.more.readlock.activity.ReadLockSettingActivity;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.notes.entity.PageText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class PageUtils {
    /**
     * Zero means never started or reset, which isWithinCooldown reads as expired.
     */
    private static long lastSyncTime;

    public static boolean isWithinCooldown() {
        // Clock moved backwards: treat the cooldown as expired
        if (lastSyncTime > System.currentTimeMillis()) {
            lastSyncTime = System.currentTimeMillis() - 2 * 60 * 1000;
        }

        // Example: a cooldown started 30000 ms ago gives pastTime 30000, below the 60000 ms
        // window, so the result is true; the clock-back case above yields 120000 and false.
        long pastTime = System.currentTimeMillis() - lastSyncTime;

        return pastTime < 60 * 1000;
    }

    public static void startCooldown() {
        lastSyncTime = System.currentTimeMillis();
    }

    public static void resetCooldown() {
        lastSyncTime = 0;
    }

    public static String buildThumbUrl(String thumbName) {
        // The thumb name is appended as given.
        return LogPaths.getLogDir() + "/notes/thumb/" + thumbName;
    }

    /**
     * Example: 3725 seconds gives 1 hour with 125 left over, which is 2 minutes and 5 seconds,
     * formatted as 1:2'5''; the fields are not zero-padded.
     */
    public static String formatDuration(int second) {
        int klass = second / 3600;
        int hho = second % 3600;

        int min = hho / 60;

        int sec = hho % 60;

        return klass + ":" + min + "\'" + sec + "''";
    }

    /**
     * The positive button closes the dialog before opening the read-lock settings; cancel only
     * dismisses it.
     */
    public static void showSetPasswordDialog(Activity activity) {
        CustomAlertDialog.newBuilder(activity)
                .setMessageRes(R.string.note_pwd_dialog_to_set_message)
                .setPositiveButtonRes(R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    AppUtils.launchActivity(activity, ReadLockSettingActivity.class);
                })
                .setNegativeButtonRes(R.string.cancel, null)
                .setPositiveColor(R.color.colorNoteOrange)
                .show();
    }

    /**
     * type only picks the title: 1 uses the lock title, 3 and 5 use the delete title, and every
     * other value, listed or not, uses the unlock title.
     */
    public static void showPasswordInput(Activity activity, int type, NoteInputDialog.OnConfirmListener listener) {
        int title = 0;
        switch (type) {
            case 1:
                title = R.string.note_pwd_dialog_input_lock_title;
                break;
            case 3:
            case 5:
                title = R.string.note_pwd_dialog_input_del_title;
                break;
            case 2:
            case 4:
            case 6:
            case 7:
            default:
                title = R.string.note_pwd_dialog_input_unlock_title;
                break;
        }

        NoteInputDialog.create(activity)
                .setTitleRes(title)
                .setHintRes(R.string.note_pwd_dialog_input_hint)
                .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                .setListener(listener)
                .show();
    }

    /**
     * A nonzero server parentId is matched against each candidate's pageId; otherwise the local
     * parent id is matched against local ids, and a page with both ids zero has no parent. Returns
     * null when nothing matches, including for an empty list.
     */
    public static Page findParent(Page page, List<Page> all) {
        for (Page pp : all) {
            if (page.getParentId() == 0) {
                if (page.getLocalParentId() == 0)
                    return null;
                if (pp.getId() != null && page.getLocalParentId() == pp.getId()) {
                    return pp;
                }
            } else {
                if (page.getParentId() == pp.getPageId()) {
                    return pp;
                }
            }
        }
        return null;
    }

    public static boolean isSpecialFolderId(long id) {
        return id == Page.Folder.ALL_CATEGORY_ID || id == Page.Folder.FAV_CATEGORY_ID
                || id == Page.Folder.DEL_CATEGORY_ID || id == Page.Folder.FLASH_CATEGORY_ID;
    }

    /**
     * Throws NullPointerException for a page without a local id.
     */
    public static boolean isSpecialPage(Page page) {
        Long id = page.getId();
        Objects.requireNonNull(id);
        return isSpecialFolderId(id);
    }

    public static boolean isParentOf(Page parent, Page page) {
        // A parent not yet saved locally has no id and cannot be anyone's parent.
        if (parent.getId() == null)
            return false;
        if (page.getParentId() > 0) {
            return parent.getPageId() == page.getParentId();
        } else {
            return parent.getId() == page.getLocalParentId();
        }
    }

    /**
     * Two pages whose parents are both missing from the list also count as siblings. Parents are
     * compared by reference, so both must be found in the same list.
     */
    public static boolean shareSameParent(Page one, Page two, List<Page> all) {
        if (isRootPage(one) && isRootPage(two)) {
            return true;
        }
        Page oneParent = findParent(one, all);
        Page twoParent = findParent(two, all);
        if (oneParent == null && twoParent == null)
            return true;
        if (oneParent == null)
            return false;
        if (twoParent == null)
            return false;
        return oneParent == twoParent;
    }

    public static boolean isRootPage(Page page) {
        return page.getLocalParentId() == 0 && page.getParentId() == 0;
    }

    /**
     * Special pages come before ordinary ones; two pages of the same kind are ordered by sort.
     */
    private static int compareSpecialThenSort(Page one, Page two) {
        if (isSpecialPage(one) && !isSpecialPage(two)) {
            return -1;
        }
        if (!isSpecialPage(one) && isSpecialPage(two)) {
            return 1;
        }
        return Integer.compare(one.getSort(), two.getSort());
    }

    /**
     * Nulls sort first; they appear when findParent runs out of ancestors during the climb below.
     */
    private static int comparePages(Page one, Page two, List<Page> all) {
        if (one == null && two == null)
            return 0;
        if (one == null)
            return -1;
        if (two == null)
            return 1;
        if (isSpecialPage(one) || isSpecialPage(two)) {
            return compareSpecialThenSort(one, two);
        }
        if (isParentOf(one, two)) {
            return -1;
        }
        if (isParentOf(two, one)) {
            return 1;
        }
        if (shareSameParent(one, two, all)) {
            return Integer.compare(one.getSort(), two.getSort());
        }
        // For pages on different branches, the deeper page is replaced by its parent until both
        // are at one level, then both climb together. Example: root A (sort 1) with child B, and
        // root C (sort 2): B against C climbs to A against C, both roots, so B lands after A and
        // before C.
        if (one.folder().getLevel() == two.folder().getLevel()) {
            return comparePages(findParent(one, all), findParent(two, all), all);
        } else if (one.folder().getLevel() < two.folder().getLevel()) {
            return comparePages(one, findParent(two, all), all);
        } else {
            return comparePages(findParent(one, all), two, all);
        }
    }

    private static int compareWithList(List all, Page one, Page two) {
        return comparePages(one, two, all);
    }

    /**
     * Depth is found by walking parents: a root is 0, and so is a page whose parent is not in the
     * list, so that page's children start at 1.
     */
    public static int computeLevel(Page page, List<Page> all) {
        if (isRootPage(page)) {
            return 0;
        } else {
            Page parent = findParent(page, all);
            if (parent == null) {
                return 0;
            } else {
                return computeLevel(parent, all) + 1;
            }
        }
    }

    /**
     * Must run before sorting, since comparePages reads these stored levels.
     */
    public static void updateLevels(List<Page> allPages) {
        for (Page page : allPages) {
            page.folder().setLevel(computeLevel(page, allPages));
        }
    }

    /**
     * The first two non-blank preview lines become subname and summary.
     */
    public static void applyTextSummary(Page page, PageText text) {
        Objects.requireNonNull(page);
        Objects.requireNonNull(text);
        List<String> list = splitPreview(text.getText());
        page.setSubname(list.get(0));
        page.setSummary(list.get(1));
    }


    /**
     * Only the first preview line is used, as the page name.
     */
    public static void applyTextName(Page page, PageText text) {
        Objects.requireNonNull(page);
        Objects.requireNonNull(text);
        List<String> list = splitPreview(text.getText());
        page.setName(list.get(0));
    }

    /**
     * Collapses whitespace runs in each line, keeps the first two non-empty lines and always
     * returns exactly two entries, padding with empty strings. Example: '  Hi   there', a blank
     * line, 'second' and 'third' give 'Hi there' and 'second'.
     */
    private static List<String> splitPreview(String content) {
        Objects.requireNonNull(content);
        final List<String> res = new ArrayList<>();
        final String[] lines = content.split("\n");
        if (lines.length > 0) {
            for (String line : lines) {
                line = line.replaceAll("\\s+", " ").trim();
                if (!TextUtils.isEmpty(line)) {
                    res.add(line);
                    if (res.size() >= 2) {
                        break;
                    }
                }
            }
        } else {
            // Text made only of newlines splits into no elements, so the whole string is cleaned
            // here instead and ends up empty.
            content = content.replaceAll("\\s+", " ").trim();
            if (!TextUtils.isEmpty(content)) {
                res.add(content);
            }
        }
        if (res.size() == 0) {
            res.add("");
            res.add("");
        } else if (res.size() == 1) {
            res.add("");
        }
        // A first line starting with this marker is blanked rather than kept.
        if (res.get(0).startsWith("[图片]")) {
            res.set(0, "");
        }

        // Each entry is cut to its first 50 characters.
        if (res.get(0).length() > 50) {
            res.set(0, res.get(0).substring(0, 50));
        }

        if (res.get(1).length() > 50) {
            res.set(1, res.get(1).substring(0, 50));
        }
        return res;
    }

    public static void sortPages(List<Page> pages) {
        updateLevels(pages);
        // The comparator also receives the full list, so findParent can look up parents while
        // comparing.
        Collections.sort(pages, (p1, p2) -> compareWithList(pages, p1, p2));
    }
}
