/*
 * Keeps the app's local SQLite copy of cards, their barcode URLs, the card usage log, catalogs,
 * merchant scan logs and messages, behind one lazily created instance that holds a single writable
 * connection. Callers reach it through getInstance, which opens the database from the application
 * context on first use. close releases the helper and clears the instance, so the next getInstance
 * reopens it. Card rows are read by column position in several near-identical loops, so the
 * table's column order is shared by all of them. Most writes catch and drop exceptions, so the
 * caller is not told when a statement fails.
 */
package com.zalleria.helper.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalleria.GlobalBuffer;
import com.zalleria.entity.BarcodeScanResult;
import com.zalleria.entity.Card;
import com.zalleria.entity.Catalog;
import com.zalleria.entity.MessagesCenter;
import com.zalleria.entity.UseCard;
import com.zalleria.func.personcenter.MessageCenterResult;
import com.zalleria.util.DisplayUtil;
import com.zalleria.util.PinyinHelper;

import java.util.ArrayList;
import java.util.List;

public final class LocalDatabase {

	/**
	 * The one shared instance; null until getInstance first runs, and null again after close.
	 */
	private static LocalDatabase instance;

	/**
	 * Static, so it outlives any single instance; the constructor sets it from its argument.
	 */
	private static Context context = null;
	private DatabaseHelper dbHelper;
	private SQLiteDatabase database;

	private LocalDatabase(Context c) {
		context = c;
		dbHelper = new DatabaseHelper(context);
		// Opened once here and reused by every method. close sets it to null, so methods called
		// through a reference kept after close find no connection.
		database = dbHelper.getWritableDatabase();
	}

	public static LocalDatabase getInstance() {
		if (instance == null) {
			// Uses the application context stored in GlobalBuffer, so that field must be set
			// before the first call.
			instance = new LocalDatabase(GlobalBuffer.appContext);
		}

		return instance;
	}

	/**
	 * Clearing instance makes the next getInstance build a new helper and connection instead of
	 * returning this closed one.
	 */
	public final void close() {
		if (dbHelper != null) {
			dbHelper.close();
		}

		database = null;
		dbHelper = null;
		instance = null;
	}

	/**
	 * Returns the stored URL for the card, or an empty string when no row matches or the query
	 * throws. If one card has several rows, the first row the cursor returns wins.
	 */
	public final String getBarcodeUrl(int usercardId) {
		String barcodeId = "";
		try {
			Cursor cursor = database.rawQuery("select barurl from tab_barcode where usercardid=" + usercardId, null);

			if (cursor != null && cursor.moveToNext()) {
				barcodeId = cursor.getString(0);
			}
			cursor.close();
		} catch (Exception e) {
		}
		return barcodeId;
	}

	/**
	 * Only inserts and never looks for an existing row for the card; the result of insert is not
	 * checked.
	 */
	public final void addBarcode(int usercardId, String url) {
		try {
			ContentValues values = new ContentValues();
			values.put("usercardid", usercardId);
			values.put("barurl", url);
			Log.d("usercardid:", usercardId + "  " + url);
			// SQLite matches table names without regard to case, so this is the same table that
			// getBarcodeUrl reads as tab_barcode.
			database.insert("Tab_barcode", null, values);

		} catch (Exception e) {
		}
	}

