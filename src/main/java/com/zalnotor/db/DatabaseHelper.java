/*
 * Builds and checks the SQLite file that holds the dictionary. manageDatabase asks
 * getExistingDatabaseFileVersion for the stamp. Unless the stamp is 400 and no reinstall is asked,
 * it deletes the file, creates the dictionary tables and streams the tab-separated asset into them
 * in one transaction. Entry rows go through wordId, which keeps one row per English or Afrikaans
 * word, and putMeanings, which links the two. backupInFile reads the same file through
 * DatabaseAccessor instead.
 */
package com.zalnotor.db;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.zalnotor.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The database file: its version stamp (PRAGMA user_version), deletion, the import backup of an
 * older file and the installation of the dictionary from assets/dictionary.tsv.
 * Dictionary tables: ps(id, name), en(id, word, added), af(id, word, added),
 * sense(en_id, ps, def, example, antonym) and meaning(en_id, ps, af_id). The user tables are made
 * by DatabaseAccessor.createTablesAndPorcess.
 */
public class DatabaseHelper {

	public final static String DATABASE_NAME="dictionary.db";

	/**
	 * 0 when there is no file or it cannot be read, else the version stamped in it.
	 */
	public static int getExistingDatabaseFileVersion(Context context){
		try{
			File file=context.getDatabasePath(DATABASE_NAME);
			if(!file.exists())
				return 0;
			// Opened read-only, so checking the stamp never creates or alters the file. A file
			// that cannot be opened lands in the catch and also gives 0.
			SQLiteDatabase db=SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
			int version=db.getVersion();
			db.close();
			return version;
		}catch(Exception e){
			Utils.show(e);
		}
		return 0;
	}

	public static void deleteDatabaseFile(Context context){
		SQLiteDatabase.deleteDatabase(context.getDatabasePath(DATABASE_NAME));
	}

	/**
	 * Every version uses the same file name.
	 */
	public static void deleteDatabaseFile(Context context,int version){
		deleteDatabaseFile(context);
	}

	/**
	 * Writes the user data of the existing (older) file to backup.txt beside it, in the format of
	 * DatabaseAccessor.getBackupBytes.
	 */
	public static void backupInFile(Context context,int version) throws Exception{
		DatabaseAccessor accessor=new DatabaseAccessor(context);
		try{
			accessor.createTablesAndPorcess();
			FileOutputStream out=new FileOutputStream(context.getDatabasePath("backup.txt"));
			out.write(accessor.getBackupBytes());
			out.close();
		}finally{
			accessor.closeDB();
		}
	}

	/**
	 * Installs the dictionary from the asset unless a file of version 400 is already there
	 * (reinstall forces it). The version is stamped only after all rows are in.
	 */
	public static void manageDatabase(Context context,boolean reinstall) throws Exception{
		// The stamp written below comes from the asset's #version line, so this skip applies only
		// when the asset carries 400.
		if(!reinstall&&getExistingDatabaseFileVersion(context)==400)
			return;
		// The whole file goes, including any tables other code added to it, so the CREATE TABLE
		// statements below start from an empty database.
		deleteDatabaseFile(context);
		File file=context.getDatabasePath(DATABASE_NAME);
		file.getParentFile().mkdirs();
		SQLiteDatabase db=SQLiteDatabase.openOrCreateDatabase(file, null);
		try{
			int version=0;
			db.beginTransaction();
			db.execSQL("CREATE TABLE ps(id INTEGER PRIMARY KEY, name TEXT)");
			db.execSQL("CREATE TABLE en(id INTEGER PRIMARY KEY, word TEXT UNIQUE COLLATE NOCASE, added INTEGER DEFAULT 0)");
			db.execSQL("CREATE TABLE af(id INTEGER PRIMARY KEY, word TEXT UNIQUE COLLATE NOCASE, added INTEGER DEFAULT 0)");
			db.execSQL("CREATE TABLE sense(en_id INTEGER, ps INTEGER, def TEXT, example TEXT, antonym TEXT, PRIMARY KEY(en_id, ps))");
			db.execSQL("CREATE TABLE meaning(en_id INTEGER, ps INTEGER, af_id INTEGER)");
			db.execSQL("CREATE INDEX meaning_en ON meaning(en_id)");
			db.execSQL("CREATE INDEX meaning_af ON meaning(af_id)");
			Map<String,Integer> psIds=new HashMap<>();
			BufferedReader reader=new BufferedReader(new InputStreamReader(context.getAssets().open("dictionary.tsv"), StandardCharsets.UTF_8));
			for(String line;(line=reader.readLine())!=null;){
				// The limit -1 keeps trailing empty fields: a row of cat, noun and kat followed by
				// three empty fields gives six fields. A plain split would give three, and the row
				// would be skipped.
				String[] f=line.split("\t", -1);
				if(f[0].equals("#version"))
					version=Integer.parseInt(f[1]);
				else if(f[0].equals("#ps")){
					// A #ps line holds the tag, an id and a name. It must come before any entry
					// that names that part of speech, because entries look the id up in psIds.
					psIds.put(f[2], Integer.parseInt(f[1]));
					db.execSQL("INSERT INTO ps(id, name) VALUES(?,?)", new Object[]{psIds.get(f[2]), f[2]});
				}
				else if(!line.startsWith("#")&&f.length==6){
					long id=wordId(db, "en", f[0], 0);
					// sense is keyed on (en_id, ps), so a word may appear only once per part of
					// speech; a repeat throws and rolls back the whole install.
					db.execSQL("INSERT INTO sense VALUES(?,?,?,?,?)", new Object[]{id, psIds.get(f[1]), nullIfEmpty(f[3]), nullIfEmpty(f[4]), nullIfEmpty(f[5])});
					putMeanings(db, id, psIds.get(f[1]), Arrays.asList(f[2].split(";")), 0);
				}
			}
			reader.close();
			db.setTransactionSuccessful();
			db.endTransaction();
			db.setVersion(version);
		}finally{
			// A transaction is still open here only after an exception. Ending it without
			// setTransactionSuccessful rolls every row back, and the stamp stays 0, so the next
			// call reinstalls.
			if(db.inTransaction())
				db.endTransaction();
			db.close();
		}
	}

	static String nullIfEmpty(String s){
		return s.isEmpty()?null:s;
	}

	/**
	 * The id of the word in table en or af, inserting it (with the added mark) when absent.
	 */
	static long wordId(SQLiteDatabase db,String table,String word,int added){
		// The NOCASE unique column makes inserting "Apple" after "apple" a no-op that keeps the
		// first row's added mark. The SELECT compares with the same collation and returns that
		// row's id.
		db.execSQL("INSERT OR IGNORE INTO "+table+"(word, added) VALUES(?,?)", new Object[]{word, added});
		return DatabaseUtils.longForQuery(db, "SELECT id FROM "+table+" WHERE word=?", new String[]{word});
	}

	/**
	 * Replaces the Afrikaans meanings of one English word for one part of speech.
	 */
	static void putMeanings(SQLiteDatabase db,long enId,int ps,List<String> meanings,int added){
		db.execSQL("DELETE FROM meaning WHERE en_id=? AND ps=?", new Object[]{enId, ps});
		for(String meaning:meanings)
			db.execSQL("INSERT INTO meaning(en_id, ps, af_id) VALUES(?,?,?)", new Object[]{enId, ps, wordId(db, "af", meaning, added)});
	}
}
