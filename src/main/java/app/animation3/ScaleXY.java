/*
 * Holds a mutable pair of x and y scale factors that default to 1; set overwrites both in place,
 * and isEqualTo compares them by exact float equality.
 */
package app.animation3;

public class ScaleXY {

    private float x;
    private float y;

    public ScaleXY(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public ScaleXY() {
        this(1f, 1f);
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public boolean isEqualTo(float x, float y) {
        return this.x == x && this.y == y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    @Override
    public String toString() {
        return getX() + "x" + getY();
    }
}
