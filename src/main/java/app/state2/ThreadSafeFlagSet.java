package app.state2;

/**
 * Every accessor locks this instance, so each single read or write is atomic and visible across
 * threads. A check followed by a set takes the lock twice, so callers needing both as one step
 * must synchronize on this object themselves.
 */
public final class ThreadSafeFlagSet {

    private boolean flagA;
    private boolean flagB;
    private boolean flagC;
    private boolean flagD;
    private boolean flagE;
    private boolean flagF;
    private boolean flagG;
    private boolean flagH;
    private boolean flagI;
    private boolean flagJ;

    public final synchronized void reset() {
        this.flagA = false;
        this.flagB = false;
        this.flagC = false;
        this.flagD = false;
        this.flagE = false;
        this.flagF = false;
        this.flagG = false;
        this.flagH = false;
        this.flagI = false;
    }

    public final synchronized boolean getFlagI() {
        return this.flagI;
    }

    public final synchronized boolean getFlagC() {
        return this.flagC;
    }

    public final synchronized boolean getFlagA() {
        return this.flagA;
    }

    public final synchronized boolean getFlagH() {
        return this.flagH;
    }

    public final synchronized boolean getFlagD() {
        return this.flagD;
    }

    public final synchronized boolean getFlagE() {
        return this.flagE;
    }

    public final synchronized boolean getFlagF() {
        return this.flagF;
    }

    /**
     * Runs under the same lock as the setters, so it reads one consistent snapshot of flags A
     * through I.
     */
    public final synchronized boolean hasAnyFlag() {
        return this.flagA || this.flagB || this.flagC || this.flagD || this.flagE || this.flagF || this.flagG || this.flagH || this.flagI;
    }

    public final synchronized boolean getFlagB() {
        return this.flagB;
    }

    public final synchronized boolean getFlagJ() {
        return this.flagJ;
    }

    public final synchronized boolean getFlagG() {
        return this.flagG;
    }

    public final synchronized void setFlagI(boolean value) {
        this.flagI = value;
    }

    public final synchronized void setFlagC(boolean value) {
        this.flagC = value;
    }

    public final synchronized void setFlagA(boolean value) {
        this.flagA = value;
    }

    public final synchronized void setFlagH(boolean value) {
        this.flagH = value;
    }

    public final synchronized void setFlagD(boolean value) {
        this.flagD = value;
    }

    public final synchronized void setFlagE(boolean value) {
        this.flagE = value;
    }

    public final synchronized void setFlagF(boolean value) {
        this.flagF = value;
    }

    public final synchronized void setFlagB(boolean value) {
        this.flagB = value;
    }

    public final synchronized void setFlagJ(boolean value) {
        this.flagJ = value;
    }

    public final synchronized void setFlagG(boolean value) {
        this.flagG = value;
    }
}
