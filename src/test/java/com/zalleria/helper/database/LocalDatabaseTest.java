/*
 * Exercises LocalDatabase on cards, catalogs, messages and a failing clear, always through the
 * instance returned by getInstance. Each test takes that instance in setUp and closes it in
 * tearDown. card builds a server-style card object and names turns catalogs into name-plus-flag
 * strings, so order and delete flags are compared in one list. The last test reaches the private
 * connection by reflection to make a clear fail partway.
 */
package com.zalleria.helper.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.sqlite.SQLiteDatabase;

import com.zalleria.entity.Card;
import com.zalleria.entity.Catalog;
import com.zalleria.entity.MessagesCenter;
import com.zalleria.func.personcenter.MessageCenterResult;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {
    private LocalDatabase db;

    @Before
    public void setUp() {
        db = LocalDatabase.getInstance();
    }

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * Only id, card name and catalog vary; the merchant name is fixed, which fixes the initials
     * checked later.
     */
    private static Card card(int id, String name, int catid) throws Exception {
        return Card.getCard(new JSONObject().put("usercardid", id).put("mername", "星语咖啡").put("cardname", name)
                .put("catid", catid).put("cardtypenew", 1).put("ishandpick", false).put("ismodify", true)
                .put("expireddate", "2030-12-31").put("isactive", true), true);
    }

    private static List<String> names(List<Catalog> catalogs) {
        List<String> names = new ArrayList<>();
        for (Catalog c : catalogs) {
            names.add(c.getName() + c.getFlag());
        }
        return names;
    }

    /** Server cards keep their name and catalog through the cache; a move changes the catalog tab they show in. */
    @Test
    public void cardsKeepNameAndCatalog() throws Exception {
        // Card 7001 starts in catalog 1 and card 7002 in catalog 0.
        db.replaceCards(new ArrayList<>(Arrays.asList(card(7001, "金卡", 1), card(7002, "银卡", 0))));
        assertEquals("金卡", db.getCardByUserId(7001).getName());
        assertEquals(7001, db.getCards(1).get(0).getId());
        assertEquals(1, db.getCards(0).size());
        // Moving 7001 to catalog 0 leaves catalog 1 empty and puts both cards in catalog 0.
        db.updateCardCatalog(0, 7001);
        assertEquals(0, db.getCards(1).size());
        assertEquals(2, db.getCards(0).size());
        // A null filter returns all cards; the initials are the romanized merchant name.
        assertEquals("xingyukafei", db.getCards((String) null).get(0).getInitials());
    }

    /** A drag stores the new order; a delete only flags the row, which getAllCatalogs still uploads. */
    @Test
    public void catalogsKeepOrderAndSoftDelete() throws Exception {
        db.replaceCatalogs(Catalog.getCatalogs(new JSONObject(
                "{\"rec\":[{\"catid\":1,\"name\":\"餐饮\",\"flag\":0},{\"catid\":2,\"name\":\"购物\",\"flag\":0}]}")));
        // A locally added catalog joins the end of the list with flag 0.
        db.addCatalog(new Catalog("超市"));
        ArrayList<Catalog> active = db.getActiveCatalogs();
        assertEquals(Arrays.asList("餐饮0", "购物0", "超市0"), names(active));
        // Moves the third catalog to the front.
        db.saveCatalogOrder(new ArrayList<>(Arrays.asList(active.get(2), active.get(0), active.get(1))));
        assertEquals(Arrays.asList("超市0", "餐饮0", "购物0"), names(db.getActiveCatalogs()));
        // Index 1 of the new order is 餐饮: it leaves the active list but stays in getAllCatalogs
        // with flag 1.
        db.flagCatalogByIndex(1);
        assertEquals(Arrays.asList("超市0", "购物0"), names(db.getActiveCatalogs()));
        assertEquals(Arrays.asList("超市0", "餐饮1", "购物0"), names(db.getAllCatalogs()));
        // Ids survive the reorder: 购物, now at index 2, keeps its server catid 2.
        assertEquals(2, db.getAllCatalogs().get(2).getId());
    }

    /** Saving the message centre replaces earlier copies and leaves the stored cards alone. */
    @Test
    public void messagesReplaceAndSpareCards() throws Exception {
        db.saveCard(card(7001, "金卡", 0), false);
        JSONObject reply = new JSONObject("{\"rec0\":[{\"noticeid\":9001,\"title\":\"欢迎\",\"info\":\"<p>你好</p>\"}],"
                + "\"rec2\":[{\"noticeid\":9003,\"title\":\"半价\",\"eid\":3001,\"etype\":2}]}");
        db.saveMessages(MessageCenterResult.parse(reply).getMessages());
        // Saving the same reply twice still leaves two messages, so a save replaces earlier copies
        // instead of adding to them.
        db.saveMessages(MessageCenterResult.parse(reply).getMessages());
        List<MessagesCenter> messages = db.getMessages();
        assertEquals(2, messages.size());
        // The card saved before the messages is still there.
        assertEquals(1, db.getCards((String) null).size());
        db.deleteMessage(9003, 2);
        assertEquals(1, db.getMessages().size());
        // The stored info loses its paragraph tags, leaving the plain text.
        assertEquals("你好", db.getMessages().get(0).getInfo().trim());
    }

    /** A clear that fails part way keeps the wallet and leaves the connection out of its transaction. */
    @Test
    public void failedClearKeepsCardsAndEndsTransaction() throws Exception {
        db.saveCard(card(7001, "金卡", 0), false);
        Field field = LocalDatabase.class.getDeclaredField("database");
        field.setAccessible(true);
        SQLiteDatabase sqlite = (SQLiteDatabase) field.get(db);
        // Dropping this table makes clearAllData fail partway through.
        sqlite.execSQL("drop table Tab_FeaturedCard");
        assertFalse(db.clearAllData());
        // The false return reports the failure; the connection is out of its transaction and the
        // card is still stored.
        assertFalse(sqlite.inTransaction());
        assertEquals(1, db.getCards((String) null).size());
    }
}
