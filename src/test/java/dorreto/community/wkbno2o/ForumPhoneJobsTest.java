/*
 * Exercises the common-phone categories and numbers, the forum's news comments and complaints, and
 * the about pages, through Robolectric activities talking to the stub back end. Tests log in as
 * one of two staff accounts: the second is refused edits and deletes. They drive clicks, typing
 * and item clicks, then poll with TestBackend.waitFor until list counts or toasts change. After
 * the screens act, several tests query the back end directly with ask, read and names, so a change
 * is shown to be stored and not only displayed. Failing page loads are made by swapping one
 * back-end action for a throwing one and then putting the saved action back.
 */
package dorreto.community.wkbno2o;

import static dorreto.community.wkbno2o.Screens.click;
import static dorreto.community.wkbno2o.Screens.next;
import static dorreto.community.wkbno2o.Screens.start;
import static dorreto.community.wkbno2o.Screens.text;
import static dorreto.community.wkbno2o.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

import dorreto.community.wkbno2o.activity.AboutUsActivity;
import dorreto.community.wkbno2o.activity.AddPhoneActivity;
import dorreto.community.wkbno2o.activity.AddPhoneFenLeiActivity;
import dorreto.community.wkbno2o.activity.CallPhoneActivity;
import dorreto.community.wkbno2o.activity.CommonlyUsedPhoneActivity;
import dorreto.community.wkbno2o.activity.PeopleTalkingActivity;
import dorreto.community.wkbno2o.activity.SuggestionInfoActivity;
import dorreto.community.wkbno2o.activity.WebViewActivity;
import dorreto.community.wkbno2o.fragment.NewsDiscussFragment;
import dorreto.community.wkbno2o.fragment.SuggestionFragment;
import dorreto.community.wkbno2o.model.CallModel;
import dorreto.community.wkbno2o.model.NewsDiscussModel;
import dorreto.community.wkbno2o.model.PhoneModel;
import dorreto.community.wkbno2o.model.SuggestionModel;
import stubs.backend.Backend;

