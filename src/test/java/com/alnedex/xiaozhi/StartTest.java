package com.alnedex.xiaozhi;

import com.alnedex.xiaozhi.main.MainHomeActivity;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;

public class StartTest extends AppTestBase {

    @Test
    public void splashLeadsHome() throws Exception {
        MainHomeActivity home = startHome();
        assertNotNull(home);
        settle(3000);
        System.out.println("hits: " + server.hits);
    }
}
