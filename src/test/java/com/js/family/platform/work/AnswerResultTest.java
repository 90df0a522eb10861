/*
 * Checks the answer-analysis screen of homework w107. The screen is a ViewPager of main-topic
 * fragments, each holding an inner pager of sub-question fragments. open logs in, builds the
 * intent with child, work, type, topic and a type menu of two entries, starts the screen and waits
 * for the pager's adapter. The helpers find fragments by the tag a fragment pager adapter gives
 * them, so page and inner return null until that page is created. html returns the last data a
 * WebView loaded with loadDataWithBaseURL.
 */
package com.js.family.platform.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.js.family.platform.AppTest;
import com.js.family.platform.R;
import com.js.family.platform.activity.work.AnswerResultActivity;
import com.js.family.platform.adapter.FileThumbAdapter;
import com.js.family.platform.b.a.model.NamePair;
import com.js.family.platform.b.a.model.Question;
import com.js.family.platform.b.a.model.WorkFile;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import java.util.ArrayList;
import java.util.Arrays;

/** Answer analysis of a finished homework (code 30): main topics as pages, each question's result. */
public class AnswerResultTest extends AppTest {

    /**
     * typeId is the label of the menu entry to show, and topicId is the main topic the pager opens
     * at.
     */
    private AnswerResultActivity open(String typeId, String topicId) throws Exception {
        loginAs("13800000001");
        ArrayList<NamePair> menu = new ArrayList<>();
        menu.add(pair("st1", "单词跟读", "st1_c1001"));
        menu.add(pair("p3", "第二单元预习", "p3"));
        Intent intent = new Intent(app, AnswerResultActivity.class).putExtra("child_id", "c1001")
                .putExtra("work_id", "w107").putExtra("work_type", "1").putExtra("type_id", typeId)
                .putExtra("answer_type", "在线作答").putExtra("topic_id", topicId).putExtra("mMenuInfoList", menu);
        AnswerResultActivity screen = start(AnswerResultActivity.class, intent);
        waitFor(() -> pager(screen.getWindow().getDecorView(), R.id.content_view_paper).getAdapter() != null);
        return screen;
    }

    @Test
    public void pagesShowEachQuestionWithOptionsAnswersAndAnalysis() throws Exception {
        AnswerResultActivity screen = open("st1_c1001", "r3");
        ViewPager pages = pager(screen.getWindow().getDecorView(), R.id.content_view_paper);
        // Type st1 has 4 main topics, and r3 is the third, so the pager opens at item 2.
        assertEquals(4, pages.getAdapter().getCount());
        assertEquals(2, pages.getCurrentItem());
        View judgment = inner(screen, 2, 0);
        assertEquals("判断题", text(page(screen, 2), R.id.tv_main_topic_type));
        assertEquals("正确", text(judgment, R.id.tv_topic_stu_answer));
        assertEquals("正确", text(judgment, R.id.tv_topic_success_answer));
        assertEquals(View.VISIBLE, judgment.findViewById(R.id.iv_true).getVisibility());

        pages.setCurrentItem(0);
        // Gives the pager time to create page 0 after the switch.
        advance(100);
        View main = page(screen, 0);
        // The header shows the type title, the current number "1", the total "/4" and the topic
        // type.
        assertEquals(Arrays.asList("单词跟读", "1", "/4", "单选题"), Arrays.asList(text(main, R.id.tv_main_type_title),
                text(main, R.id.tv_main_current_topic_count), text(main, R.id.tv_main_total_topic_count), text(main, R.id.tv_main_topic_type)));
        assertTrue(html(main, R.id.wv_main_topic_content).contains("下列词语书写正确的一项是"));
        View choice = inner(screen, 0, 0);
        LinearLayout options = (LinearLayout) choice.findViewById(R.id.ll_choice_question);
        assertEquals(3, options.getChildCount());
        // Each option row shows its letter and text. The student's wrong pick A gets ✗, the right
        // answer B gets ✓, and C has no mark.
        assertEquals(Arrays.asList("A", "再接再励", "✗"), visibleTexts(options.getChildAt(0)));
        assertEquals(Arrays.asList("B", "再接再厉", "✓"), visibleTexts(options.getChildAt(1)));
        assertEquals(Arrays.asList("C", "在接再厉"), visibleTexts(options.getChildAt(2)));
        assertEquals("A", text(choice, R.id.tv_topic_stu_answer));
        assertEquals("B", text(choice, R.id.tv_topic_success_answer));
        assertEquals("回答错误", text(choice, R.id.tv_topic_answer_result));
        assertTrue(html(choice, R.id.wv_main_topic_analysis).contains("磨刀石"));
    }

