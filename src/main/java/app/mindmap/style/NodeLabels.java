/*
 * Holds a node's text fields as mutable strings, and getDisplayName chooses between alias and
 * label.
 */
package app.mindmap.style;

import android.text.TextUtils;

public class NodeLabels {

    private String title;
    private String summary;
    private String note;
    private String label;

    private String alias;

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getNote() {
        return note;
    }

    public String getLabel() {
        return this.label;
    }

    public String getDisplayName() {
        // TextUtils.isEmpty treats both null and "" as empty, so an alias of "" falls back to
        // label, which may itself be null.
        if (!TextUtils.isEmpty(alias)) return alias;
        return label;
    }

    public void setTitle(String pTitle) {
        title = pTitle;
    }

    public void setSummary(String pSummary) {
        summary = pSummary;
    }

    public void setNote(String pNote) {
        note = pNote;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setAlias(String pAlias) {
        alias = pAlias;
    }

}
