/*
 * Robolectric tests for a parent account's child flows: finding a child by id, sending a bind
 * request, unbinding, switching the active child and the account page. Each test logs in as the
 * same phone, starts activities directly and drives their views by click. Server replies arrive
 * asynchronously, so tests wait on toasts, dialogs, queued intents or list adapters before
 * asserting. The helper found builds on search: it starts the result screen from the intent the
 * search queued. Results are checked against the test server's account state and AppPrefs.
 */
package com.js.family.platform.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.js.family.platform.AppTest;
import com.js.family.platform.HomeActivity;
import com.js.family.platform.R;
import com.js.family.platform.SearchActivity;
import com.js.family.platform.SearchResultActivity;
import com.js.family.platform.activity.person.AccountBindActivity;
import com.js.family.platform.activity.person.AccountSwitchActivity;
import com.js.family.platform.activity.person.SetAccountActivity;
import com.js.family.platform.b.a.model.PersonalProfile;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.view.EditTextDelLine;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class ChildrenTest extends AppTest {

    /**
     * Logs in, types the id into the search field and clicks search, then returns without waiting,
     * so each caller waits for its own outcome: a queued result screen or an alert.
     */
    private SearchActivity search(String childId) throws Exception {
        loginAs("13800000001");
        SearchActivity search = start(SearchActivity.class);
        ((EditTextDelLine) search.findViewById(R.id.act_search_et_id)).setEditText(childId);
        search.findViewById(R.id.act_search_btn_search).performClick();
        return search;
    }

    private SearchResultActivity found(String childId) throws Exception {
        search(childId);
        // The result screen is queued only after the server answers; peeking leaves the intent
        // queued, and nextStarted then consumes it to start the activity.
        waitFor(() -> shadowOfApp().peekNextStartedActivity() != null);
        return start(SearchResultActivity.class, nextStarted());
    }

    private org.robolectric.shadows.ShadowApplication shadowOfApp() {
        return org.robolectric.Shadows.shadowOf(app);
    }

    /** The visible texts of every row of a list. */
    private String rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        StringBuilder sb = new StringBuilder();
        // The null check in the loop condition turns a list with no adapter yet into an empty
        // string rather than an exception; each row view is built fresh and rows are joined by
        // newlines so contains can match any row.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            sb.append(visibleTexts(adapter.getView(i, null, list))).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void searchShowsTheFoundChild() throws Exception {
        SearchResultActivity result = found("c1001");
        List<String> texts = visibleTexts(result.getWindow().getDecorView());
        // Passing the text list as the message shows everything that was visible when one expected
        // value is missing.
        assertTrue(texts.toString(), texts.containsAll(List.of("张小明", "c1001", "实验小学", "三年级二班")));
    }

    @Test
    public void unknownIdShowsNotFound() throws Exception {
        search("c9999");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(app.getString(R.string.case_1004), org.robolectric.Shadows.shadowOf(
                ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // An unknown id must show the alert and queue no result screen.
        assertNull(nextStarted());
    }

    @Test
    public void bindRequestIsPendingAndListed() throws Exception {
        SearchResultActivity result = found("c1004");
        result.findViewById(R.id.act_search_result_btn_bind).performClick();
        waitFor(() -> "绑定请求已成功发送".equals(latestToast()));
        AccountBindActivity bind = start(AccountBindActivity.class, nextStarted());
        ListView waiting = (ListView) bind.findViewById(R.id.act_bind_lv_waiting);
        // The waiting list gets its adapter only after its data loads, so reading rows earlier
        // would see nothing.
        waitFor(() -> waiting.getAdapter() != null);
        assertTrue(rows(waiting).contains("赵小丽"));
    }

    @Test
    public void askingTwiceGetsServerMessage() throws Exception {
        SearchResultActivity result = found("c1004");
        result.findViewById(R.id.act_search_result_btn_bind).performClick();
        waitFor(() -> "绑定请求已成功发送".equals(latestToast()));
        result.findViewById(R.id.act_search_result_btn_bind).performClick();
        waitFor(() -> app.getString(R.string.case_1000).equals(latestToast()));
        // Counts occurrences of the id in the pending array's JSON text: split with limit -1 keeps
        // edge pieces, so n occurrences give n+1 parts; one occurrence gives 2 - 1 = 1, proving
        // the second request added no duplicate.
        assertEquals(1, server.accountByUuid("u-1001").getJSONArray("pending").toString().split("c1004", -1).length - 1);
    }

    @Test
    public void unbindRemovesTheChild() throws Exception {
        loginAs("13800000001");
        AccountBindActivity bind = start(AccountBindActivity.class);
        ListView bound = (ListView) bind.findViewById(R.id.act_bind_lv_binded);
        waitFor(() -> bound.getAdapter() != null);
        // Long-clicks position 1, the second row, through the listener with a null view, then
        // confirms; one row remains afterwards and it is 张小明, so the removed child was the one at
        // index 1.
        bound.getOnItemLongClickListener().onItemLongClick(bound, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_self_yes).performClick();
        waitFor(() -> bound.getAdapter().getCount() == 1);
        assertEquals(bind.getString(R.string.account_bind_toast_unbindsuccess), latestToast());
        assertTrue(rows(bound).contains("张小明"));
    }

    @Test
    public void switchChildSavesItsServerAndOpensHome() throws Exception {
        loginAs("13800000001");
        // A different, unreachable server URL is saved first, so the later assertion shows
        // switching replaced it with the test server's base URL.
        AppPrefs.setServerUrl(app, "http://127.0.0.1:1/old");
        AccountSwitchActivity sw = start(AccountSwitchActivity.class);
        ListView list = (ListView) sw.findViewById(R.id.act_account_switch_lv_child);
        waitFor(() -> list.getAdapter() != null);
        // Clicking position 1 selects the second child, expected to be c1002 with server uuid
        // s-c1002.
        list.performItemClick(null, 1, 1);
        waitFor(sw::isFinishing);
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("c1002", AppPrefs.getChildId(app));
        assertEquals("张小红", AppPrefs.getChildName(app));
        assertEquals(server.baseUrl(), AppPrefs.getServerUrl(app));
        assertEquals("s-c1002", AppPrefs.getServerUuid(app));
    }

    @Test
    public void accountPageShowsPhoneAndChildAndOpensSwitch() throws Exception {
        loginAs("13800000001");
        // The profile handed over as "personmsg" carries only phone and binding count; the child
        // name shown on the page is not set on it.
        PersonalProfile profile = new PersonalProfile();
        profile.setPhone("13800000001");
        profile.setBindingCount(2);
        SetAccountActivity page = start(SetAccountActivity.class,
                new Intent(app, SetAccountActivity.class).putExtra("personmsg", profile));
        assertEquals("13800000001", ((TextView) page.findViewById(R.id.act_set_account_tv_number)).getText().toString());
        assertEquals("张小明", ((TextView) page.findViewById(R.id.act_set_account_tv_childname)).getText().toString());
        page.findViewById(R.id.act_set_account_rl_switch).performClick();
        // The switch screen is queued straight from the click, so no wait is needed.
        assertEquals(AccountSwitchActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