	/**
	 * With isUpdate, the card's existing row is deleted first, so an update is a delete followed
	 * by a fresh insert of every column. Booleans are stored as 1 or 0, and the readers turn them
	 * back by comparing with 1.
	 */
	public final void saveCard(Card card, boolean isUpdate) {
		ContentValues values = new ContentValues();
		try {
			if (isUpdate)
				deleteCard(card.getId());

			values.put("usercardid", card.getId());
			values.put("merno", card.getMerno());
			values.put("mername", card.getMername());
			values.put("cardname", card.getName());
			values.put("cardno", card.getCardno());
			values.put("cardlevel", card.getLevel());
			values.put("cardpoint", card.getPoints());
			values.put("cardbenefit", card.getBenefit());
			values.put("cardurl", card.getBgUrl());
			values.put("cardurl2", card.getCardurl2());
			values.put("isincardbag", card.isIsincardbag() ? 1 : 0);
			values.put("bartype", card.getBarType());
			values.put("ismodify", card.isIsmodify() ? 1 : 0);
			values.put("ishandpick", card.isIshandpick() ? 1 : 0);
			values.put("expireddate", card.getExpireddate());
			values.put("cardtypenew", card.getCardtypenew());
			values.put("addtime", card.getAddTime());
			values.put("edittime", card.getEditTime());
			values.put("isactive", card.isIsactive() ? 1 : 0);
			values.put("merpointinfo", card.getMerpointinfo());
			values.put("catid", card.getCatid());

			// This runs outside any transaction unless the caller opened one, as replaceCards
			// does. With isUpdate, a failed insert leaves the card deleted.
			database.insert("Tab_Card", null, values);

		} catch (Exception e) {
		}

	}

	/**
	 * txt is wrapped in % on both sides and bound as a parameter, so it matches anywhere in the
	 * merchant name or the card name; an empty txt gives %% and matches every non-null name. An
	 * isSelectHandPick of -1 searches all cards, and any other value keeps only rows whose
	 * ishandpick is 0.
	 */
	public final ArrayList<Card> searchCards(String txt, int isSelectHandPick) {
		ArrayList<Card> list = new ArrayList<Card>();
		Cursor cursor = null;
		try {
			String pattern = "%" + txt + "%";
			if (isSelectHandPick == -1)
				cursor = database.rawQuery("select * from Tab_Card where mername like ?  or cardname like ?", new String[]{pattern, pattern});
			else
				cursor = database.rawQuery("select * from Tab_Card where Ishandpick=0 and ( mername like ?  or cardname like ? )", new String[]{pattern, pattern});

			while (cursor.moveToNext()) {
				Card card = new Card();
				// Columns are read by position from "select *", so the table's column order must
				// stay usercardid, merno, mername, cardname, cardno, cardlevel, cardpoint,
				// cardbenefit, cardurl, cardurl2, isincardbag, bartype, ismodify, ishandpick,
				// expireddate, cardtypenew, addtime, edittime, isactive, merpointinfo, catid. The same
				// order is assumed by every card reader below.
				int i = 0;
				card.setId(cursor.getInt(i++));
				card.setMerno(cursor.getInt(i++));
				card.setMername(cursor.getString(i++));
				card.setName(cursor.getString(i++));
				card.setCardno(cursor.getString(i++));
				card.setLevel(cursor.getString(i++));
				card.setPoints(cursor.getInt(i++));
				card.setBenefit(cursor.getString(i++));
				card.setBgUrl(cursor.getString(i++));
				card.setCardurl2(cursor.getString(i++));
				card.setIsincardbag(cursor.getInt(i++) == 1);
				card.setBarType(cursor.getInt(i++));
				card.setIsmodify(cursor.getInt(i++) == 1);
				card.setIshandpick(cursor.getInt(i++) == 1);
				card.setExpireddate(cursor.getString(i++));
				card.setCardtypenew(cursor.getInt(i++));
				card.setAddTime(cursor.getString(i++));
				card.setEditTime(cursor.getString(i++));
				card.setIsactive(cursor.getInt(i++) == 1);
				card.setMerpointinfo(cursor.getString(i++));
				card.setCatid(cursor.getInt(i++));
				// Initials are derived from the merchant name on each read; saveCard stores no
				// such column.
				card.setInitials(PinyinHelper.toPinyin(card.getMername()));
				list.add(card);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
		}

		// The order returned is whatever Card.sortCards gives, not the row order of the query.
		return Card.sortCards(list);
	}

	/**
	 * null lists every card, "1" only the picked cards, and "0" the unpicked cards that are
	 * active; the comparison ignores case. Any other string leaves sql empty when it is passed to
	 * queryCards.
	 */
	public final ArrayList<Card> getCards(String isSelectHandPick) {
			String sql = "";

			if (isSelectHandPick == null)
				sql = "select * from Tab_Card";
			else if (isSelectHandPick.equalsIgnoreCase("1")) {
				sql = "select * from Tab_Card where Ishandpick=1";
			} else if (isSelectHandPick.equalsIgnoreCase("0")) {
				sql = "select * from Tab_Card where Ishandpick=0 and isactive=1";
			}
			return queryCards(sql, null);
	}

	/**
	 * The cards of one catalog (catid 0: those in none).
	 */
	public final ArrayList<Card> getCards(int catid) {
		return queryCards("select * from Tab_Card where catid = ?", new String[]{String.valueOf(catid)});
	}

	/**
	 * Shared reader for both getCards overloads. It runs sql with the bound args and maps each row
	 * by position, as searchCards does. If the query or a column read throws, it returns the cards
	 * mapped before the exception.
	 */
	private ArrayList<Card> queryCards(String sql, String[] args) {
		ArrayList<Card> list = new ArrayList<Card>();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sql, args);

			while (cursor.moveToNext()) {
				Card card = new Card();
				int i = 0;
				card.setId(cursor.getInt(i++));
				card.setMerno(cursor.getInt(i++));
				card.setMername(cursor.getString(i++));
				card.setName(cursor.getString(i++));
				card.setCardno(cursor.getString(i++));
				card.setLevel(cursor.getString(i++));
				card.setPoints(cursor.getInt(i++));
				card.setBenefit(cursor.getString(i++));
				card.setBgUrl(cursor.getString(i++));
				card.setCardurl2(cursor.getString(i++));
				card.setIsincardbag(cursor.getInt(i++) == 1);
				card.setBarType(cursor.getInt(i++));
				card.setIsmodify(cursor.getInt(i++) == 1);
				card.setIshandpick(cursor.getInt(i++) == 1);
				card.setExpireddate(cursor.getString(i++));
				card.setCardtypenew(cursor.getInt(i++));
				card.setAddTime(cursor.getString(i++));
				card.setEditTime(cursor.getString(i++));
				card.setIsactive(cursor.getInt(i++) == 1);
				card.setMerpointinfo(cursor.getString(i++));
				card.setCatid(cursor.getInt(i++));
				card.setInitials(PinyinHelper.toPinyin(card.getMername()));

				list.add(card);

			}
		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return Card.sortCards(list);
	}

