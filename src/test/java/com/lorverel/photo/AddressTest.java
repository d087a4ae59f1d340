/*
 * Tests the address screens under Robolectric against a stub backend that starts each test with
 * one signed-in user holding two addresses. The list screen loads those addresses, returns a
 * tapped row to its caller with result code 66, and starts the editor from its add button or from
 * a row's edit icon. The editor is built from the intent the list recorded, then filled in, given
 * an area through its picker dialog, and saved. After that the test hands a result back to the
 * list and checks that it reloads. Assertions read both the views on screen and the addresses the
 * backend now stores.
 */
package com.lorverel.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverel.photo.bean.address.AddressBean;
import com.lorverel.photo.bean.address.AddressListBean;
import com.lorverel.photo.module.addressadd.AddAddressActivity;
import com.lorverel.photo.module.addresslist.AddressActivity;
import com.lorverel.photo.stubserver.StubBackend;
import com.lorverel.photo.utils.JsonFileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The address list and the add, edit and delete screen, against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    /**
     * Started fresh before each test and stopped after it, so no address from one test reaches
     * another.
     */
    private StubBackend backend;
    /**
     * Session token of the signed-in user; the backend's address calls take it to read and seed
     * that user's list.
     */
    private String token;

    @Before
    public void setUp() {
        // Every test begins with exactly two addresses, 张三 then 李四, in that order; several tests
        // rely on index 0 and 1 being these two.
        backend = StubBackend.start();
        token = TestSupport.signIn(backend, "13800000006", "小王");
        backend.addAddress(token, 110101, "景山前街4号", "张三", "13900000001");
        backend.addAddress(token, 440304, "福华路1号", "李四", "13900000002");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static AddressActivity openList() {
        // setup() drives the activity through create, start and resume, so the list's first load
        // has already been requested when this returns.
        return Robolectric.buildActivity(AddressActivity.class).setup().get();
    }

    /** Waits until the list holds n rows and answers the row names. */
    private static List<String> names(Activity list, int n) {
        RecyclerView rv = list.findViewById(R.id.swipe_target);
        // Both counts are checked because rows are read through getChildAt, which only sees
        // children that have been laid out; the adapter count alone can be right before the views
        // exist.
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == n && rv.getChildCount() == n);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.template_address_name)).getText().toString());
        }
        return names;
    }

    private static View row(Activity list, int i, int id) {
        RecyclerView rv = list.findViewById(R.id.swipe_target);
        // The index is a child position, which matches the data position here because every row
        // fits on screen.
        return rv.getChildAt(i).findViewById(id);
    }

    /** The editor the list started (add button or edit icon), built from the list's intent. */
    private static AddAddressActivity editorFrom(Activity list) {
        // Reading the next started-for-result intent consumes it. Building the editor from it
        // carries whatever extras the list attached, such as the address being edited.
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(AddAddressActivity.class, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void saveAndWaitClosed(AddAddressActivity editor) {
        editor.findViewById(R.id.addaddress_save).performClick();
        // Saving is asynchronous, so the helper polls until the editor has called finish instead
        // of checking right after the click.
        TestSupport.waitFor(editor::isFinishing);
    }

    /** Picks province, city and district by index in the picker dialog, then 确定. */
    private static void pickArea(AddAddressActivity editor, int... indexes) {
        // The area picker is opened only once the editor has written the province data file to its
        // private file storage; clicking earlier would open it before that data exists.
        TestSupport.waitFor(() -> editor.getFileStreamPath(JsonFileUtils.provinceJsonFileName).exists());
        editor.findViewById(R.id.addaddress_address_layout).performClick();
        // Running the main looper lets the dialog shown by the click actually appear, so
        // getLatestDialog returns it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), views);
        // Pickers are met in depth-first layout order, so indexes[0], [1] and [2] set province,
        // city and district. More pickers than indexes would run past the array.
        int level = 0;
        for (View v : views) {
            if (v instanceof NumberPicker) {
                ((NumberPicker) v).setValue(indexes[level++]);
            }
        }
        // A second pass presses the confirm label only after every picker has been set.
        for (View v : views) {
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
    }

    private static void collect(View v, List<View> out) {
        out.add(v);
        // NumberPicker is not descended into, so its inner text views never join the list and are
        // never matched against the confirm label.
        if (v instanceof ViewGroup && !(v instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void listShowsAddressesAndTapReturnsTheTappedOneWithCode66() {
        AddressActivity list = openList();
        assertEquals(List.of("张三", "李四"), names(list, 2));
        assertEquals(View.GONE, list.findViewById(R.id.activity_address_tip).getVisibility());
        // a reload answered without a list keeps the rows and what their taps return
        list.showAddresses(new AddressListBean());

        row(list, 1, R.id.template_address_layout).performClick();
        assertEquals(66, shadowOf(list).getResultCode());
        AddressBean chosen = (AddressBean) shadowOf(list).getResultIntent().getSerializableExtra("addressbean");
        assertEquals("李四", chosen.getRecipientsName());
        assertTrue(list.isFinishing());
    }

    @Test
    public void addThroughPickerShowsToastClosesAndListReloadsWithThree() {
        AddressActivity list = openList();
        names(list, 2);
        list.findViewById(R.id.activity_address_button).performClick();
        AddAddressActivity editor = editorFrom(list);
        type(editor, R.id.addaddress_name, "王五");
        type(editor, R.id.addaddress_mobile, "13900000003");
        type(editor, R.id.addaddress_detailaddress, "科技园1栋");
        // Index 1 at each level gives 广东省, then 深圳市, then 南山区, as the next assertion shows.
        pickArea(editor, 1, 1, 1);
        assertEquals("广东省深圳市南山区", ((TextView) editor.findViewById(R.id.addaddress_address)).getText().toString());

        saveAndWaitClosed(editor);
        assertEquals("地址添加成功", ShadowToast.getTextOfLatestToast());
        // Delivers the editor's close back to the list as a cancelled result; the list reloading
        // with three rows shows it refreshes on that result.
        shadowOf(list).receiveResult(editor.getIntent(), Activity.RESULT_CANCELED, null);
        assertEquals(List.of("张三", "李四", "王五"), names(list, 3));
        // A row shows province, city, district and detail line joined without separators.
        assertEquals("广东省深圳市南山区科技园1栋",
                ((TextView) row(list, 2, R.id.template_address_address)).getText().toString());
    }

    @Test
    public void aCityWithoutDistrictsIsItsOwnArea() {
        AddAddressActivity editor = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        type(editor, R.id.addaddress_name, "王五");
        type(editor, R.id.addaddress_mobile, "13900000003");
        type(editor, R.id.addaddress_detailaddress, "那大镇1号");
        // Index 3 then 0 gives 海南省儋州市. That city has no district, so the district index is set but
        // adds nothing to the label.
        pickArea(editor, 3, 0, 0);
        assertEquals("海南省儋州市", ((TextView) editor.findViewById(R.id.addaddress_address)).getText().toString());

        saveAndWaitClosed(editor);
        // Index 2 is the address just saved, after the two seeded in setUp.
        AddressBean saved = backend.addresses(token).get(2);
        assertEquals(4604, saved.getAreaId());
        assertEquals("儋州市", saved.getCity());
    }

    @Test
    public void editIconOpensEditorAndTheNewNameShowsAfterSave() {
        AddressActivity list = openList();
        names(list, 2);
        row(list, 0, R.id.template_address_edit).performClick();
        AddAddressActivity editor = editorFrom(list);
        assertEquals("编辑地址", ((TextView) editor.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("张三", ((EditText) editor.findViewById(R.id.addaddress_name)).getText().toString());
        type(editor, R.id.addaddress_name, "张三丰");

        saveAndWaitClosed(editor);
        assertEquals("地址修改成功", ShadowToast.getTextOfLatestToast());
        shadowOf(list).receiveResult(editor.getIntent(), Activity.RESULT_CANCELED, null);
        // names() waits for two rows on each poll, and the outer wait repeats until the reloaded
        // first row carries the new name.
        TestSupport.waitFor(() -> names(list, 2).get(0).equals("张三丰"));
    }

    @Test
    public void deleteAsksFirstAndRemovesAfterConfirmation() {
        AddressBean first = backend.addresses(token).get(0);
        AddAddressActivity editor = Robolectric.buildActivity(AddAddressActivity.class,
                new Intent().putExtra("addressbean", first)).setup().get();
        editor.findViewById(R.id.addaddress_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking delete only opens the confirmation; after idling, the backend still holds both
        // addresses.
        assertEquals(2, backend.addresses(token).size());

        // Pressing confirm in that dialog is what sends the delete. The remaining address is the
        // second one seeded, 李四.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        TestSupport.waitFor(editor::isFinishing);
        assertEquals(1, backend.addresses(token).size());
        assertEquals("李四", backend.addresses(token).get(0).getRecipientsName());
    }

    @Test
    public void savingWithEmptyNameShowsBackendMessageAndEditorStays() {
        AddAddressActivity editor = Robolectric.buildActivity(AddAddressActivity.class,
                new Intent().putExtra("addressbean", backend.addresses(token).get(0))).setup().get();
        type(editor, R.id.addaddress_name, "");
        editor.findViewById(R.id.addaddress_save).performClick();
        // The toast is polled because the refusal only arrives after the save request returns.
        TestSupport.waitFor(() -> "请填写收件人姓名".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(editor.isFinishing());
        // The stored name is unchanged, so a refused save writes nothing.
        assertEquals("张三", backend.addresses(token).get(0).getRecipientsName());
    }

    @Test
    public void savingWithEmptyDetailLineIsRefusedAndEachRowKeepsItsOwnLine() {
        AddAddressActivity editor = Robolectric.buildActivity(AddAddressActivity.class,
                new Intent().putExtra("addressbean", backend.addresses(token).get(0))).setup().get();
        type(editor, R.id.addaddress_detailaddress, "");
        editor.findViewById(R.id.addaddress_save).performClick();
        TestSupport.waitFor(() -> "请填写详细地址".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(editor.isFinishing());

        // A list opened after the refused save must still show each stored address under its own
        // row.
        AddressActivity list = openList();
        names(list, 2);
        for (int i = 0; i < 2; i++) {
            AddressBean a = backend.addresses(token).get(i);
            assertEquals(a.getProvince() + a.getCity() + a.getDistrict() + a.getDetailedAddress(),
                    ((TextView) row(list, i, R.id.template_address_address)).getText().toString());
        }
        assertEquals("景山前街4号", backend.addresses(token).get(0).getDetailedAddress());
    }

    /** Without a picked area the editor sends -1, which the backend refuses. */
    @Test
    public void addingWithoutAreaShowsBackendMessage() {
        AddAddressActivity editor = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        type(editor, R.id.addaddress_name, "王五");
        type(editor, R.id.addaddress_mobile, "13900000003");
        editor.findViewById(R.id.addaddress_save).performClick();
        TestSupport.waitFor(() -> "请选择所在地区".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(editor.isFinishing());
        // The count stays at the two seeded addresses, so nothing was added.
        assertEquals(2, backend.addresses(token).size());
    }

    @Test
    public void userWithoutAddressesSeesTheTip() {
        // Signs in a second number that has no addresses; the list opened afterwards shows the
        // empty-state tip for that user.
        TestSupport.signIn(backend, "13800000007", "小李");
        AddressActivity list = openList();
        TestSupport.waitFor(() -> list.findViewById(R.id.activity_address_tip).getVisibility() == View.VISIBLE);
    }
}
