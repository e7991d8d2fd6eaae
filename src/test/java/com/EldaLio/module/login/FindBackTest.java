/*
 * Covers the find-back page's forgotten-account list and the agreement links under the login
 * pages. The list test registers an account on a fresh device id and keeps the userCode Unity
 * received. It then logs out and checks that the list shows that one account and that the row's
 * copy button puts that userCode on the clipboard. The link test clicks clickable spans by the
 * text they cover and compares the opened page's text with the string resource.
 */
package com.EldaLio.module.login;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.EldaLio.utils.ResourceUtils;
import com.zaldatra.sgkzTAND.MainActivity;
import com.zaldatra.sgkzTAND.UnityFuncId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.EldaLio.module.login.LoginSteps.*;
import static com.zaldatra.sgkzTAND.GameHost.*;
import static org.junit.Assert.*;

/** The forgotten-account list (job 9) and the service agreement and privacy statement links (job 11). */
@RunWith(RobolectricTestRunner.class)
public class FindBackTest {

    @Before
    public void setUp() {
        reset();
    }

    @Test
    public void forgottenAccountListsThisDevicesAccountsAndCopiesAUserId() throws Exception {
        deviceId(unique("device"));
        String account = unique("lost");
        MainActivity game = register(account, "secret99");
        // Read before reset, which clears the messages sent to Unity.
        String userCode = msg(UnityFuncId.ON_LOGIN).getString("userCode");
        reset();
        Activity login = logout(game);
        Activity find = open(open(login, "k_frg_login_first_account_login"), "k_frg_login_account_pwd_forget_password");
        click(find, "l_frg_find_back_account_layout");
        ListView list = view(find, "l_frg_forget_account_listView");
        // The list gets its adapter only once the accounts have loaded, so the test polls for it.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        // The row view is built straight from the adapter with no convertView, rather than read
        // from laid-out children.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(account, ((TextView) row.findViewById(ResourceUtils.getIdResId(find, "l_item_forget_account_name"))).getText().toString());

        row.findViewById(ResourceUtils.getIdResId(find, "l_item_forget_account_copy")).performClick();
        ClipboardManager clipboard = (ClipboardManager) find.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(userCode, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Taps the link {@code label} in the tip under a login page and returns the page's text that opened. */
    private static String openLink(Activity page, String tipId, String label) {
        TextView tip = view(page, tipId);
        Spanned text = (Spanned) tip.getText();
        // Spans are matched by the exact text they cover, and every matching span is clicked.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (label.equals(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString())) {
                span.onClick(tip);
            }
        }
        return text(next(page), "l_frg_protocol_content");
    }

    @Test
    public void agreementLinksOpenTheirTexts() {
        Activity login = next(startGame());
        Activity phonePage = open(login, "k_frg_login_first_phone_login");
        // The expected text comes from the string resource, so the test follows whatever wording
        // the resources ship.
        String privacy = phonePage.getString(ResourceUtils.getStringId(phonePage, "l_protocol_privacy"));
        assertEquals(privacy, openLink(phonePage, "k_frg_phone_login_tip", "隐私声明"));

        Activity accountPage = open(login, "k_frg_login_first_account_login");
        // The service agreement link is in the register form's tip, so the form is opened first.
        click(accountPage, "k_frg_login_account_pwd_register");
        String service = accountPage.getString(ResourceUtils.getStringId(accountPage, "l_protocol_service"));
        assertEquals(service, openLink(accountPage, "k_account_register_tip", "服务协议"));
    }
}
