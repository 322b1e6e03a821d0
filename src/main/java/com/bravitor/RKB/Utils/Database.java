/*
 * SQLite helper for a single questions table at schema version 1. onCreate runs only when
 * questions.db does not yet exist, and it fills the table from the asset with one compiled insert
 * reused for every line. An existing database therefore keeps its rows whatever the asset later
 * holds. getQuestion queries by primary key, so its list holds one question or none.
 */
package com.bravitor.RKB.Utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The questions, built on first open from assets/questions.txt (one "id TAB a_key TAB s_key"
 * row per line). After close() the next query opens the database again.
 */
public class Database extends SQLiteOpenHelper {
    private static final String DB_NAME = "questions.db";
    private final Context mContext;

    public Database(Context context) {
        super(context, DB_NAME, null, 1);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, so a duplicate id in the asset makes executeInsert throw and
        // aborts creation.
        db.execSQL("CREATE TABLE questions (id INTEGER PRIMARY KEY, a_key TEXT NOT NULL, s_key TEXT NOT NULL)");
        SQLiteStatement insert = db.compileStatement("INSERT INTO questions (id, a_key, s_key) VALUES (?, ?, ?)");
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(mContext.getAssets().open("questions.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // A line with fewer than three tab-separated fields, or with a non-numeric id,
                // throws here. SQLiteOpenHelper runs onCreate inside a transaction, so the partial
                // table is rolled back and creation is tried again on the next open.
                String[] row = line.split("\t");
                insert.bindLong(1, Long.parseLong(row[0]));
                insert.bindString(2, row[1]);
                insert.bindString(3, row[2]);
                insert.executeInsert();
            }
        } catch (IOException e) {
            // IOException is checked, and onCreate cannot declare it, so it is wrapped in an
            // unchecked exception.
            throw new IllegalStateException("questions.txt", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Callers take get(0), which throws IndexOutOfBoundsException when the id is not in the table.
     */
    public List<Question> getQuestion(int id) {
        List<Question> questions = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT id, a_key, s_key FROM questions WHERE id = ?",
                new String[]{String.valueOf(id)})) {
            while (c.moveToNext()) {
                questions.add(new Question(c.getInt(0), c.getString(1), c.getString(2)));
            }
        }
        return questions;
    }

    public void closeDatabase() {
        close();
    }
}
