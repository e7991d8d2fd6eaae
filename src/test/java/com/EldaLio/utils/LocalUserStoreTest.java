/*
 * Checks the persisted login list kept by LocalUserStore. Saving a name again replaces its entry
 * and moves it last, the list file holds no readable name or password, and removeUser drops an
 * entry. savePhone adds a phone only when the records lack it. setUp empties the store first
 * because it lives on disk and outlives a single test.
 */
package com.EldaLio.utils;

import android.content.Context;

import com.EldaLio.user.LoginUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class LocalUserStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        for (LoginUser user : LocalUserStore.getLoginUsers()) {
            LocalUserStore.removeUser(user.getName());
        }
    }

    @Test
    public void loggedInUsersAreKeptEncryptedOncePerNameMostRecentLast() throws Exception {
        LocalUserStore.saveLoginUser(context, new LoginUser("okplayer1", "secret1", LoginUser.LoginType.ACCOUNT_PWD));
        LocalUserStore.saveLoginUser(context, new LoginUser("13912345678", "", LoginUser.LoginType.PHONE_CODE));
        // This second save of okplayer1 carries a new password: one entry remains, now after the
        // phone user, holding secret2.
        LocalUserStore.saveLoginUser(context, new LoginUser("okplayer1", "secret2", LoginUser.LoginType.ACCOUNT_PWD));
        List<LoginUser> users = LocalUserStore.getLoginUsers();
        assertEquals(Arrays.asList("13912345678", "okplayer1"), names(users));
        assertEquals("secret2", users.get(1).getPsw());
        String stored = new String(Files.readAllBytes(new File(LocalUserStore.SAVE_DIR, "login_users").toPath()), "UTF-8");
        // The raw file under SAVE_DIR must contain neither the name nor the password as plain
        // text.
        assertFalse(stored.contains("okplayer1") || stored.contains("secret2"));

        LocalUserStore.removeUser("okplayer1");
        assertEquals(Arrays.asList("13912345678"), names(LocalUserStore.getLoginUsers()));
    }

    @Test
    public void aPhoneAlreadyRecordedKeepsItsRecord() {
        LocalUserStore.saveLoginInfo(context, "13912345678", "123456");
        LocalUserStore.saveLoginInfo(context, "okplayer1", "secret1");
        // An already recorded phone is not added again, so it keeps its password 123456 and its
        // first place. The new phone is appended last.
        LocalUserStore.savePhone("13912345678");
        LocalUserStore.savePhone("13800000000");
        List<LoginUser> records = LocalUserStore.getLoginRecords(context);
        assertEquals(Arrays.asList("13912345678", "okplayer1", "13800000000"), names(records));
        assertEquals("123456", records.get(0).getPsw());
    }

    private static List<String> names(List<LoginUser> users) {
        List<String> names = new ArrayList<>();
        for (LoginUser user : users) {
            names.add(user.getName());
        }
        return names;
    }
}
