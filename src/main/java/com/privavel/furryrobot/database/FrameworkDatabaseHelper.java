/*
 * Builds and migrates the app's SQLite schema through Android's SQLiteOpenHelper, at schema
 * version 12. Every SQL statement is read from string resources through FurryRobot.getContext(),
 * so this code decides only which statements run and in what order. onCreate makes the base tables
 * and then replays each one-version migration step, from 1→2 up to 11→12, in ascending order, so a
 * new file passes through the same steps as an upgraded one. onUpgrade dispatches on the old and
 * new version: a gap of one runs that step's statements, and a wider gap is split into one-step
 * recursive calls. Errors inside a step are caught within that call, so the chain moves on to the
 * next step.
 */
package com.privavel.furryrobot.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.R;

/**
 * Each instance works on the database file named by its constructor argument. On the first
 * getWritableDatabase or getReadableDatabase call, the framework runs onCreate for a file with
 * stored version 0. It runs onUpgrade or onDowngrade when the stored version differs from
 * DATABASE_VERSION, and then writes the new version into the file.
 */
public class FrameworkDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Version stored in the file once onCreate or onUpgrade returns normally. Raising it to 13
     * would make the framework call onUpgrade(db, 12, 13) on files at 12, and onUpgrade(db, 5, 13)
     * on a file left at 5. No block here tests oldVersion 12 and no branch tests newVersion 13, so
     * those calls would run no statements until matching branches exist.
     */
    private static final int DATABASE_VERSION = 12;

    /**
     * Default Constructor
     * @param name Database name
     */
    public FrameworkDatabaseHelper(String name) {
        // The context comes from the static FurryRobot.getContext() rather than from a parameter,
        // so that call must already yield the context the framework uses to locate the file. A
        // null CursorFactory keeps the default cursors. Each distinct name is a separate file with
        // its own stored version, so files under two names are created and migrated independently.
        super(FurryRobot.getContext(), name, null, DATABASE_VERSION);
    }

    /**
     * The create statements run before the migration chain, so every step of that chain starts
     * with the base tables in place. Nothing in onCreate catches exceptions, so a failing create
     * statement propagates out. The framework then leaves the file at version 0 and calls onCreate
     * again on the next open. Two resources, migrations_create_checks and
     * migrations_create_justificativas (with migrations_create_tipo_justificativas), are not
     * listed here. A new file gets them only through the 4→5 and 11→12 calls below.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        /**
         * Create Tables
         */
        db.execSQL(FurryRobot.getContext().getString(R.string.migrations_create_alternatives));
        db.execSQL(FurryRobot.getContext().getString(R.string.migrations_create_answers));
        db.execSQL(FurryRobot.getContext().getString(R.string.migrations_create_appointments));
        db.execSQL(FurryRobot.getContext().getString(R.string.migrations_create_campaigns));
        db.execSQL(FurryRobot.getContext().getString(R.string.migrations_create_campaign_product_categories));
        db.execSQL(FurryRobot.getContext().getString(R.string.migrations_create_campaign_products));
        db.execSQL(FurryRobot.getContext().getString(R.string.migrations_create_campaign_questionnaires));
        db.execSQL(FurryRobot.getContext().getString(R.string.migrations_create_campaign_sale_point_product_categories));
        db.execSQL(FurryRobot.getContext().getString(R.string.migrations_create_campaign_sale_point_products));
        db.execSQL(FurryRobot.getContext().getString(R.string.migrations_create_campaign_sale_points));
        db.execSQL(FurryRobot.getContext().getString(R.string.migrations_create_campaign_user_sale_points));
        db.execSQL(FurryRobot.getContext().getString(R.string.migrations_create_campaign_users));
        db.execSQL(FurryRobot.getContext().getString(R.string.migrations_create_downloadable_campaigns));
        db.execSQL(FurryRobot.getContext().getString(R.string.migrations_create_product_categories));
        db.execSQL(FurryRobot.getContext().getString(R.string.migrations_create_products));
        db.execSQL(FurryRobot.getContext().getString(R.string.migrations_create_questionnaires));
        db.execSQL(FurryRobot.getContext().getString(R.string.migrations_create_questions));
        db.execSQL(FurryRobot.getContext().getString(R.string.migrations_create_sale_points));
        db.execSQL(FurryRobot.getContext().getString(R.string.migrations_create_users));
        /**
         * Additional tables
         */
        db.execSQL(FurryRobot.getContext().getString(R.string.migrations_create_extracts));
        // These tables are created here and again, if missing, by the 11→12 step, which every
        // upgrade runs last.
        db.execSQL(FurryRobot.getContext().getString(R.string.migrations_create_campaign_questionnaire_rules));
        db.execSQL(FurryRobot.getContext().getString(R.string.migrations_create_goals));
        db.execSQL(FurryRobot.getContext().getString(R.string.migrations_create_goal_items));
        db.execSQL(FurryRobot.getContext().getString(R.string.migrations_create_notifications));

        // Replays the steps one at a time, each in its own onUpgrade call with its own try/catch.
        // A statement that throws in one step drops only the rest of that step, and the next call
        // still runs. For example, if a statement in 2→3 threw, steps 3→4 through 11→12 would
        // still execute, and the file would be stored at version 12.
        onUpgrade(db, 1, 2);
        onUpgrade(db, 2, 3);
        onUpgrade(db, 3, 4);
        onUpgrade(db, 4, 5);
        onUpgrade(db, 5, 6);
        onUpgrade(db, 6, 7);
        onUpgrade(db, 7, 8);
        onUpgrade(db, 8, 9);
        System.out.println("Entrei aqui");
        onUpgrade(db, 9, 10);
        onUpgrade(db, 10, 11);
        onUpgrade(db, 10, 11);
        // The statements for this final step are written in the oldVersion 11 block of onUpgrade.
        // On a new file, this call is where the justificativa create resources and the
        // allow_justificativa alter resources are executed.
        onUpgrade(db, 11, 12);
    }

    /**
     * The framework calls this once with the stored version and DATABASE_VERSION, for example
     * onUpgrade(db, 8, 12). The oldVersion block then picks a branch by newVersion. When
     * newVersion is oldVersion + 1, the branch runs that step's SQL directly; otherwise it calls
     * itself once per single step, in ascending order. Tracing (8, 12) gives calls (8, 9), (9,
     * 10), (10, 11) and (11, 12), each landing in a one-step branch. A pair with no matching
     * branch, such as newVersion at or below oldVersion, or oldVersion 12, runs nothing and
     * returns normally.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The try covers the whole body, so within one call the first statement that throws ends
        // that call and skips its later statements. A multi-step call reaches each step through a
        // separate nested call, so a failed step does not stop the steps after it. No exception
        // leaves this method, so the framework treats the upgrade as complete and stores the new
        // version. A step that failed is therefore not attempted again on a later open.
        try {
            /**
             * Migrate from Version 1
             */
            if (oldVersion == 1) {
                // To 2
                if (newVersion == 2) {
                    // Alter Campaigns
                    db.execSQL(FurryRobot.getContext().getString(R.string.migrations_add_field_matrix_in_campaigns));
                    // Second statement of step 1→2. It runs only if the first returned without
                    // throwing, since both share this call's try.
                    db.execSQL(FurryRobot.getContext().getString(R.string.migrations_add_field_features_in_campaigns));
                }
                // To 3
                else if (newVersion == 3) {
                    // Each wider jump from 1 lists the single steps from 1→2 up to the target. The
                    // nested call with (1, 2) falls into the first branch above, so each step's
                    // statements are written once in this method and longer paths reuse them.
                    // Example: (1, 4) becomes (1, 2), (2, 3), (3, 4).
                    onUpgrade(db, 1, 2);
                    onUpgrade(db, 2, 3);
                }
                // To 4
                else if (newVersion == 4) {
                    onUpgrade(db, 1, 2);
                    onUpgrade(db, 2, 3);
                    onUpgrade(db, 3, 4);
                }
                // To 5
                else if (newVersion == 5) {
                    onUpgrade(db, 1, 2);
                    onUpgrade(db, 2, 3);
                    onUpgrade(db, 3, 4);
                    onUpgrade(db, 4, 5);
                }
                // To 6
                else if (newVersion == 6) {
                    onUpgrade(db, 1, 2);
                    onUpgrade(db, 2, 3);
                    onUpgrade(db, 3, 4);
                    onUpgrade(db, 4, 5);
                    onUpgrade(db, 5, 6);
                }
                // To 7
                else if (newVersion == 7) {
                    onUpgrade(db, 1, 2);
                    onUpgrade(db, 2, 3);
                    onUpgrade(db, 3, 4);
                    onUpgrade(db, 4, 5);
                    onUpgrade(db, 5, 6);
                    onUpgrade(db, 6, 7);
                }
                // To 8
                else if (newVersion == 8) {
                    onUpgrade(db, 1, 2);
                    onUpgrade(db, 2, 3);
                    onUpgrade(db, 3, 4);
                    onUpgrade(db, 4, 5);
                    onUpgrade(db, 5, 6);
                    onUpgrade(db, 6, 7);
                    onUpgrade(db, 7, 8);
                }
                // To 9
                else if (newVersion == 9) {
                    onUpgrade(db, 1, 2);
                    onUpgrade(db, 2, 3);
                    onUpgrade(db, 3, 4);
                    onUpgrade(db, 4, 5);
                    onUpgrade(db, 5, 6);
                    onUpgrade(db, 6, 7);
                    onUpgrade(db, 7, 8);
                    onUpgrade(db, 8, 9);
                }
                // To 10
                else if (newVersion == 10){
                    onUpgrade(db, 1, 2);
                    onUpgrade(db, 2, 3);
                    onUpgrade(db, 3, 4);
                    onUpgrade(db, 4, 5);
                    onUpgrade(db, 5, 6);
                    onUpgrade(db, 6, 7);
                    onUpgrade(db, 7, 8);
                    onUpgrade(db, 8, 9);
                    onUpgrade(db, 9, 10);
                }
                else if (newVersion == 11){
                    onUpgrade(db, 1, 2);
                    onUpgrade(db, 2, 3);
                    onUpgrade(db, 3, 4);
                    onUpgrade(db, 4, 5);
                    onUpgrade(db, 5, 6);
                    onUpgrade(db, 6, 7);
                    onUpgrade(db, 7, 8);
                    onUpgrade(db, 8, 9);
                    onUpgrade(db, 9, 10);
                    onUpgrade(db, 10,11);
                }
                else if (newVersion == 12){
                    onUpgrade(db, 1, 2);
                    onUpgrade(db, 2, 3);
                    onUpgrade(db, 3, 4);
                    onUpgrade(db, 4, 5);
                    onUpgrade(db, 5, 6);
                    onUpgrade(db, 6, 7);
                    onUpgrade(db, 7, 8);
                    onUpgrade(db, 8, 9);
                    onUpgrade(db, 9, 10);
                    onUpgrade(db, 10,11);
                    // Path taken when a file still at version 1 is opened by this build: eleven
                    // nested calls, one per step, in version order.
                    onUpgrade(db, 11,12);
                }
            }
            /**
             * Migrate from Version 2
             */
            else if (oldVersion == 2) {
                // To 3
                if (newVersion == 3) {
                    // Alter Campaigns
                    db.execSQL(FurryRobot.getContext().getString(R.string.migrations_add_field_kind_in_campaigns));
                    // Step 2→3 runs four statements from the _in_campaigns resources in sequence.
                    // If one throws, the statements after it in this step are skipped, while any
                    // later steps requested by the caller still run.
                    db.execSQL(FurryRobot.getContext().getString(R.string.migrations_add_field_price_in_campaigns));
                    db.execSQL(FurryRobot.getContext().getString(R.string.migrations_add_field_quantity_in_campaigns));
                    db.execSQL(FurryRobot.getContext().getString(R.string.migrations_add_field_min_quantity_in_campaigns));
                }
                // To 4
                else if (newVersion == 4) {
                    // Wider jumps from 2 start at step 2→3 and add one call per version; (2, 5)
                    // becomes (2, 3), (3, 4), (4, 5).
                    onUpgrade(db, 2, 3);
                    onUpgrade(db, 3, 4);
                }
                // To 5
                else if (newVersion == 5) {
                    onUpgrade(db, 2, 3);
                    onUpgrade(db, 3, 4);
                    onUpgrade(db, 4, 5);
                }
                // To 6
                else if (newVersion == 6) {
                    onUpgrade(db, 2, 3);
                    onUpgrade(db, 3, 4);
                    onUpgrade(db, 4, 5);
                    onUpgrade(db, 5, 6);
                }
                // To 7
                else if (newVersion == 7) {
                    onUpgrade(db, 2, 3);
                    onUpgrade(db, 3, 4);
                    onUpgrade(db, 4, 5);
                    onUpgrade(db, 5, 6);
                    onUpgrade(db, 6, 7);
                }
                // To 8
                else if (newVersion == 8) {
                    onUpgrade(db, 2, 3);
                    onUpgrade(db, 3, 4);
                    onUpgrade(db, 4, 5);
                    onUpgrade(db, 5, 6);
                    onUpgrade(db, 6, 7);
                    onUpgrade(db, 7, 8);
                }
                // To 9
                else if (newVersion == 9) {
                    onUpgrade(db, 2, 3);
                    onUpgrade(db, 3, 4);
                    onUpgrade(db, 4, 5);
                    onUpgrade(db, 5, 6);
                    onUpgrade(db, 6, 7);
                    onUpgrade(db, 7, 8);
                    onUpgrade(db, 8, 9);
                }

                // To 10
                else if (newVersion == 10){
                    onUpgrade(db, 2, 3);
                    onUpgrade(db, 3, 4);
                    onUpgrade(db, 4, 5);
                    onUpgrade(db, 5, 6);
                    onUpgrade(db, 6, 7);
                    onUpgrade(db, 7, 8);
                    onUpgrade(db, 8, 9);
                    onUpgrade(db, 9, 10);
                }
                else if (newVersion == 11){
                    onUpgrade(db, 2, 3);
                    onUpgrade(db, 3, 4);
                    onUpgrade(db, 4, 5);
                    onUpgrade(db, 5, 6);
                    onUpgrade(db, 6, 7);
                    onUpgrade(db, 7, 8);
                    onUpgrade(db, 8, 9);
                    onUpgrade(db, 9, 10);
                    onUpgrade(db, 10, 11);
                }
                else if (newVersion == 12){
                    onUpgrade(db, 2, 3);
                    onUpgrade(db, 3, 4);
                    onUpgrade(db, 4, 5);
                    onUpgrade(db, 5, 6);
                    onUpgrade(db, 6, 7);
                    onUpgrade(db, 7, 8);
                    onUpgrade(db, 8, 9);
                    onUpgrade(db, 9, 10);
                    onUpgrade(db, 10, 11);
                    // Path from 2 to 12: ten calls, 2→3 through 11→12.
                    onUpgrade(db, 11, 12);
                }
            }
            /**
             * Migrate from Version 3
             */
            else if (oldVersion == 3) {
                // To 4
                if (newVersion == 4) {
                    // Alter Answers
                    db.execSQL(FurryRobot.getContext().getString(R.string.migrations_add_field_user_id_in_answers));
                }
                // To 5
                else if (newVersion == 5) {
                    // From 3, the single step is 3→4, which runs the user_id resource for answers.
                    // Every wider branch in this block begins with that call and adds one further
                    // step per version.
                    onUpgrade(db, 3, 4);
                    onUpgrade(db, 4, 5);
                }
                // To 6
                else if (newVersion == 6) {
                    onUpgrade(db, 3, 4);
                    onUpgrade(db, 4, 5);
                    onUpgrade(db, 5, 6);
                }
                // To 7
                else if (newVersion == 7) {
                    onUpgrade(db, 3, 4);
                    onUpgrade(db, 4, 5);
                    onUpgrade(db, 5, 6);
                    onUpgrade(db, 6, 7);
                }
                // To 8
                else if (newVersion == 8) {
                    onUpgrade(db, 3, 4);
                    onUpgrade(db, 4, 5);
                    onUpgrade(db, 5, 6);
                    onUpgrade(db, 6, 7);
                    onUpgrade(db, 7, 8);
                }
                // To 9
                else if (newVersion == 9){
                    onUpgrade(db, 3, 4);
                    onUpgrade(db, 4, 5);
                    onUpgrade(db, 5, 6);
                    onUpgrade(db, 6, 7);
                    onUpgrade(db, 7, 8);
                    onUpgrade(db, 8, 9);
                }
                // To 10
                else if (newVersion == 10){
                    onUpgrade(db, 3, 4);
                    onUpgrade(db, 4, 5);
                    onUpgrade(db, 5, 6);
                    onUpgrade(db, 6, 7);
                    onUpgrade(db, 7, 8);
                    onUpgrade(db, 8, 9);
                    onUpgrade(db, 9, 10);
                }
                else if (newVersion == 11){
                    onUpgrade(db, 3, 4);
                    onUpgrade(db, 4, 5);
                    onUpgrade(db, 5, 6);
                    onUpgrade(db, 6, 7);
                    onUpgrade(db, 7, 8);
                    onUpgrade(db, 8, 9);
                    onUpgrade(db, 9, 10);
                    onUpgrade(db, 10, 11);
                }
                else if (newVersion == 12){
                    onUpgrade(db, 3, 4);
                    onUpgrade(db, 4, 5);
                    onUpgrade(db, 5, 6);
                    onUpgrade(db, 6, 7);
                    onUpgrade(db, 7, 8);
                    onUpgrade(db, 8, 9);
                    onUpgrade(db, 9, 10);
                    onUpgrade(db, 10, 11);
                    // Path from 3 to 12: nine nested calls, ending with 11→12.
                    onUpgrade(db, 11, 12);
                }
            }
            /**
             * Migrate from Version 4
             */
            else if (oldVersion == 4) {
                // To 5
                if (newVersion == 5) {
                    // Create Checks
                    db.execSQL(FurryRobot.getContext().getString(R.string.migrations_create_checks));
                }
                // To 6
                else if (newVersion == 6) {
                    // Every route from 4 to version 6 or later starts with (4, 5). That is the
                    // only step that executes migrations_create_checks. onCreate does not run that
                    // resource itself but reaches it through its own (4, 5) call.
                    onUpgrade(db, 4, 5);
                    onUpgrade(db, 5, 6);
                }
                // To 7
                else if (newVersion == 7) {
                    onUpgrade(db, 4, 5);
                    onUpgrade(db, 5, 6);
                    onUpgrade(db, 6, 7);
                }
                // To 8
                else if (newVersion == 8) {
                    onUpgrade(db, 4, 5);
                    onUpgrade(db, 5, 6);
                    onUpgrade(db, 6, 7);
                    onUpgrade(db, 7, 8);
                }
                // To 9
                else if (newVersion == 9) {
                    onUpgrade(db, 4, 5);
                    onUpgrade(db, 5, 6);
                    onUpgrade(db, 6, 7);
                    onUpgrade(db, 7, 8);
                    onUpgrade(db, 8, 9);
                }

                //To 10
                else if (newVersion == 10) {
                    onUpgrade(db, 4, 5);
                    onUpgrade(db, 5, 6);
                    onUpgrade(db, 6, 7);
                    onUpgrade(db, 7, 8);
                    onUpgrade(db, 8, 9);
                    onUpgrade(db, 9, 10);
                }

                //To 11
                else if (newVersion == 11) {
                    onUpgrade(db, 4, 5);
                    onUpgrade(db, 5, 6);
                    onUpgrade(db, 6, 7);
                    onUpgrade(db, 7, 8);
                    onUpgrade(db, 8, 9);
                    onUpgrade(db, 9, 10);
                    onUpgrade(db, 10, 11);
                }
                else if (newVersion == 11) {
                    onUpgrade(db, 4, 5);
                    onUpgrade(db, 5, 6);
                    onUpgrade(db, 6, 7);
                    onUpgrade(db, 7, 8);
                    onUpgrade(db, 8, 9);
                    onUpgrade(db, 9, 10);
                    onUpgrade(db, 10, 11);
                }
                else if (newVersion == 12) {
                    // Path from 4 to 12: eight nested calls, 4→5 through 11→12.
                    onUpgrade(db, 4, 5);
                    onUpgrade(db, 5, 6);
                    onUpgrade(db, 6, 7);
                    onUpgrade(db, 7, 8);
                    onUpgrade(db, 8, 9);
                    onUpgrade(db, 9, 10);
                    onUpgrade(db, 10, 11);
                    onUpgrade(db, 11,12);
                }
            }
            /**
             * Migrate from Version 5
             */
            else if (oldVersion == 5) {
                // To 6
                if (newVersion == 6) {
                    // Alter Checks
                    db.execSQL(FurryRobot.getContext().getString(R.string.migrations_add_field_latitude_checkin_in_checks));
                    // The five statements of step 5→6 share one try, so their order matters. A
                    // throw at any of them leaves the ones after it unexecuted for this file,
                    // while steps requested after 5→6 still follow.
                    db.execSQL(FurryRobot.getContext().getString(R.string.migrations_add_field_longitude_checkin_in_checks));
                    db.execSQL(FurryRobot.getContext().getString(R.string.migrations_add_field_latitude_checkout_in_checks));
                    db.execSQL(FurryRobot.getContext().getString(R.string.migrations_add_field_longitude_checkout_in_checks));
                    db.execSQL(FurryRobot.getContext().getString(R.string.migrations_add_field_campaign_id_in_checks));
                }
                // To 7
                else if (newVersion == 7) {
                    // Wider jumps from 5 begin with (5, 6); (5, 8), for instance, expands to (5,
                    // 6), (6, 7), (7, 8).
                    onUpgrade(db, 5, 6);
                    onUpgrade(db, 6, 7);
                }
                // To 8
                else if (newVersion == 8) {
                    onUpgrade(db, 5, 6);
                    onUpgrade(db, 6, 7);
                    onUpgrade(db, 7, 8);
                }
                // To 9
                else if (newVersion == 9) {
                    onUpgrade(db, 5, 6);
                    onUpgrade(db, 6, 7);
                    onUpgrade(db, 7, 8);
                    onUpgrade(db, 8, 9);
                }

                //To 10
                else if (newVersion == 10) {
                    onUpgrade(db, 5, 6);
                    onUpgrade(db, 6, 7);
                    onUpgrade(db, 7, 8);
                    onUpgrade(db, 8, 9);
                    onUpgrade(db, 9, 10);
                }
                //To 11
                else if (newVersion == 11) {
                    onUpgrade(db, 5, 6);
                    onUpgrade(db, 6, 7);
                    onUpgrade(db, 7, 8);
                    onUpgrade(db, 8, 9);
                    onUpgrade(db, 9, 10);
                    onUpgrade(db, 10,11);
                }
                else if (newVersion == 12) {
                    onUpgrade(db, 5, 6);
                    onUpgrade(db, 6, 7);
                    onUpgrade(db, 7, 8);
                    onUpgrade(db, 8, 9);
                    onUpgrade(db, 9, 10);
                    onUpgrade(db, 10,11);
                    // Path from 5 to 12: seven calls, with 11→12 last.
                    onUpgrade(db, 11,12);
                }
            }
            /**
             * Migrate from Version 6
             */
            else if (oldVersion == 6){
                //To 7
                if(newVersion == 7){
                    //Alter Campaigns
                    db.execSQL(FurryRobot.getContext().getString(R.string.migrations_add_field_checkin_checkout_required_in_campaigns));
                    //Alter Downloadable Campaings
                    db.execSQL(FurryRobot.getContext().getString(R.string.migrations_add_field_checkin_checkout_required_in_downloadable_campaigns));
                }

                //To 8
                else if (newVersion == 8){
                    // Step 6→7 executes the checkin_checkout_required resources for both campaigns
                    // and downloadable_campaigns. Every path from 6 to a later version starts with
                    // that step through this call.
                    onUpgrade(db, 6, 7);
                    onUpgrade(db, 7, 8);
                }
                //To 9
                else if (newVersion == 9){
                    onUpgrade(db, 6, 7);
                    onUpgrade(db, 7, 8);
                    onUpgrade(db, 8, 9);
                }
                //To 10
                else if (newVersion == 10){
                    onUpgrade(db, 6, 7);
                    onUpgrade(db, 7, 8);
                    onUpgrade(db, 8, 9);
                    onUpgrade(db, 9, 10);
                }
                //To 11
                else if (newVersion == 11){
                    onUpgrade(db, 6, 7);
                    onUpgrade(db, 7, 8);
                    onUpgrade(db, 8, 9);
                    onUpgrade(db, 9, 10);
                    onUpgrade(db, 10,11);
                }
                else if (newVersion == 12){
                    // Path from 6 to 12: six nested calls in version order.
                    onUpgrade(db, 6, 7);
                    onUpgrade(db, 7, 8);
                    onUpgrade(db, 8, 9);
                    onUpgrade(db, 9, 10);
                    onUpgrade(db, 10, 11);
                    onUpgrade(db, 11,12);
                }
            }
            /**
             * Migrate from Version 7
             */
            else if (oldVersion == 7){
                //To 8
                if (newVersion == 8){
                    //Alter Users
                    db.execSQL(FurryRobot.getContext().getString(R.string.migrations_add_unity_name_in_users));
                }
                //To 9
                else if (newVersion == 9){
                    // Step 7→8 runs the single unity_name resource for users. Each wider branch
                    // from 7 starts by calling it.
                    onUpgrade(db, 7, 8);
                    onUpgrade(db, 8, 9);
                }
                //To 10
                else if (newVersion == 10){
                    onUpgrade(db, 7, 8);
                    onUpgrade(db, 8, 9);
                    onUpgrade(db, 9, 10);
                }

                //To 11
                else if (newVersion == 11){
                    onUpgrade(db, 7, 8);
                    onUpgrade(db, 8, 9);
                    onUpgrade(db, 9, 10);
                    onUpgrade(db, 10,11);
                }
                else if (newVersion == 12){
                    onUpgrade(db, 7, 8);
                    onUpgrade(db, 8, 9);
                    onUpgrade(db, 9, 10);
                    onUpgrade(db, 10,11);
                    onUpgrade(db, 11,12);
                }

                //To 12
                else if (newVersion == 12){
                    onUpgrade(db, 8, 9);
                    onUpgrade(db, 9, 10);
                    onUpgrade(db, 10,11);
                    onUpgrade(db, 12,13);
                }

            }
            /**
             * Migrate from Version 8
             */
            else if (oldVersion == 8){
                System.out.println("Entrei aquiii");
                //To 9
                if (newVersion == 9){

                    System.out.println("Entrei aqui para criar o campo novo");
                    //Alter downloadable campaigns
                    db.execSQL(FurryRobot.getContext().getString(R.string.migrations_add_field_checkout_required_in_downloadable_campaigns));
                    //Alter campaigns
                    db.execSQL(FurryRobot.getContext().getString(R.string.migrations_add_field_checkout_required_in_campaigns));
                }
                //To 10
                else if(newVersion == 10){
                    // Step 8→9 runs two checkout_required statements, the downloadable_campaigns
                    // one first. Jumps from 8 reuse it as their first call.
                    onUpgrade(db, 8, 9);
                    onUpgrade(db, 9, 10);
                }

                //To 11
                else if (newVersion == 11){
                    onUpgrade(db, 8, 9);
                    onUpgrade(db, 9, 10);
                    onUpgrade(db, 10,11);
                }
                else if (newVersion == 12){
                    // Path from 8 to 12: four nested calls, one per step.
                    onUpgrade(db, 8, 9);
                    onUpgrade(db, 9, 10);
                    onUpgrade(db, 10,11);
                    onUpgrade(db, 11,12);
                }
            }

            /**
             * Migrate from Version 9
             */
            else if(oldVersion == 9){
                //To 10
                if(newVersion == 10){
                    //Alter users
                    db.execSQL(FurryRobot.getContext().getString(R.string.migrations_add_field_eh_supervisor_in_users));
                    // Second of the two statements in step 9→10. It is skipped if the first one
                    // throws, since both share this call's try.
                    db.execSQL(FurryRobot.getContext().getString(R.string.migrations_add_field_entity_name_in_users));
                }
                //To 11
                else if (newVersion == 11){
                    // From 9, each wider branch starts with (9, 10) and adds one step per version.
                    onUpgrade(db, 9, 10);
                    onUpgrade(db, 10,11);
                }
                //T0 12
                else if (newVersion == 12){
                    // Path from 9 to 12: three calls, 9→10, 10→11 and 11→12.
                    onUpgrade(db, 9, 10);
                    onUpgrade(db, 10,11);
                    onUpgrade(db, 11,12);
                }
            }
            /**
             * Migrate from Version 10
             */
            else if(oldVersion == 10){
                //To 11
                if(newVersion == 11){
                    //Alter users
                    db.execSQL(FurryRobot.getContext().getString(R.string.migrations_add_field_entity_name_in_users));
                }
                //To 12
                else if (newVersion == 12){
                    // Path from 10 to 12: 10→11 and then 11→12, each in its own call, so a failure
                    // in the first does not stop the second.
                    onUpgrade(db, 10, 11);
                    onUpgrade(db, 11,12);
                }

            }
            else if(oldVersion == 11){
                //To 12
                if(newVersion == 12){
                    // Tables that only onCreate made before; they come first, so that a failed
                    // statement below does not skip them.
                    db.execSQL(FurryRobot.getContext().getString(R.string.migrations_create_extracts));
                    // Nine statements make up this step: five creates here, two justificativa
                    // creates, then two allow_justificativa alters. All nine share one try, so the
                    // first one that throws ends the step. Step 11→12 is the last call on every
                    // path to 12, including onCreate's chain, so nothing runs after it.
                    db.execSQL(FurryRobot.getContext().getString(R.string.migrations_create_campaign_questionnaire_rules));
                    db.execSQL(FurryRobot.getContext().getString(R.string.migrations_create_goals));
                    db.execSQL(FurryRobot.getContext().getString(R.string.migrations_create_goal_items));
                    db.execSQL(FurryRobot.getContext().getString(R.string.migrations_create_notifications));
                    // Criar Justificativas
                    db.execSQL(FurryRobot.getContext().getString(R.string.migrations_create_justificativas));
                    // Criar Tipo Justificativas
                    db.execSQL(FurryRobot.getContext().getString(R.string.migrations_create_tipo_justificativas));

                    // Alter campaigns
                    db.execSQL(FurryRobot.getContext().getString(R.string.migrations_add_field_allow_justificativa_in_campaigns));
                    // Alter downloadableCampaigns
                    db.execSQL(FurryRobot.getContext().getString(R.string.migrations_add_field_allow_justificativa_in_downloadable_campaigns));
                }

            }
        } catch (Exception e) {
            // If occours any error, will be ignored
        }
    }

    /**
     * Left empty so that opening a file whose stored version is above 12 does not throw, as the
     * framework's default onDowngrade does. No statements run, and the framework then records
     * version 12 in the file.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
