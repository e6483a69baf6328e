/*
 * Holds a mutable set of per-node display flags plus prefix and note strings, all starting as
 * false or null and read and written through plain getters and setters. Two methods act on groups
 * of flags: isPlain derives one answer from five of them, and resetTransient clears four. copyFrom
 * transfers a fixed subset from another instance, so which values survive a copy depends on that
 * method's list rather than on the full set of fields.
 */
package app.mindmap.style;

public class DisplayFlags {

    private boolean wrapped;
    private boolean outlined;
    private boolean underlined;
    private boolean italic;
    private boolean centered;

    private boolean visible;
    private boolean ghost;
    private boolean locked;
    private boolean pinned;
    private boolean readonly;
    private boolean linked;

    private boolean dimmed;
    private boolean flagged;
    private boolean starred;
    private boolean checked;
    private boolean numbered;

    private boolean folded;
    private boolean marked;
    private boolean archived;
    private boolean highlighted;

    private boolean    subtreeHidden;
    private boolean selected;

    private String          prefix;
    private String          note;
    private boolean         tagged;



    public boolean isOutlined() {
        return outlined;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isDimmed() {
        return dimmed;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public boolean isLinked() {
        return linked;
    }

    public boolean isTagged() {
        return tagged;
    }

    public boolean isGhost() {
        return ghost;
    }

    public boolean isCentered() {
        return centered;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isUnderlined() {
        return underlined;
    }

    /**
     * Only centered, italic, underlined, pinned and flagged count here. A node that is outlined,
     * wrapped or starred but has none of those five still reports plain, and setting any one of
     * the five makes this false.
     */
    public boolean isPlain() {
        return ! (isCentered()
                || isItalic()
                || isUnderlined()
                || isPinned()
                || isFlagged());
    }

    public boolean isWrapped() {
        return wrapped;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setNote(String pNote) {
        note = pNote;
    }

    public String getNote() {
        return note;
    }

    public boolean isArchived() {
        return archived;
    }

    public boolean isFolded() {
        return folded;
    }

    public void setVisible(boolean pVisible) {
        visible = pVisible;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isNumbered() {
        return numbered;
    }

    public boolean isStarred() {
        return starred;
    }

    public boolean isReadonly() {
        return readonly;
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean isMarked() {
        return marked;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Clears folded, numbered, checked and starred only; every other flag and both strings keep
     * their values.
     */
    public void resetTransient() {
        folded = false;
        numbered = false;
        checked = false;
        starred = false;
    }

    public void setOutlined(boolean pOutlined) {
        outlined = pOutlined;
    }

    public void setDimmed(boolean pDimmed) {
        dimmed = pDimmed;
    }

    public void setFlagged(boolean pFlagged) {
        flagged = pFlagged;
    }

    public void setLinked(boolean pLinked) {
        linked = pLinked;
    }

    public void setPrefix(String pPrefix) {
        prefix = pPrefix;
    }

    public void setTagged(boolean pTagged) {
        tagged = pTagged;
    }

    public void setGhost(boolean pGhost) {
        ghost = pGhost;
    }

    public void setCentered(boolean pCentered) {
        centered = pCentered;
    }

    public void setItalic(boolean pItalic) {
        italic = pItalic;
    }

    public void setUnderlined(boolean pUnderlined) {
        underlined = pUnderlined;
    }

    public void setWrapped(boolean pWrapped) {
        wrapped = pWrapped;
    }

    public void setSelected(boolean pSelected) {
        selected = pSelected;
    }

    public void setArchived(boolean pArchived) {
        archived = pArchived;
    }

    public void setFolded(boolean pFolded) {
        folded = pFolded;
    }

    public void setChecked(boolean pChecked) {
        checked = pChecked;
    }

    public void setNumbered(boolean pNumbered) {
        numbered = pNumbered;
    }

    public void setStarred(boolean pStarred) {
        starred = pStarred;
    }

    public void setReadonly(boolean pReadonly) {
        readonly = pReadonly;
    }

    public void setPinned(boolean pPinned) {
        pinned = pPinned;
    }

    public void setHighlighted(boolean pHighlighted) {
        highlighted = pHighlighted;
    }

    public void setMarked(boolean pMarked) {
        marked = pMarked;
    }

    public void setLocked(boolean pLocked) {
        locked = pLocked;
    }

    /**
     * subtreeHidden is kept apart from folded: resetTransient clears folded but leaves this flag,
     * and copyFrom copies folded but not this one.
     */
    public boolean isSubtreeHidden() {
        return subtreeHidden;
    }

    public void setSubtreeHidden(boolean hidden) {
        subtreeHidden = hidden;
    }

    /**
     * Copies seventeen flags from pS through the setters. wrapped, outlined, ghost, readonly,
     * linked and subtreeHidden, as well as prefix and note, keep their values on this instance, so
     * a newly added field is carried over only if it is listed here. Passing null throws
     * NullPointerException at the first getter call.
     */
    public void copyFrom(DisplayFlags pS) {

        setCentered(pS.isCentered());
        setItalic(pS.isItalic());
        setUnderlined(pS.isUnderlined());
        setPinned(pS.isPinned());

        setFlagged(pS.isFlagged());
        setVisible(pS.isVisible());
        setSelected(pS.isSelected());
        setLocked(pS.isLocked());
        setDimmed(pS.isDimmed());
        setHighlighted(pS.isHighlighted());
        setTagged(pS.isTagged());

        setFolded(pS.isFolded());
        setNumbered(pS.isNumbered());
        setChecked(pS.isChecked());
        setStarred(pS.isStarred());

        setArchived(pS.isArchived());
        setMarked(pS.isMarked());
    }

    public String getPrefix() {
        return prefix;
    }
}
