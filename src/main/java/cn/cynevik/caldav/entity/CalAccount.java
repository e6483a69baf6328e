/*
 * Holds one calendar server login plus its discovery and sync state as a plain mutable bean, which
 * CalAccountDao fills through the all-args constructor or the setters. Equality and hashing use
 * only the account and server pair, so the id, password and flags play no part in identity.
 */
package cn.cynevik.caldav.entity;

import java.util.Objects;

public class CalAccount {
    /**
     * Null until the row is inserted; the DAO then writes the SQLite row id back through setId.
     */
    private Long id;

    private String account;

    private String password;

    private String server;

    private String principal;

    private String calendarHome;

    private boolean bounded;

    private boolean deleted;

    /**
     * Primitive, so a bean from the no-argument constructor holds 0 here rather than null.
     */
    private long lastSyncTime;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CalAccount that = (CalAccount) o;
        // Beans with the same account and server are equal even when their ids or passwords
        // differ, so two rows for one login on one server collapse to a single entry in a HashSet.
        return Objects.equals(account, that.account) &&
                Objects.equals(server, that.server);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal beans hash alike; changing account or
        // server on a bean inside a hash collection leaves it under its old hash.
        return Objects.hash(account, server);
    }

    /**
     * Parameter order matches the column order readEntity passes in; account, password and server
     * are adjacent Strings, so a swap still compiles.
     */
    public CalAccount(Long id, String account, String password,
            String server, String principal, String calendarHome,
            boolean bounded, boolean deleted, long lastSyncTime) {
        this.id = id;
        this.account = account;
        this.password = password;
        this.server = server;
        this.principal = principal;
        this.calendarHome = calendarHome;
        this.bounded = bounded;
        this.deleted = deleted;
        this.lastSyncTime = lastSyncTime;
    }

    public CalAccount() {
    }

    public String getAccount() {
        return this.account;
    }

    public boolean getBounded() {
        return this.bounded;
    }

    public String getCalendarHome() {
        return this.calendarHome;
    }

    public boolean getDeleted() {
        return this.deleted;
    }

    public Long getId() {
        return this.id;
    }

    public long getLastSyncTime() {
        return this.lastSyncTime;
    }

    public String getPassword() {
        return this.password;
    }

    public String getPrincipal() {
        return this.principal;
    }

    public String getServer() {
        return this.server;
    }

    public boolean isBounded() {
        return bounded;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setBounded(boolean bounded) {
        this.bounded = bounded;
    }

    public void setCalendarHome(String calendarHome) {
        this.calendarHome = calendarHome;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    public void setServer(String server) {
        this.server = server;
    }
}