    @Test
    public void compoundQuestionShowsItsSubQuestionsAndANestedCompoundOne() throws Exception {
        // r4 at index 3 is a reading question. Its first sub-question is a single choice numbered
        // 1 of 2, and the second is a nested compound question.
        AnswerResultActivity screen = open("st1_c1001", "r4");
        ViewPager pages = pager(screen.getWindow().getDecorView(), R.id.content_view_paper);
        assertEquals(3, pages.getCurrentItem());
        View main = page(screen, 3);
        assertEquals("阅读理解", text(main, R.id.tv_main_topic_type));
        View first = inner(screen, 3, 0);
        assertEquals(Arrays.asList("单选题", "1", "/2"), Arrays.asList(text(first, R.id.tv_topic_type),
                text(first, R.id.tv_current_topic_count), text(first, R.id.tv_total_topic_count)));
        assertTrue(html(first, R.id.wv_topic).contains("小蝌蚪的妈妈是谁"));
        assertEquals(Arrays.asList("B", "青蛙", "✓"),
                visibleTexts(((LinearLayout) first.findViewById(R.id.ll_choice_question)).getChildAt(1)));
        assertEquals("回答正确", text(first, R.id.tv_topic_answer_result));
        View nested = inner(screen, 3, 1);
        assertEquals("综合题", text(nested, R.id.tv_topic_type));
        assertTrue(html(nested, R.id.wv_topic).contains("小蝌蚪是怎样长大的"));
    }

