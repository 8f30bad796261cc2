package com.zalleria.func.card;

import com.zalleria.AppTestBase;

import org.junit.Before;

/** Signed in as the seed's 13800138000 (cards 7001-7003, catalogs 1 and 2). */
public abstract class CardTestBase extends AppTestBase {
    @Before
    public void signIn() throws Exception {
        login();
    }
}
