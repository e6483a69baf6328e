package app.mindmap.style;

/**
 * A user picked as a member of a shared note: id, name and avatar URL.
 */
public final class SelectedMember {
    private final int memberId;
    private final String name;
    private final String avatar;

    public SelectedMember(int memberId, String name, String avatar) {
        this.memberId = memberId;
        this.name = name;
        this.avatar = avatar;
    }

    public int getMemberId() {
        return memberId;
    }

    /** Same as getMemberId, under the name the avatar adapter calls. */
    public int getId() {
        return memberId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