    @Test
    public void pickingAnotherTypeReplacesThePagesWithThatTypesQuestions() throws Exception {
        AnswerResultActivity screen = open("st1_c1001", "r1");
        ViewPager pages = pager(screen.getWindow().getDecorView(), R.id.content_view_paper);
        // Tapping the title opens a popup menu; item 1 is the second entry, p3, which has a single
        // main topic.
        page(screen, 0).findViewById(R.id.tv_main_type_title).performClick();
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        menu.performItemClick(null, 1, 1);
        waitFor(() -> pages.getAdapter().getCount() == 1 && page(screen, 0) != null);
        advance(100);
        View main = page(screen, 0);
        assertEquals("第二单元预习", text(main, R.id.tv_main_type_title));
        assertEquals("主观题", text(main, R.id.tv_main_topic_type));
        // Every fragment still attached shows the new title, so no page of the old type is left.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f != null) {
                assertEquals("第二单元预习", text(f.getView(), R.id.tv_main_type_title));
            }
        }
        View answer = inner(screen, 0, 0);
        // The student scored 8 of 10.
        assertEquals("8分", text(answer, R.id.fr_answer_result_integrate_tv_my_score));
        assertEquals("/10分", text(answer, R.id.fr_answer_result_integrate_tv_total_score));
        View mine = ((ListView) answer.findViewById(R.id.fr_answer_result_integrate_lv_my_answer)).getAdapter().getView(0, null, null);
        assertEquals("小明在公园放风筝。", text(mine, R.id.item_answer_result_integrate_tv_content));
        GridView pictures = (GridView) mine.findViewById(R.id.item_answer_result_integrate_gv_files);
        assertEquals(1, pictures.getAdapter().getCount());
        // Tapping the picture opens a dialog with an image view.
        pictures.performItemClick(null, 0, 0);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_answer_iv_picture));
        // the picture's cell, recycled for a document while its picture loads, drops the picture and
        // its load, and shows the document's icon alone
        WorkFile doc = new WorkFile();
        doc.setType(1);
        FileThumbAdapter thumbs = new FileThumbAdapter(app, new ArrayList<>(Arrays.asList((WorkFile) pictures.getAdapter().getItem(0), doc)));
        // The view built for position 0 is passed back as the convert view for the document at
        // position 1.
        ImageView cell = (ImageView) thumbs.getView(1, thumbs.getView(0, null, pictures), pictures).findViewById(R.id.item_answer_result_integrate_file_img);
        assertNull(ImageLoader.getInstance().getLoadingUriForView(cell));
        assertNull(cell.getDrawable());
        assertEquals(R.drawable.word_large, shadowOf(cell.getBackground()).getCreatedFromResId());
        ListView rights = (ListView) answer.findViewById(R.id.fr_answer_result_integrate_lv_success_answer);
        View right = rights.getAdapter().getView(0, null, null);
        assertEquals("春天到了，小明和妈妈去公园放风筝。", text(right, R.id.item_answer_result_integrate_tv_content));
        // A row bound again to an answer without files keeps no earlier text.
        Question question = (Question) rights.getAdapter().getItem(0);
        // Clearing the items of the first student answer and the first correct answer, then
        // rebinding each earlier row view, must hide its content text.
        question.getStudentAnswers().get(0).getItems().clear();
        question.getCorrectAnswers().get(0).getItems().clear();
        ListView mines = (ListView) answer.findViewById(R.id.fr_answer_result_integrate_lv_my_answer);
        assertEquals(View.GONE, mines.getAdapter().getView(0, mine, null).findViewById(R.id.item_answer_result_integrate_tv_content).getVisibility());
        assertEquals(View.GONE, rights.getAdapter().getView(0, right, null).findViewById(R.id.item_answer_result_integrate_tv_content).getVisibility());
        assertTrue(html(answer, R.id.fr_answer_result_integrate_wv_analysis).contains("时间、地点"));
    }

    @Test
    public void unfinishedHomeworkHidesTheRightAnswerAndAnalysis() throws Exception {
        // A finish_status of 1 marks the homework unfinished: the student's answer still shows,
        // but the right answer and the analysis are hidden.
        StubServer.find(server.state("work").getJSONArray("homework"), "work_id", "w107").put("finish_status", 1);
        AnswerResultActivity screen = open("st1_c1001", "r1");
        View choice = inner(screen, 0, 0);
        assertEquals("A", text(choice, R.id.tv_topic_stu_answer));
        assertEquals(View.GONE, choice.findViewById(R.id.tv_topic_success_answer).getVisibility());
        assertEquals(View.GONE, choice.findViewById(R.id.wv_main_topic_analysis).getVisibility());
    }

    // ---- helpers -------------------------------------------------------------------------------

    static NamePair pair(String first, String second, String label) {
        // The label is what open passes as the type id, for example "st1_c1001" for the first
        // entry.
        NamePair p = new NamePair();
        p.setFirstPart(first);
        p.setSecondPart(second);
        p.setLabel(label);
        return p;
    }

    static ViewPager pager(View root, int id) {
        return (ViewPager) root.findViewById(id);
    }

    /** The fragment a pager of fragments shows as page i (null while not created). */
    static Fragment fragment(FragmentManager fm, ViewPager pager, int i) {
        return fm.findFragmentByTag("android:switcher:" + pager.getId() + ":" + i);
    }

    static Fragment main(AnswerResultActivity screen, int i) {
        return fragment(screen.getSupportFragmentManager(), pager(screen.getWindow().getDecorView(), R.id.content_view_paper), i);
    }

    static View page(AnswerResultActivity screen, int i) {
        // Looks the fragment up twice, each time by tag.
        return main(screen, i) == null ? null : main(screen, i).getView();
    }

    /** The view of sub-question page i inside main topic page m. */
    static View inner(AnswerResultActivity screen, int m, int i) {
        Fragment main = main(screen, m);
        // The inner pager's fragments belong to the main fragment's child fragment manager, so the
        // same tag scheme is looked up there.
        Fragment f = fragment(main.getChildFragmentManager(), pager(main.getView(), R.id.vp_main_topic_list), i);
        return f == null ? null : f.getView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String html(View root, int id) {
        // Reads the last data given to loadDataWithBaseURL, which is how questions and analyses
        // are shown.
        return shadowOf((WebView) root.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }
}
