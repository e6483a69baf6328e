package attachment;

/**
 * A picture of a rich-text note as the editor hands it to the note: its file, size and dimensions.
 * Pictures inserted on this device are local and not uploaded yet.
 */
public class AttachmentItem {
    private String name;
    private int size;
    private int width;
    private int height;
    private String path;
    private boolean local;
    private boolean uploaded;

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public int getSize() {
        return size;
    }
}
