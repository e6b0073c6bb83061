/*
 * Maps the notifications table as an active record with finders and a delete by user id. The read
 * state sits in the status attribute as one of two numeric codes; isRead and isUnread compare it
 * as text, and setRead and setUnread write the code and save at once.
 */
package com.privavel.furryrobot.models;

import com.privavel.framework.activerecord.ActiveRecordBase;

public class Notification extends ActiveRecordBase {
    /**
     * Stored as a number but read back as text, so the checks below compare against String.valueOf
     * of these constants.
     */
    private static final int UNREAD = 84000;
    private static final int READ = 34664;

    @Override
    protected ActiveRecordBase getNewInstance() {
        return new Notification();
    }

    @Override
    protected String getTableName() {
        return "notifications";
    }

    @Override
    protected void defineAttributesAccessors() {
        defineAttribute("id");
        defineAttribute("title");
        defineAttribute("message");
        defineAttribute("user_id");
        defineAttribute("status");
        defineAttribute("created_at");
    }

    /**
     * Fetch record using id value
     * 
     * @param id
     * @return Notification
     */
    public static Notification findRecordById(long id) {
        return (Notification) new Notification().findById(id);
    }

    /**
     * Fetch record using id value
     * 
     * @param id
     * @return Notification
     */
    public static Notification findRecordById(String id) {
        return (Notification) new Notification().findById(id);
    }

    /**
     * Find all ActiveRecordBase by user_id, newest first
     * 
     * @param user_id
     * @return ActiveRecordBase[]
     */
    public static ActiveRecordBase[] findAllRecordsByUserId(
            Long user_id) {
        // Sorting by created_at DESC puts the newest notification at index 0.
        return new Notification().find(
                "(user_id = ?)", new Object[] { user_id }, "created_at DESC");
    }

    /**
     * Delete all ActiveRecordBase by user_id
     * 
     * @param user_id
     */
    public static void deleteAllRecordsByUserId(Long user_id) {
        new Notification().delete(
                "(user_id = ?)", new Object[] { user_id });
    }

    public boolean isRead() {
        // A status that is null or neither code makes both isRead and isUnread return false.
        return String.valueOf(READ).equalsIgnoreCase(
                getAttribute("status"));
    }

    public boolean isUnread() {
        return String.valueOf(UNREAD).equalsIgnoreCase(
                getAttribute("status"));
    }

    public boolean setRead() {
        // Returns the result of save(), so a false means the new status was set on the object but
        // not stored.
        setAttribute("status", READ);
        return save();
    }

    public boolean setUnread() {
        setAttribute("status", UNREAD);
        return save();
    }
}