/** The about pages, the common phones and the forum, through their screens and the stub back end. */
@RunWith(RobolectricTestRunner.class)
public class ForumPhoneJobsTest {
    /**
     * Kept from setUp so a test can replace a single back-end action and restore it.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
    }

    @Test
    public void categoriesAndTheirPhonesAreAddedEditedDeletedAndAPhoneIsDialled() throws Exception {
        // The first account in village 1 starts with two categories.
        TestBackend.login("13800000001", "123456", "1");
        ActivityController<CommonlyUsedPhoneActivity> categories = Robolectric.buildActivity(CommonlyUsedPhoneActivity.class).setup();
        CommonlyUsedPhoneActivity phones = categories.get();
        ListView list = (ListView) phones.findViewById(R.id.mlist);
        TestBackend.waitFor(() -> list.getCount() == 2);

        click(phones, R.id.re_more);
        // start builds the activity from the intent the click started.
        AddPhoneFenLeiActivity add = start(AddPhoneFenLeiActivity.class, next(phones, AddPhoneFenLeiActivity.class));
        type(add, R.id.fenleiname, "Repairs");
        type(add, R.id.sort, "7");
        click(add, R.id.btn_sure);
        TestBackend.waitFor(add::isFinishing);
        categories.pause().resume();
        TestBackend.waitFor(() -> list.getCount() == 3);
        // The new category is found at position 1, between the two that already existed.
        assertEquals("Repairs", ((PhoneModel) list.getItemAtPosition(1)).cat_name);

        // item_update opens the same form in edit mode, as its title shows.
        row(list, 1).findViewById(R.id.item_update).performClick();
        AddPhoneFenLeiActivity edit = start(AddPhoneFenLeiActivity.class, next(phones, AddPhoneFenLeiActivity.class));
        assertEquals("修改分类", text(edit, R.id.te_title));
        type(edit, R.id.fenleiname, "Repairs desk");
        // Clicking the switch hides the category, which the back end stores as cat_status 0.
        click(edit, R.id.switch_visible);
        click(edit, R.id.btn_sure);
        TestBackend.waitFor(edit::isFinishing);
        categories.pause().resume();
        TestBackend.waitFor(() -> "Repairs desk".equals(((PhoneModel) list.getItemAtPosition(1)).cat_name));
        assertEquals("0", ((PhoneModel) list.getItemAtPosition(1)).cat_status);

        // The new category has no numbers yet, so its numbers screen shows a no-data toast.
        list.performItemClick(row(list, 1), 1, 1);
        ActivityController<CallPhoneActivity> numbers = Robolectric.buildActivity(CallPhoneActivity.class, next(phones, CallPhoneActivity.class)).setup();
        CallPhoneActivity call = numbers.get();
        ListView callList = (ListView) call.findViewById(R.id.mlist);
        assertEquals("Repairs desk", text(call, R.id.te_title));
        TestBackend.waitFor(() -> "暂无数据，请添加数据！".equals(ShadowToast.getTextOfLatestToast()));
        click(call, R.id.re_more);
        AddPhoneActivity addPhone = start(AddPhoneActivity.class, next(call, AddPhoneActivity.class));
        type(addPhone, R.id.name, "Plumber");
        type(addPhone, R.id.phone, "138-0000-9999");
        click(addPhone, R.id.btn_sure);
        TestBackend.waitFor(addPhone::isFinishing);
        // Resuming the numbers screen reloads its list from the back end.
        numbers.pause().resume();
        TestBackend.waitFor(() -> callList.getCount() == 1);

        row(callList, 0).findViewById(R.id.item_update).performClick();
        AddPhoneActivity editPhone = start(AddPhoneActivity.class, next(call, AddPhoneActivity.class));
        assertEquals("138-0000-9999", text(editPhone, R.id.phone));
        // The number is typed with dashes, and the dial intent below carries only its digits.
        type(editPhone, R.id.phone, "139-0000-8888");
        click(editPhone, R.id.btn_sure);
        TestBackend.waitFor(editPhone::isFinishing);
        numbers.pause().resume();
        TestBackend.waitFor(() -> "139-0000-8888".equals(((CallModel) callList.getItemAtPosition(0)).phone));

        // CALL_PHONE is granted up front; the dial is then confirmed in the dialog and started as
        // ACTION_CALL.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        callList.performItemClick(row(callList, 0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        Intent dial = shadowOf(call).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13900008888", dial.getDataString());

        row(callList, 0).findViewById(R.id.item_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        TestBackend.waitFor(() -> callList.getCount() == 0);
        // No dialog is clicked for the category delete, and the count still drops; the back end
        // then holds only the two starting categories.
        row(list, 1).findViewById(R.id.item_delete).performClick();
        TestBackend.waitFor(() -> list.getCount() == 2);
        JsonArray left = ask("House_function", "phone_category").getAsJsonArray("list");
        assertEquals("[Property office, Public services]", names(left, "cat_name"));
    }

    @Test
    public void aNewsCommentAndAComplaintAreOpenedThenReadAndDeleted() throws Exception {
        TestBackend.login("13800000001", "123456", "1");
        // A null intent starts the screen without extras.
        PeopleTalkingActivity talk = start(PeopleTalkingActivity.class, null);
        ListView news = list(talk, NewsDiscussFragment.class);
        TestBackend.waitFor(() -> news.getCount() == 2);
        NewsDiscussModel comment = (NewsDiscussModel) news.getItemAtPosition(0);
        assertEquals("Water off on Friday morning", comment.title);
        // The comment starts unread.
        assertEquals(0, comment.is_read);

        news.performItemClick(row(news, 0), 0, 0);
        Intent open = shadowOf(talk).getNextStartedActivity();
        // Clicking the row marks the model read at once, before the detail screen runs.
        assertEquals(1, comment.is_read);
        SuggestionInfoActivity info = start(SuggestionInfoActivity.class, open);
        assertEquals("评论详情", text(info, R.id.te_title));
        assertEquals("Will the hot water be off too?", text(info, R.id.content));
        // Opening the detail marks comment 1 read in the back end as well.
        TestBackend.waitFor(() -> read("reply", "reply_list", "pigcms_id", "1") == 1);

        row(news, 0).findViewById(R.id.item_delete).performClick();
        TestBackend.waitFor(() -> news.getCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Only comment 2 is left in the back end.
        assertEquals("[2]", names(ask("House_news", "reply").getAsJsonArray("reply_list"), "pigcms_id"));

        // The suggest tab switches to the complaints page, whose first page holds 10 rows.
        click(talk, R.id.suggest);
        assertTrue(talk.findViewById(R.id.suggest).isSelected());
        ListView complaints = list(talk, SuggestionFragment.class);
        TestBackend.waitFor(() -> complaints.getCount() == 10);
        SuggestionModel complaint = (SuggestionModel) complaints.getItemAtPosition(0);
        assertEquals("The lift in block 3 stops between floors.", complaint.content);
        complaints.performItemClick(row(complaints, 0), 0, 0);
        SuggestionInfoActivity complaintInfo = start(SuggestionInfoActivity.class, shadowOf(talk).getNextStartedActivity());
        assertEquals("投诉详情", text(complaintInfo, R.id.te_title));
        // For a complaint the detail screen hides li_top.
        assertEquals(View.GONE, complaintInfo.findViewById(R.id.li_top).getVisibility());
        TestBackend.waitFor(() -> read("suggess", "repair_list", "pid", "1") == 1);

        row(complaints, 0).findViewById(R.id.item_delete).performClick();
        TestBackend.waitFor(() -> complaints.getCount() == 9);
        // The deleted complaint is no longer in the first page, so read gives -1.
        assertEquals(-1, read("suggess", "repair_list", "pid", "1"));
    }

    @Test
    public void theAboutListOpensThePageOfAnEntry() throws Exception {
        // Runs without any login.
        AboutUsActivity about = start(AboutUsActivity.class, null);
        ListView list = (ListView) about.findViewById(R.id.mlistview);
        TestBackend.waitFor(() -> list.getCount() == 2);
        assertEquals("Contact us", ((TextView) row(list, 1).findViewById(R.id.name)).getText().toString());
        // The last of the two rows hides its divider.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.lines).getVisibility());

        list.performItemClick(row(list, 1), 1, 0);
        Intent open = next(about, WebViewActivity.class);
        WebViewActivity page = start(WebViewActivity.class, open);
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(open.getStringExtra("url"), url);
        // The loaded URL is a data URL: the text after its first comma is decoded as Base64 UTF-8
        // to check the page content.
        String html = new String(Base64.getDecoder().decode(url.substring(url.indexOf(',') + 1)), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("Front desk 021-5555-0101"));
    }

    @Test
    public void staffWithoutThePermissionsCannotEditOrDeleteAndSeeOnlyTheirVillage() throws Exception {
        // The second account lacks the edit and delete permissions.
        TestBackend.login("13800000002", "654321", "1");
        CommonlyUsedPhoneActivity phones = start(CommonlyUsedPhoneActivity.class, null);
        ListView list = (ListView) phones.findViewById(R.id.mlist);
        TestBackend.waitFor(() -> list.getCount() == 2);
        row(list, 0).findViewById(R.id.item_update).performClick();
        assertEquals("您没有该权限", ShadowToast.getTextOfLatestToast());
        // No editor opens after the refusal.
        assertNull(shadowOf(phones).getNextStartedActivity());
        // Toasts are reset so the next assert reads the toast from the delete click.
        ShadowToast.reset();
        row(list, 0).findViewById(R.id.item_delete).performClick();
        assertEquals("您没有该权限", ShadowToast.getTextOfLatestToast());

        PeopleTalkingActivity talk = start(PeopleTalkingActivity.class, null);
        ListView complaints = list(talk, SuggestionFragment.class);
        TestBackend.waitFor(() -> complaints.getCount() == 10);
        ShadowToast.reset();
        row(complaints, 0).findViewById(R.id.item_delete).performClick();
        assertEquals("您没有该权限", ShadowToast.getTextOfLatestToast());
        // The complaint is still listed and unread (0, not -1), and the categories are still two.
        assertEquals(0, read("suggess", "repair_list", "pid", "1"));
        assertEquals(2, ask("House_function", "phone_category").getAsJsonArray("list").size());

        // The same account in village 2 sees that village's single category.
        TestBackend.login("13800000002", "654321", "2");
        CommonlyUsedPhoneActivity other = start(CommonlyUsedPhoneActivity.class, null);
        ListView otherList = (ListView) other.findViewById(R.id.mlist);
        TestBackend.waitFor(() -> otherList.getCount() == 1);
        assertEquals("River Park office", ((PhoneModel) otherList.getItemAtPosition(0)).cat_name);
    }

    @Test
    public void formsRefuseAMissingNameOrNumberAndTheServerATakenCategoryName() throws Exception {
        TestBackend.login("13800000001", "123456", "1");
        AddPhoneFenLeiActivity add = start(AddPhoneFenLeiActivity.class, null);
        // An empty name is refused on the screen with a toast.
        click(add, R.id.btn_sure);
        assertEquals("分类名称不能为空！", ShadowToast.getTextOfLatestToast());
        type(add, R.id.fenleiname, "Public services");
        click(add, R.id.btn_sure);
        // A name already in use is refused by the back end, so the toast is polled for.
        TestBackend.waitFor(() -> "该分类已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());

        AddPhoneActivity phone = start(AddPhoneActivity.class, new Intent().putExtra("cat_id", "2"));
        type(phone, R.id.name, "Electrician");
        click(phone, R.id.btn_sure);
        assertEquals("电话号码不能为空！", ShadowToast.getTextOfLatestToast());
        // A number form without a number changes nothing: the categories are still the two
        // starting ones.
        assertEquals(2, ask("House_function", "phone_category").getAsJsonArray("list").size());
    }

    @Test
    public void scrollingToTheEndOfTheComplaintsLoadsTheNextPageOnce() throws Exception {
        TestBackend.login("13800000001", "123456", "1");
        PeopleTalkingActivity talk = start(PeopleTalkingActivity.class, null);
        ListView complaints = list(talk, SuggestionFragment.class);
        TestBackend.waitFor(() -> complaints.getCount() == 10);
        // Selecting and laying out the last of 10 rows brings the list to its end, and idling the
        // main looper for 600 ms runs any delayed load.
        complaints.setSelection(9);
        row(complaints, 9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The second page adds 2 complaints, for 12 in all.
        TestBackend.waitFor(() -> complaints.getCount() == 12);
        assertEquals("The east gate card reader is slow.", ((SuggestionModel) complaints.getItemAtPosition(11)).content);
    }

    @Test
    public void aNewsCommentsPageThatFailsIsLoadedOnTheNextScroll() throws Exception {
        // The second account in village 2 has more than one page of comments.
        TestBackend.login("13800000002", "654321", "2");
        PeopleTalkingActivity talk = start(PeopleTalkingActivity.class, null);
        ListView news = list(talk, NewsDiscussFragment.class);
        TestBackend.waitFor(() -> news.getCount() == 10);
        // The real action is saved, then replaced by one that throws, so the next page fails.
        Backend.Action real = backend.action("House_news", "reply");
        backend.on("House_news", "reply", call -> { throw new IllegalStateException("down"); });
        news.setSelection(9);
        row(news, 9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TestBackend.waitFor(() -> "暂无数据！".equals(ShadowToast.getTextOfLatestToast()));
        backend.on("House_news", "reply", real);
        // Scrolling to the top and back down gives a new scroll to the end, which asks for the
        // page again.
        news.setSelection(0);
        row(news, 0);
        news.setSelection(9);
        row(news, 9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // With the action restored the page loads: one more comment, 11 in all.
        TestBackend.waitFor(() -> news.getCount() == 11);
        assertEquals("Is the goods lift open?", ((NewsDiscussModel) news.getItemAtPosition(10)).content);
    }


    /** Lays the list out on a phone-sized area and returns the row shown for the position. */
    private static View row(ListView list, int position) {
        // Measuring and laying out at 480 by 800 makes the list build the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Children are indexed from the first visible row, so the position is shifted; a row off
        // screen gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The list of the forum page that shows the fragment of this class. */
    private static ListView list(PeopleTalkingActivity talk, Class<? extends Fragment> page) throws Exception {
        // A one-slot array lets the lambda store the fragment, because a local captured by a
        // lambda must be effectively final.
        Fragment[] found = new Fragment[1];
        TestBackend.waitFor(() -> {
            for (Fragment f : talk.getSupportFragmentManager().getFragments()) {
                // A fragment that has no view yet is skipped.
                if (page.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return (ListView) found[0].getView().findViewById(R.id.mlist);
    }

    /** The back end's answer to an action of the logged-in staff member in their village. */
    private JsonObject ask(String c, String a) {
        // Only the result object of the reply is returned.
        return TestBackend.askAsStaff(c, a).getAsJsonObject("result");
    }

    /** The is_read of the forum entry with this id on the first page, or -1 when it is not listed. */
    private int read(String action, String key, String idField, String id) {
        // Only the first page is searched, so an entry beyond it also gives -1.
        JsonObject entry = Backend.find(ask("House_news", action).getAsJsonArray(key), idField, id);
        return entry == null ? -1 : entry.get("is_read").getAsInt();
    }

    /**
     * Joins one field of each item as [a, b], so a whole list can be asserted as one string; an
     * empty array gives [].
     */
    private static String names(JsonArray items, String field) {
        StringBuilder s = new StringBuilder("[");
        for (int i = 0; i < items.size(); i++) {
            s.append(i == 0 ? "" : ", ").append(items.get(i).getAsJsonObject().get(field).getAsString());
        }
        return s.append("]").toString();
    }
}