	/**
	 * usercardId is an int formatted with %d, so only digits and a sign reach the statement text.
	 */
	public final void deleteCard(int usercardId) {
		try {
			database.execSQL(String.format("delete from Tab_Card where usercardid = %1$d", usercardId));
		} catch (Exception e) {
		}
	}

	public final void deleteAllCards() {
		try {
			database.execSQL("delete from Tab_Card");
		} catch (Exception e) {
		}
	}

	/**
	 * Deletes every card and inserts the given list inside one transaction, which commits at
	 * endTransaction. Failures in deleteAllCards and saveCard are caught inside those methods, so
	 * the transaction is still marked successful and commits whatever succeeded. An empty list
	 * just empties the table.
	 */
	public final void replaceCards(ArrayList<Card> cardlist) {
		database.beginTransaction();
		deleteAllCards();
		for (Card card : cardlist) {
			saveCard(card, false);
		}
		database.setTransactionSuccessful();
		database.endTransaction();
	}

	/**
	 * Joins the usage log with the cards and returns up to 20 cards, most recently used first by
	 * the log's edittime. It selects b.* so the column positions match the card readers, and it
	 * skips Card.sortCards to keep that order. A log row whose card no longer exists drops out of
	 * the inner join.
	 */
	public final ArrayList<Card> getRecentCards() {
		ArrayList<Card> list = new ArrayList<Card>();

		Cursor cursor = null;
		try {
			cursor = database.rawQuery(
					" select b.* from tab_usecard a inner join tab_card b on a.carid=b.usercardid  order by a.edittime desc limit 0,20", null);

			while (cursor.moveToNext()) {
				Card card = new Card();
				int i = 0;
				card.setId(cursor.getInt(i++));
				card.setMerno(cursor.getInt(i++));
				card.setMername(cursor.getString(i++));
				card.setName(cursor.getString(i++));
				card.setCardno(cursor.getString(i++));
				card.setLevel(cursor.getString(i++));

				card.setPoints(cursor.getInt(i++));
				card.setBenefit(cursor.getString(i++));
				card.setBgUrl(cursor.getString(i++));
				card.setCardurl2(cursor.getString(i++));
				card.setIsincardbag(cursor.getInt(i++) == 1);
				card.setBarType(cursor.getInt(i++));
				card.setIsmodify(cursor.getInt(i++) == 1);
				card.setIshandpick(cursor.getInt(i++) == 1);
				card.setExpireddate(cursor.getString(i++));
				card.setCardtypenew(cursor.getInt(i++));
				card.setAddTime(cursor.getString(i++));
				card.setEditTime(cursor.getString(i++));
				card.setIsactive(cursor.getInt(i++) == 1);
				card.setMerpointinfo(cursor.getString(i++));
				card.setCatid(cursor.getInt(i++));
				card.setInitials(PinyinHelper.toPinyin(card.getMername()));
				list.add(card);

			}
		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return list;
	}

	/**
	 * Returns null when no card has that id. This reader has no try, so a query error reaches the
	 * caller.
	 */
	public final Card getCardByUserId(int usercardId) {
		Card card = null;

		Cursor cursor = database.rawQuery("select * from tab_card where usercardid=" + usercardId, null);

		if (cursor.moveToNext()) {
			card = new Card();
			int i = 0;
			card.setId(cursor.getInt(i++));
			card.setMerno(cursor.getInt(i++));
			card.setMername(cursor.getString(i++));
			card.setName(cursor.getString(i++));
			card.setCardno(cursor.getString(i++));
			card.setLevel(cursor.getString(i++));
			card.setPoints(cursor.getInt(i++));
			card.setBenefit(cursor.getString(i++));
			card.setBgUrl(cursor.getString(i++));
			card.setCardurl2(cursor.getString(i++));
			card.setIsincardbag(cursor.getInt(i++) == 1);
			card.setBarType(cursor.getInt(i++));
			card.setIsmodify(cursor.getInt(i++) == 1);
			card.setIshandpick(cursor.getInt(i++) == 1);
			card.setExpireddate(cursor.getString(i++));
			card.setCardtypenew(cursor.getInt(i++));
			card.setAddTime(cursor.getString(i++));
			card.setEditTime(cursor.getString(i++));
			card.setIsactive(cursor.getInt(i++) == 1);
			card.setMerpointinfo(cursor.getString(i++));
			card.setCatid(cursor.getInt(i++));
			card.setInitials(PinyinHelper.toPinyin(card.getMername()));

		}

		cursor.close();
		return card;
	}

	/**
	 * Besides setting the flag, it stamps edittime with DisplayUtil.formatDate's string for the
	 * yyyy-MM-dd HH:mm:ss pattern.
	 */
	public final void setCardHandpick(int usercardId) {
		ContentValues values = new ContentValues();
		values.put("ishandpick", 1);
		values.put("edittime", DisplayUtil.formatDate("yyyy-MM-dd HH:mm:ss"));
		database.update("Tab_Card", values, "usercardid =?", new String[]{String.valueOf(usercardId)});
	}

	/**
	 * Same as setCardHandpick but with ishandpick 0. A card id with no row updates nothing and
	 * raises no error.
	 */
	public final void clearCardHandpick(int usercardId) {
		ContentValues values = new ContentValues();
		values.put("ishandpick", 0);
		values.put("edittime", DisplayUtil.formatDate("yyyy-MM-dd HH:mm:ss"));
		database.update("Tab_Card", values, "usercardid =?", new String[]{String.valueOf(usercardId)});
	}

	/**
	 * Removes the card's rows from the usage log that feeds getRecentCards; the card itself stays.
	 */
	public final void deleteUseCard(int usercardId) {
		try {
			database.execSQL(String.format("delete from Tab_useCard where carid = %1$d", usercardId));
		} catch (Exception e) {
		}
	}

	public final void deleteAllUseCards() {
		try {
			database.execSQL("delete from tab_usecard");
		} catch (Exception e) {
		}
	}

	/**
	 * Moves one card into catalog catid. Catid 0 is the no-catalog value that getCards(int) and
	 * clearCardCatalog use.
	 */
	public final void updateCardCatalog(int catid, int cardid) {
		try {
			database.execSQL(String.format("UPDATE Tab_Card Set catid= %1$d WHERE usercardid = %2$d", catid, cardid));
		} catch (Exception e) {
		}
	}

	/**
	 * Moves every card of the catalog back to 0; for example, clearCardCatalog(5) turns the cards
	 * of catalog 5 into cards with no catalog.
	 */
	public final void clearCardCatalog(int catid) {
		try {
			database.execSQL(String.format("UPDATE Tab_Card Set catid=0 WHERE catid= '%1$d'", catid));
		} catch (Exception e) {
		}
	}

	/**
	 * Returns at most 20 logs for the shop. There is no order by, so SQLite decides which 20 come
	 * back. Positions 0 to 2 are read as usecouponid, ename and eid, the order addMerScanLog
	 * inserts them in, which assumes these are the table's first three columns.
	 */
	public final ArrayList<BarcodeScanResult> getMerScanLogs(String shopid) {
		ArrayList<BarcodeScanResult> list = new ArrayList<BarcodeScanResult>();

		Cursor cursor = null;
		try {

			String sql = "select * from [T_MerScanLog] where shopid=? Limit 0,20 ";
			cursor = database.rawQuery(sql, new String[]{shopid});

			while (cursor.moveToNext()) {
				BarcodeScanResult result = new BarcodeScanResult();
				int i = 0;
				result.setUseRecordId(cursor.getString(i++));
				result.setEventName(cursor.getString(i++));
				result.setEventId(cursor.getInt(i++));

				list.add(result);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return list;
	}

	public final void addMerScanLog(BarcodeScanResult useRecord, String shopid) {
		try {

			database.execSQL("insert into [T_MerScanLog] (usecouponid,ename,eid,shopid) values(?,?,?,?) ",
					new Object[]{useRecord.getUseRecordId(), useRecord.getEventName(), useRecord.getEventId(), shopid});
		} catch (Exception e) {
		}
	}

	/**
	 * catindex is computed in the same statement as one more than the largest existing value, or 1
	 * in an empty table. For example, with indexes 1, 2 and 3 present, the new catalog gets 4 and
	 * goes to the end of the order.
	 */
	public final void addCatalog(Catalog cat) {
		try {
			database.execSQL("insert into T_Catalog (name,catindex,catid,flag) VALUES (?, ((select ifnull(MAX(catindex),0) from T_Catalog)+1),?,?)",
					new Object[]{cat.getName(), cat.getId(), cat.getFlag()});
		} catch (Exception e) {
		}
	}

	/**
	 * Empties the table and reinserts the rows in list order, so catindex follows the list: [A, B]
	 * gives A=1 and B=2. There is no transaction here, so a failure partway stops the loop, and
	 * the table holds only the rows inserted so far.
	 */
	public final void replaceCatalogs(ArrayList<Catalog> list) {
		try {

			database.execSQL("delete from T_Catalog");

			for (Catalog cat : list) {
				database.execSQL("insert into T_Catalog (name,catindex,catid,flag) VALUES (?, ((select ifnull(MAX(catindex),0) from T_Catalog)+1),?,?)",
						new Object[]{cat.getName(), cat.getId(), cat.getFlag()});
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Cards keep their catid values; they still point at the removed catalogs until
	 * updateCardCatalog or clearCardCatalog changes them.
	 */
	public final void deleteAllCatalogs() {
		try {
			database.execSQL("delete from T_Catalog");
		} catch (Exception e) {
		}
	}

	/**
	 * index is a zero-based offset among catalogs whose flag is 0, in catindex order as
	 * getActiveCatalogs lists them. For example, index 2 flags the third such row. The update then
	 * matches by name, so every catalog sharing that name is flagged.
	 */
	public final void flagCatalogByIndex(int index) {
		try {
			// An index at or past the number of unflagged catalogs makes the subquery empty; name
			// = NULL then matches no row.
			database.execSQL(String.format("UPDATE T_Catalog Set flag=1 WHERE name = (select name from T_Catalog where flag=0 order by catindex limit %1$d,1)", index));
		} catch (Exception e) {
		}
	}

	/**
	 * Stores the given order (the active catalogs after a drag) by rewriting the rows in it, the
	 * catalogs flagged deleted after them, so that flagCatalogByIndex's row order follows it too.
	 */
	public final void saveCatalogOrder(ArrayList<Catalog> list) {
		// Copying first means the flagged catalogs are added to this copy, not to the caller's
		// list.
		ArrayList<Catalog> all = new ArrayList<Catalog>(list);
		// getAllCatalogs is read before replaceCatalogs deletes the table, so the flagged rows are
		// captured and then reinserted after the active ones.
		for (Catalog cat : getAllCatalogs()) {
			if (cat.getFlag() == 1) {
				all.add(cat);
			}
		}
		replaceCatalogs(all);
	}

	public final void renameCatalog(Catalog cat, String newName) {
		try {

			// Matches by the old name, so every row sharing that name is renamed, just as
			// flagCatalogByIndex treats a name as the key.
			database.execSQL("UPDATE T_Catalog Set name=? WHERE name = ?", new Object[]{newName, cat.getName()});
		} catch (Exception e) {
		}
	}

	/**
	 * Lists flagged and unflagged catalogs in catindex order; getActiveCatalogs is the same but
	 * keeps only flag 0.
	 */
	public final ArrayList<Catalog> getAllCatalogs() {
		ArrayList<Catalog> list = new ArrayList<Catalog>();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("select * from T_Catalog order by catindex", null);

			while (cursor.moveToNext()) {
				Catalog cat = new Catalog();
				// column 1 holds catindex and is not read
				cat.setName(cursor.getString(0));
				cat.setId(cursor.getInt(2));
				cat.setFlag(cursor.getInt(3));
				list.add(cat);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return list;
	}

	public final ArrayList<Catalog> getActiveCatalogs() {
		ArrayList<Catalog> list = new ArrayList<Catalog>();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("select * from T_Catalog where flag = 0 order by catindex ", null);

			while (cursor.moveToNext()) {
				Catalog cat = new Catalog();
				// column 1 holds catindex and is not read
				cat.setName(cursor.getString(0));
				cat.setId(cursor.getInt(2));
				cat.setFlag(cursor.getInt(3));
				list.add(cat);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return list;
	}

	/**
	 * Works as an upsert by card id. If a usage row exists, only its edittime is refreshed;
	 * otherwise a row is inserted with addtime and edittime both set. getRecentCards orders by
	 * edittime as text, and the zero-padded yyyy-MM-dd HH:mm:ss pattern runs from the largest unit
	 * to the smallest, so text order follows time order.
	 */
	public final void saveUseCard(UseCard useCard) {
		try {
			Cursor cursor = database.rawQuery("select count(carid) from  tab_usecard where carid=" + useCard.getCardid(), null);
			if (cursor.moveToNext() && cursor.getInt(0) > 0) {
				int userCardId = useCard.getCardid();
				ContentValues values = new ContentValues();
				values.put("edittime", DisplayUtil.formatDate("yyyy-MM-dd HH:mm:ss"));
				database.update("Tab_UseCard", values, "carid =?", new String[]{String.valueOf(userCardId)});
			} else {
				ContentValues values = new ContentValues();
				values.put("carid", useCard.getCardid());

				values.put("addtime", DisplayUtil.formatDate("yyyy-MM-dd HH:mm:ss"));
				values.put("edittime", DisplayUtil.formatDate("yyyy-MM-dd HH:mm:ss"));
				database.insert("Tab_UseCard", null, values);
			}
			cursor.close();

		} catch (Exception e) {
		}

	}

	/**
	 * A message is keyed by noticeid and rec together, so the same notice can be stored once for
	 * each rec value.
	 */
	public final void deleteMessage(int noticeid, int rec) {
		try {
			database.execSQL("delete from tab_message where noticeid=" + noticeid + " and rec=" + rec);
		} catch (SQLException e) {
		}
	}

	public final void deleteAllMessages() {
		try {
			database.execSQL("delete from tab_message");
		} catch (SQLException e) {
		}

	}

	/**
	 * For each message, any row with the same noticeid and rec is deleted before the insert, so
	 * saving a message again replaces it instead of duplicating it. msg.getType() is stored as
	 * rec. Each message's failure is caught on its own, the remaining messages still run, and the
	 * whole batch commits once at the end.
	 */
	public final void saveMessages(ArrayList<MessageCenterResult> msgList) {
		database.beginTransaction();
		for (MessageCenterResult msg : msgList) {
			try {
				deleteMessage(msg.getNoticeId(), msg.getType());
				ContentValues values = new ContentValues();
				values.put("noticeid", msg.getNoticeId());
				values.put("title", msg.getTitle());
				values.put("info", msg.getInfo());
				values.put("startdate", msg.getStartDate());
				values.put("merno", msg.getMerno());
				values.put("eid", msg.getEid());
				values.put("etype", msg.getEtype());
				values.put("rec", msg.getType());
				values.put("addtime", DisplayUtil.formatDate("yyyy-MM-dd HH:mm:ss"));
				database.insert("tab_message", null, values);

			} catch (Exception e) {
			}
		}

		database.setTransactionSuccessful();
		database.endTransaction();
	}

	/**
	 * Returns null if the query throws before the list exists; otherwise it returns the rows read
	 * so far, newest addtime first and ties by ascending rec. Positions follow saveMessages'
	 * insert order, which assumes the table defines the columns in that order.
	 */
	public final List<MessagesCenter> getMessages() {
		Cursor cursor = null;
		List<MessagesCenter> list = null;
		try {

			cursor = database.rawQuery("select* from tab_message order by [addtime] desc,rec", null);

			if (cursor != null) {
				list = new ArrayList<MessagesCenter>();
				while (cursor.moveToNext()) {
					MessagesCenter msg = new MessagesCenter();
					int i = 0;
					msg.setNoticeid(cursor.getInt(i++));
					msg.setTitle(cursor.getString(i++));
					msg.setInfo(cursor.getString(i++));
					msg.setStartdate(cursor.getString(i++));
					msg.setMerno(cursor.getInt(i++));
					msg.setEid(cursor.getInt(i++));
					msg.setEtype(cursor.getInt(i++));
					msg.setRec(cursor.getInt(i++));
					msg.setAddTime(cursor.getString(i++));
					list.add(msg);
				}
				cursor.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Deletes cards, messages, the usage log and Tab_FeaturedCard in one transaction, and returns
	 * true only when all four statements succeed. Barcodes, catalogs and scan logs are kept.
	 */
	public final boolean clearAllData() {
		boolean result = false;
		try {
			database.beginTransaction();
			database.execSQL("delete from Tab_Card");
			database.execSQL("delete from Tab_message");
			database.execSQL("delete from Tab_UseCard");
			database.execSQL(" delete from Tab_FeaturedCard ");
			database.setTransactionSuccessful();
			database.endTransaction();
			result = true;
		} catch (Exception e) {
			Log.e("删除示例卡数据错误", e.getMessage());
			// A failed delete rolls the others back, and the connection leaves the transaction.
			if (database.inTransaction())
				database.endTransaction();
			result = false;
		}
		return result;
	}
}
