package com.pelrodex.zzq.data.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.pelrodex.zzq.plan.entity.PlanBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The lineup plans kept on the device (SQLite): one row per plan, keyed by its game and creation
 * time, the plan itself stored as JSON. sync_status "0" marks a plan the server has not taken yet.
 */
public class PlanStore {
    private static final String TABLE = "plans";
    /** The columns a delete may filter on. */
    private static final List<String> COLUMNS = Arrays.asList("game_alias", "create_time", "id", "sync_status", "status");

    private final Helper helper;
    private final Gson gson = new Gson();

    public PlanStore(Context context) {
        helper = new Helper(context.getApplicationContext());
    }

    /**
     * Adds the plan, replacing a stored one of the same game and creation time.
     */
    public void insert(PlanBean plan) {
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values(plan), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void insert(List<PlanBean> plans) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (PlanBean plan : plans) {
                db.insertWithOnConflict(TABLE, null, values(plan), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Overwrites the stored plan of the same game and creation time; answers whether there was one.
     */
    public boolean update(PlanBean plan) {
        return helper.getWritableDatabase().update(TABLE, values(plan), "game_alias = ? AND create_time = ?",
                new String[]{text(plan.getGame_alias()), text(plan.getCreate_time())}) > 0;
    }

    public int deleteByCreateTime(String createTime) {
        return helper.getWritableDatabase().delete(TABLE, "create_time = ?", new String[]{text(createTime)});
    }

    /**
     * Deletes the rows whose columns equal all the given values (game_alias, create_time, id,
     * sync_status, status).
     */
    public int delete(Map<String, Object> where) {
        StringBuilder clause = new StringBuilder();
        List<String> args = new ArrayList<>();
        for (Map.Entry<String, Object> entry : where.entrySet()) {
            if (!COLUMNS.contains(entry.getKey())) {
                throw new IllegalArgumentException("unknown column " + entry.getKey());
            }
            if (clause.length() > 0) {
                clause.append(" AND ");
            }
            clause.append(entry.getKey()).append(" = ?");
            args.add(text(entry.getValue()));
        }
        return helper.getWritableDatabase().delete(TABLE, clause.length() == 0 ? null : clause.toString(),
                args.toArray(new String[0]));
    }

    /**
     * The game's plans, newest first.
     */
    public List<PlanBean> queryPlans(String gameAlias) {
        return query("game_alias = ?", new String[]{text(gameAlias)});
    }

    /**
     * The game's plans the server has not taken yet (made offline or whose sync failed).
     */
    public List<PlanBean> queryLocalPlans(String gameAlias) {
        return query("game_alias = ? AND sync_status = ?", new String[]{text(gameAlias), "0"});
    }

    private List<PlanBean> query(String selection, String[] args) {
        List<PlanBean> plans = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"json"}, selection, args,
                null, null, "CAST(create_time AS INTEGER) DESC");
        try {
            while (cursor.moveToNext()) {
                plans.add(gson.fromJson(cursor.getString(0), PlanBean.class));
            }
        } finally {
            cursor.close();
        }
        return plans;
    }

    private ContentValues values(PlanBean plan) {
        ContentValues values = new ContentValues();
        values.put("game_alias", text(plan.getGame_alias()));
        values.put("create_time", text(plan.getCreate_time()));
        values.put("id", text(plan.getId()));
        values.put("sync_status", text(plan.getSync_status()));
        values.put("status", text(plan.getStatus()));
        values.put("json", gson.toJson(plan));
        return values;
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "zzq_plans.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (game_alias TEXT, create_time TEXT, id TEXT, sync_status TEXT,"
                    + " status TEXT, json TEXT, PRIMARY KEY (game_alias, create_time))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
