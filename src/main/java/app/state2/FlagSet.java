package app.state2;

/**
 * Holds nine independent flags, all false until set. Nothing here is synchronized, so an instance
 * shared across threads must be guarded by the caller. ThreadSafeFlagSet locks every accessor
 * instead.
 */
public final class FlagSet {

    private boolean flagA;
    private boolean flagB;
    private boolean flagC;
    private boolean flagD;
    private boolean flagE;
    private boolean flagF;
    private boolean flagG;
    private boolean flagH;
    private boolean flagI;

    public final boolean getFlagI() {
        return this.flagI;
    }

    public final boolean getFlagC() {
        return this.flagC;
    }

    public final boolean getFlagA() {
        return this.flagA;
    }

    public final boolean getFlagH() {
        return this.flagH;
    }

    public final boolean getFlagD() {
        return this.flagD;
    }

    public final boolean getFlagE() {
        return this.flagE;
    }

    public final boolean getFlagF() {
        return this.flagF;
    }

    public final boolean getFlagB() {
        return this.flagB;
    }

    public final boolean getFlagG() {
        return this.flagG;
    }

    public final void setFlagI(boolean value) {
        this.flagI = value;
    }

    public final void setFlagC(boolean value) {
        this.flagC = value;
    }

    public final void setFlagA(boolean value) {
        this.flagA = value;
    }

    public final void setFlagH(boolean value) {
        this.flagH = value;
    }

    public final void setFlagD(boolean value) {
        this.flagD = value;
    }

    public final void setFlagE(boolean value) {
        this.flagE = value;
    }

    public final void setFlagF(boolean value) {
        this.flagF = value;
    }

    public final void setFlagB(boolean value) {
        this.flagB = value;
    }

    public final void setFlagG(boolean value) {
        this.flagG = value;
    }
}
