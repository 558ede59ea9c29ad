/*
 * Data layer over one SQLiteDatabase held open for the object's life. rows() runs every query with
 * bound string arguments and returns plain String arrays, which the lookup, list, quiz and score
 * methods reshape into JSON, lists or pairs. Lookups join en, meaning, af and sense, and popup
 * lookups also write history. Backup turns the user tables into JSON, and restore merges such JSON
 * back inside one transaction, adding the user's own words before the lists so their ids can be
 * resolved. closeDB must be the last call.
 */
package com.zalnotor.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zalnotor.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the dictionary database made by DatabaseHelper. User tables: studyplan,
 * studyplan_other, history, history_other (id, word, add_time), score (test_type, correct, total,
 * add_time) and added (word, ps, meanings as JSON text: the user's own words, replayed on restore).
 * Ids are String.valueOf the row id of table en (English) or af (Afrikaans).
 */
public class DatabaseAccessor {

	/**
	 * Order matters: getQuizPairs maps wordsType 2 to 5 onto these four by index, and restore
	 * looks in the af table for names ending in other.
	 */
	public final static String[] USER_LISTS={"studyplan","history","studyplan_other","history_other"};

	public SQLiteDatabase db;

	/**
	 * The popup or the OCR screen may be opened before the main screen ever installed the
	 * dictionary: a missing file is installed first.
	 */
	public DatabaseAccessor(Context context){
		// Checked before installing, because afterwards the file exists and the user tables would
		// not be created.
		boolean missing=!context.getDatabasePath(DatabaseHelper.DATABASE_NAME).exists();
		if(missing)
			try{
				DatabaseHelper.manageDatabase(context, false);
			}catch(Exception e){
				Utils.show(e);
			}
		db=SQLiteDatabase.openDatabase(context.getDatabasePath(DatabaseHelper.DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		if(missing)
			createTablesAndPorcess();
	}

	public void closeDB(){
		db.close();
	}

	public void createTablesAndPorcess(){
		// word is a case-insensitive primary key, so Dog and dog share one row and INSERT OR
		// REPLACE refreshes it.
		for(String table:USER_LISTS)
			db.execSQL("CREATE TABLE IF NOT EXISTS "+table+"(id TEXT, word TEXT PRIMARY KEY COLLATE NOCASE, add_time INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS score(test_type INTEGER, correct INTEGER, total INTEGER, add_time INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS added(word TEXT COLLATE NOCASE, ps INTEGER, meanings TEXT, PRIMARY KEY(word, ps))");
	}

	/**
	 * Clears all four outputs and refills them from the ps table in id order; psValues and psIds
	 * are parallel lists, so index i names the same part of speech in both.
	 */
	public void initTypeMapping(SparseArray<String> idsToPs,Map<String,Integer> psToIds,List<String> psValues,List<Integer> psIds){
		idsToPs.clear();
		psToIds.clear();
		psValues.clear();
		psIds.clear();
		for(String[] row:rows("SELECT id, name FROM ps ORDER BY id")){
			int id=Integer.parseInt(row[0]);
			idsToPs.put(id, row[1]);
			psToIds.put(row[1], id);
			psValues.add(row[1]);
			psIds.add(id);
		}
	}

	/**
	 * All rows of a query as strings; the arguments are bound as ? parameters.
	 */
	private List<String[]> rows(String sql,Object... args){
		String[] values=new String[args.length];
		// Every argument becomes its string form, so numbers are bound as text, for example max 20
		// as "20".
		for(int i=0;i<args.length;i++)
			values[i]=String.valueOf(args[i]);
		List<String[]> rows=new ArrayList<>();
		Cursor cursor=db.rawQuery(sql, values);
		while(cursor.moveToNext()){
			String[] row=new String[cursor.getColumnCount()];
			// getString gives null for a NULL column, which details relies on to detect a missing
			// def, example or antonym.
			for(int i=0;i<row.length;i++)
				row[i]=cursor.getString(i);
			rows.add(row);
		}
		cursor.close();
		return rows;
	}

	private List<String> column(List<String[]> rows){
		List<String> list=new ArrayList<>();
		for(String[] row:rows)
			list.add(row[0]);
		return list;
	}

	/**
	 * Rows (id, headword, ps, meaning, def, example, antonym) grouped by part of speech into
	 * {id, headword, groupsJson}; null when there are none.
	 */
	private String[] details(List<String[]> rows,boolean showDef,boolean showExample,boolean showAntonyms){
		try{
			if(rows.isEmpty())
				return null;
			// LinkedHashMap keeps the part-of-speech groups in the order their first row arrived.
			Map<String,JSONObject> groups=new LinkedHashMap<>();
			for(String[] row:rows){
				JSONObject group=groups.get(row[2]);
				if(group==null){
					group=new JSONObject().put("ps", Integer.parseInt(row[2])).put("meanings", new JSONArray());
					groups.put(row[2], group);
				}
				group.getJSONArray("meanings").put(row[3]);
				// Only the first non-null value per group is kept. Example: rows with ps 1, 1, 2
				// make two groups, and group 1 holds two meanings plus the def of its first row
				// that has one.
				if(showDef&&row[4]!=null&&!group.has("def"))
					group.put("def", row[4]);
				if(showExample&&row[5]!=null&&!group.has("example"))
					group.put("example", row[5]);
				if(showAntonyms&&row[6]!=null&&!group.has("antonym"))
					group.put("antonym", row[6]);
			}
			return new String[]{rows.get(0)[0], rows.get(0)[1], new JSONArray(groups.values()).toString()};
		}catch(Exception e){
			Utils.show(e);
		}
		return null;
	}

	/**
	 * showPhonetics adds nothing: the data has no phonetics.
	 */
	public String[] getDataFromWord(String word,boolean showDef,boolean showExample,boolean showAntonyms,boolean showPhonetics){
		// Ordered by sense rowid then meaning rowid, so groups follow sense order and meanings
		// keep their stored order.
		return details(rows("SELECT e.id, e.word, s.ps, a.word, s.def, s.example, s.antonym FROM en e JOIN sense s ON s.en_id=e.id"
				+" JOIN meaning m ON m.en_id=e.id AND m.ps=s.ps JOIN af a ON a.id=m.af_id WHERE e.word=? ORDER BY s.rowid, m.rowid", word),
				showDef, showExample, showAntonyms);
	}

	public String[] getDataFromOtherWord(String word,boolean showDef,boolean showExample){
		// Groups follow m.ps, and def and example come from the English sense with the same part
		// of speech.
		return details(rows("SELECT a.id, a.word, m.ps, e.word, s.def, s.example, NULL FROM af a JOIN meaning m ON m.af_id=a.id"
				+" JOIN en e ON e.id=m.en_id JOIN sense s ON s.en_id=m.en_id AND s.ps=m.ps WHERE a.word=? ORDER BY m.ps, m.rowid", word),
				showDef, showExample, false);
	}

	/**
	 * [headword, meaning, meaning, ...]; a found word is recorded in the history table.
	 */
	private JSONArray popup(String[] details,String historyTable,int max){
		JSONArray result=new JSONArray();
		try{
			if(details==null)
				return result;
			// LinkedHashSet drops a meaning repeated across groups and keeps first-seen order.
			LinkedHashSet<String> meanings=new LinkedHashSet<>();
			JSONArray groups=new JSONArray(details[2]);
			for(int i=0;i<groups.length();i++){
				JSONArray groupMeanings=groups.getJSONObject(i).getJSONArray("meanings");
				for(int j=0;j<groupMeanings.length();j++)
					meanings.add(groupMeanings.getString(j));
			}
			result.put(details[1]);
			for(String meaning:meanings)
				result.put(meaning);
			// Recorded only after the result is built; an unknown word returns early and writes no
			// history.
			addTo(historyTable, details[0], details[1], System.currentTimeMillis(), max);
		}catch(Exception e){
			Utils.show(e);
		}
		return result;
	}

	public JSONArray getDataFromWordForPopup(String word,int max){
		return popup(getDataFromWord(word, false, false, false, false), "history", max);
	}

	public JSONArray getDataFromOtherWordForPopup(String word,int max){
		return popup(getDataFromOtherWord(word, false, false), "history_other", max);
	}

	/**
	 * One row per word (a repeat refreshes it); only the newest max rows are kept (LIMIT -1 keeps all).
	 */
	private void addTo(String table,String id,String word,long time,int max){
		db.execSQL("INSERT OR REPLACE INTO "+table+"(id, word, add_time) VALUES(?,?,?)", new Object[]{id, word, time});
		// Keeps the newest max words by add_time, with rowid breaking ties. Example: max 3 with
		// four rows keeps the three latest and deletes the oldest.
		db.execSQL("DELETE FROM "+table+" WHERE word NOT IN (SELECT word FROM "+table+" ORDER BY add_time DESC, rowid DESC LIMIT ?)", new Object[]{max});
	}

	public boolean isInStudyPlan(String word){
		return !rows("SELECT 1 FROM studyplan WHERE word=?", word).isEmpty();
	}

	public boolean isInStudyPlanOther(String word){
		return !rows("SELECT 1 FROM studyplan_other WHERE word=?", word).isEmpty();
	}

	public void addToStudyPlan(String id,String word,long time){
		addTo("studyplan", id, word, time, -1);
	}

	public void addToStudyPlanOther(String id,String word,long time){
		addTo("studyplan_other", id, word, time, -1);
	}

	public void removeFromStudyPlan(String id){
		// Matched by id, so every row with that id is removed.
		db.execSQL("DELETE FROM studyplan WHERE id=?", new Object[]{id});
	}

	public void removeFromStudyPlanOther(String id){
		db.execSQL("DELETE FROM studyplan_other WHERE id=?", new Object[]{id});
	}

	public void addToHistory(String id,String word,long time,int max){
		addTo("history", id, word, time, max);
	}

	public void addToHistoryOther(String id,String word,long time,int max){
		addTo("history_other", id, word, time, max);
	}

	public List<String> getStudyPlan(String order){
		// order is placed into the SQL text as given, for example add_time DESC.
		return column(rows("SELECT word FROM studyplan ORDER BY "+order));
	}

	public List<String> getStudyPlanOther(String order){
		return column(rows("SELECT word FROM studyplan_other ORDER BY "+order));
	}

	public List<String> getHistory(String order){
		return column(rows("SELECT word FROM history ORDER BY "+order));
	}

	public List<String> getHistoryOther(String order){
		return column(rows("SELECT word FROM history_other ORDER BY "+order));
	}

	/**
	 * Afrikaans words are offered only while a meaning holds them, as a lookup needs.
	 */
	public List<String> getSuggestions(String prefix,int max,boolean withAddedWords){
		// Entries carry an added flag: 0 allows only built-in words, while 1 also allows the
		// user's own. UNION drops exact duplicates, and max caps the merged list.
		int added=withAddedWords?1:0;
		return column(rows("SELECT word FROM en WHERE word LIKE ? AND added<=? UNION SELECT word FROM af WHERE word LIKE ? AND added<=? AND id IN (SELECT af_id FROM meaning)"
				+" ORDER BY 1 COLLATE NOCASE LIMIT ?", prefix+"%", added, prefix+"%", added, max));
	}

	/**
	 * wordsType: 1 every entry, 2 English study plan, 3 English history, 4 Afrikaans study plan,
	 * 5 Afrikaans history. One random (english, afrikaans) pair per source word.
	 */
	public List<String[]> getQuizPairs(boolean isEnToOther,int wordsType){
		// Example: wordsType 3 reads e.word filtered by USER_LISTS[1], history, and wordsType 4
		// reads a.word filtered by studyplan_other.
		String source=wordsType<4?"e":"a";
		String sql="SELECT "+source+".word, e.word, a.word FROM en e JOIN meaning m ON m.en_id=e.id JOIN af a ON a.id=m.af_id";
		if(wordsType>1)
			sql+=" WHERE "+source+".word IN (SELECT word FROM "+USER_LISTS[wordsType-2]+")";
		Map<String,String[]> pairs=new LinkedHashMap<>();
		// Rows arrive in random order and the first row per lowercased source word wins, which
		// makes each word's pair random; the final shuffle randomises the order of the words.
		for(String[] row:rows(sql+" ORDER BY RANDOM()"))
			if(!pairs.containsKey(row[0].toLowerCase()))
				pairs.put(row[0].toLowerCase(), isEnToOther?new String[]{row[1], row[2]}:new String[]{row[2], row[1]});
		List<String[]> list=new ArrayList<>(pairs.values());
		Collections.shuffle(list);
		return list;
	}

	/**
	 * Every meaning of a word: the Afrikaans words of an English word, or the English words of an
	 * Afrikaans one.
	 */
	public List<String> getMeanings(String word,boolean isEnglish){
		// Returns an empty list for an unknown word.
		return column(rows(isEnglish?"SELECT a.word FROM en e JOIN meaning m ON m.en_id=e.id JOIN af a ON a.id=m.af_id WHERE e.word=?"
				:"SELECT e.word FROM af a JOIN meaning m ON m.af_id=a.id JOIN en e ON e.id=m.en_id WHERE a.word=?", word));
	}

	public void saveScore(int testTypeId,int correct,int total,long time){
		db.execSQL("INSERT INTO score VALUES(?,?,?,?)", new Object[]{testTypeId, correct, total, time});
	}

	public List<long[]> getScores(){
		List<long[]> scores=new ArrayList<>();
		// Newest first, with later inserts first on equal times; each row is {test_type, correct,
		// total, add_time}.
		for(String[] row:rows("SELECT test_type, correct, total, add_time FROM score ORDER BY add_time DESC, rowid DESC"))
			scores.add(new long[]{Long.parseLong(row[0]), Long.parseLong(row[1]), Long.parseLong(row[2]), Long.parseLong(row[3])});
		return scores;
	}

	/**
	 * The headword is marked added only when it was absent; new Afrikaans words are marked too, and
	 * added Afrikaans words left without a meaning are removed.
	 */
	public void saveAddedWord(String word,int ps,List<String> meanings){
		// A failing step is reported, and endTransaction then rolls back every change because
		// setTransactionSuccessful was not reached.
		db.beginTransaction();
		try{
			long id=DatabaseHelper.wordId(db, "en", word, 1);
			db.execSQL("INSERT OR IGNORE INTO sense(en_id, ps) VALUES(?,?)", new Object[]{id, ps});
			DatabaseHelper.putMeanings(db, id, ps, meanings, 1);
			db.execSQL("DELETE FROM af WHERE added=1 AND id NOT IN (SELECT af_id FROM meaning)");
			// Keyed by word and ps, so saving the same word and part of speech again replaces the
			// stored meanings.
			db.execSQL("INSERT OR REPLACE INTO added(word, ps, meanings) VALUES(?,?,?)", new Object[]{word, ps, new JSONArray(meanings).toString()});
			db.setTransactionSuccessful();
		}catch(Exception e){
			Utils.show(e);
		}finally{
			db.endTransaction();
		}
	}

	public String[] getWordOfTheDay(){
		// The subquery picks one random English id that has a meaning, so every returned word has
		// at least one.
		List<String[]> rows=rows("SELECT e.word, a.word FROM en e JOIN meaning m ON m.en_id=e.id JOIN af a ON a.id=m.af_id"
				+" WHERE e.id=(SELECT en_id FROM meaning ORDER BY RANDOM() LIMIT 1) ORDER BY m.rowid");
		if(rows.isEmpty())
			return null;
		LinkedHashSet<String> meanings=new LinkedHashSet<>();
		for(String[] row:rows)
			meanings.add(row[1]);
		// Example: dog with meanings hond, hond, brak gives {"dog", "hond, brak"}.
		return new String[]{rows.get(0)[0], TextUtils.join(", ", meanings)};
	}

	/**
	 * All user data as UTF-8 JSON text: {"version":400, "<list table>":[[id, word, time]...],
	 * "score":[[type, correct, total, time]...], "added":[[word, ps, meaningsJson]...]}.
	 */
	public byte[] getBackupBytes(){
		try{
			JSONObject backup=new JSONObject().put("version", 400);
			// rows() returns text, so every stored value, numbers too, is written as a JSON
			// string; restore reads them back with getLong and getInt, which parse such strings.
			for(String table:USER_LISTS)
				backup.put(table, toJson(rows("SELECT id, word, add_time FROM "+table)));
			backup.put("score", toJson(rows("SELECT test_type, correct, total, add_time FROM score")));
			backup.put("added", toJson(rows("SELECT word, ps, meanings FROM added")));
			return backup.toString().getBytes(StandardCharsets.UTF_8);
		}catch(Exception e){
			Utils.show(e);
		}
		return null;
	}

	private JSONArray toJson(List<String[]> rows) throws Exception{
		JSONArray array=new JSONArray();
		for(String[] row:rows)
			array.put(new JSONArray(row));
		return array;
	}

	private void addWords(JSONArray added) throws Exception{
		for(int i=0;i<added.length();i++){
			JSONArray row=added.getJSONArray(i);
			JSONArray meanings=new JSONArray(row.getString(2));
			List<String> list=new ArrayList<>();
			for(int j=0;j<meanings.length();j++)
				list.add(meanings.getString(j));
			saveAddedWord(row.getString(0), row.getInt(1), list);
		}
	}

	/**
	 * Merges a backup into the user tables. List rows get the id the word has in this database
	 * (words no longer there are skipped). Throws on anything that is not such a backup.
	 */
	public void restore(Context context,byte[] bytes) throws Exception{
		JSONObject backup=new JSONObject(new String(bytes, StandardCharsets.UTF_8));
		db.beginTransaction();
		try{
			// Added words go first so their en and af rows exist before the list rows look up ids.
			addWords(backup.getJSONArray("added"));
			for(String table:USER_LISTS){
				JSONArray rows=backup.getJSONArray(table);
				// Index 0, the backed-up id, is not used; the row's id is read from en or af by
				// word.
				for(int i=0;i<rows.length();i++)
					db.execSQL("INSERT OR REPLACE INTO "+table+"(id, word, add_time) SELECT id, ?, ? FROM "+(table.endsWith("other")?"af":"en")+" WHERE word=?",
							new Object[]{rows.getJSONArray(i).getString(1), rows.getJSONArray(i).getLong(2), rows.getJSONArray(i).getString(1)});
			}
			JSONArray scores=backup.getJSONArray("score");
			for(int i=0;i<scores.length();i++){
				JSONArray s=scores.getJSONArray(i);
				// A score whose test_type and add_time already exist is not added again, so
				// restoring the same backup twice leaves one copy.
				db.execSQL("INSERT INTO score SELECT ?,?,?,? WHERE NOT EXISTS (SELECT 1 FROM score WHERE test_type=? AND add_time=?)",
						new Object[]{s.getInt(0), s.getInt(1), s.getInt(2), s.getLong(3), s.getInt(0), s.getLong(3)});
			}
			db.setTransactionSuccessful();
		}finally{
			// Any exception, such as a missing key, skips setTransactionSuccessful, so nothing
			// from this backup stays.
			db.endTransaction();
		}
	}

	/**
	 * Import of an older database: the user's own words from backup.txt (DatabaseHelper.backupInFile).
	 */
	public void loadWordFromFile(Context context) throws Exception{
		// The file is read from the database folder of the current location.
		addWords(new JSONObject(new String(read(context.getDatabasePath("backup.txt")), StandardCharsets.UTF_8)).getJSONArray("added"));
	}

	/**
	 * Import of an older database: the rest of its user data, then the file is removed.
	 */
	public void restoreFile(Context context,File file) throws Exception{
		restore(context, read(file));
		// Reached only when restore did not throw, so a failed import keeps the file.
		file.delete();
	}

	private byte[] read(File file) throws Exception{
		// Sized from file.length; readFully throws if the file yields fewer bytes.
		byte[] bytes=new byte[(int)file.length()];
		DataInputStream in=new DataInputStream(new FileInputStream(file));
		in.readFully(bytes);
		in.close();
		return bytes;
	}
}
