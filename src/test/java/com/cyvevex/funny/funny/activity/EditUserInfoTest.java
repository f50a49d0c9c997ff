/*
 * Opens the profile editor from the Me tab once getMyInfo and getInfo have loaded the nickname 小明,
 * sex "1" and the signature 你好. The first test checks that saving with nothing changed only shows
 * a toast. It then changes the avatar from a camera photo, the sex, the address and the birthday,
 * and expects a single updateInfo with those fields plus the derived age and constellation, and no
 * nickname or signature. The second test edits the nickname and signature in NickNameActivity,
 * whose input drops characters that are not allowed. It hands each result back to the editor and
 * checks the saved values and the nickname stored after the save.
 */
package com.cyvevex.funny.funny.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.Waits;
import com.cyvevex.funny.funny.server.StandInServer;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.ServerUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;

import static com.cyvevex.funny.funny.Screens.fromMe;
import static com.cyvevex.funny.funny.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Editing my profile from the Me tab: avatar, sex, city, birthday, nickname and signature go out in one multipart save. */
@RunWith(RobolectricTestRunner.class)
public class EditUserInfoTest {

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
        app = RuntimeEnvironment.getApplication();
        SPUtils.setLoginStatus(true, app);
        SPUtils.setUserId("7", app);
        server.reply("/m/u/getMyInfo", "{\"status\":1,\"data\":{\"nick_name\":\"小明\"}}");
        server.reply("/m/u/getInfo", "{\"status\":1,\"data\":{\"user_info\":{\"nick_name\":\"小明\",\"sex\":\"1\",\"signature\":\"你好\"}}}");
        // A successful updateInfo lets the editor show its success toast and finish.
        server.reply("/m/u/updateInfo", "{\"status\":1}");
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    private EditUserInfoActivity openFromMe() throws Exception {
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class, fromMe(R.id.me_fragment_user_icon)).setup().get();
        // Waits for the loaded nickname so that every edit starts from the served profile.
        Waits.until(() -> "小明".equals(text(edit, R.id.user_name)));
        return edit;
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * TextView whose text equals the given text, or null if there is none.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void pick(int position) {
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, position, position);
    }

    @Test
    public void profileEditsGoOutInOneMultipartSave() throws Exception {
        EditUserInfoActivity edit = openFromMe();
        edit.findViewById(R.id.base_publish).performClick();
        // Nothing has changed yet, so the save is refused and no updateInfo is sent.
        assertEquals("请修改后再保存", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("/m/u/updateInfo"));

        // avatar: the camera writes the photo where the app asked
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // Registers an activity for ACTION_IMAGE_CAPTURE so the app finds a camera to start, and
        // grants CAMERA so that no permission request comes first.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        edit.findViewById(R.id.edit_icon_lay).performClick();
        pick(0);
        ShadowActivity.IntentForResult shot = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes 300 bytes at the EXTRA_OUTPUT URI the app chose; the save must upload them as
        // header_file with size 300.
        try (OutputStream out = new FileOutputStream(app.getContentResolver().openFileDescriptor(output, "w").getFileDescriptor())) {
            out.write(new byte[300]);
        }
        // The result carries no data intent, since the photo is read from the output URI.
        shadowOf(edit).receiveResult(shot.intent, Activity.RESULT_OK, null);

        edit.findViewById(R.id.edit_sex_lay).performClick();
        // Position 1 is 女, which is sent as sex "2".
        pick(1);
        assertEquals("女", text(edit, R.id.user_sex));
        edit.findViewById(R.id.edit_address_lay).performClick();
        // The confirm button is found by its label inside the popup's content view.
        withText(shadowOf(app).getLatestPopupWindow().getContentView(), "确定").performClick();
        // no address yet: the picker opens on its default place
        assertEquals("北京市-市辖区-昌平区", text(edit, R.id.user_address));
        edit.findViewById(R.id.edit_birth_lay).performClick();
        // Accepting the date dialog unchanged gives 1990-1-1, the birthday that is expected in the
        // form.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Waits.until(() -> "1990-1-1".equals(text(edit, R.id.user_birth)));

        edit.findViewById(R.id.base_publish).performClick();
        Waits.until(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Counts every updateInfo so the test proves that all the edits went out in exactly one
        // request.
        int saves = 0;
        for (StandInServer.Recorded r : server.getRequests()) {
            if (r.path.equals("/m/u/updateInfo")) saves++;
        }
        assertEquals(1, saves);
        StandInServer.Recorded save = server.lastRequest("/m/u/updateInfo");
        assertEquals(300, save.files.get("header_file").size);
        assertEquals("2", save.form.get("sex"));
        assertEquals("北京市-市辖区-昌平区", save.form.get("address"));
        assertEquals("1990-1-1", save.form.get("birthday"));
        // Age is expected as the current year minus the birth year 1990, whatever the month and
        // day; 1 January maps to 摩羯.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1990), save.form.get("age"));
        assertEquals("摩羯", save.form.get("constellation"));
        // The nickname and signature were not edited, so their fields are left out of the save.
        assertFalse(save.form.containsKey("nick_name"));
        assertFalse(save.form.containsKey("signature"));
    }

    @Test
    public void nicknameAndSignatureKeepOnlyAllowedCharacters() throws Exception {
        EditUserInfoActivity edit = openFromMe();
        edit.findViewById(R.id.edit_name_lay).performClick();
        ShadowActivity.IntentForResult toNick = shadowOf(edit).getNextStartedActivityForResult();
        NickNameActivity nick = Robolectric.buildActivity(NickNameActivity.class, toNick.intent).setup().get();
        EditText input = (EditText) nick.findViewById(R.id.et_nick_input);
        assertEquals("小明", input.getText().toString());
        // The space and the "!" are removed at once, leaving 小明2号, and a toast names the allowed
        // characters.
        input.setText("小明 2号!");
        assertEquals("小明2号", input.getText().toString());
        assertEquals("只允许输入数字、字母、下划线及中文字符", ShadowToast.getTextOfLatestToast());
        nick.findViewById(R.id.base_publish).performClick();
        // Results are not passed between activities in Robolectric, so NickNameActivity's result
        // code and intent are handed to the editor by hand.
        shadowOf(edit).receiveResult(toNick.intent, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        assertEquals("小明2号", text(edit, R.id.user_name));

        edit.findViewById(R.id.edit_sign_lay).performClick();
        ShadowActivity.IntentForResult toSign = shadowOf(edit).getNextStartedActivityForResult();
        NickNameActivity sign = Robolectric.buildActivity(NickNameActivity.class, toSign.intent).setup().get();
        EditText signInput = (EditText) sign.findViewById(R.id.et_nick_input);
        assertEquals("你好", signInput.getText().toString());
        // The "~" is dropped and the underscore kept, giving 天天_开心.
        signInput.setText("天天_开心~");
        sign.findViewById(R.id.base_publish).performClick();
        shadowOf(edit).receiveResult(toSign.intent, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        assertEquals("天天_开心", text(edit, R.id.user_sign));

        // after the save the Me tab reloads the profile and keeps the new name
        server.reply("/m/u/getMyInfo", "{\"status\":1,\"data\":{\"nick_name\":\"小明2号\"}}");
        edit.findViewById(R.id.base_publish).performClick();
        Waits.until(edit::isFinishing);
        StandInServer.Recorded save = server.lastRequest("/m/u/updateInfo");
        assertEquals("小明2号", save.form.get("nick_name"));
        assertEquals("天天_开心", save.form.get("signature"));
        Waits.until(() -> "小明2号".equals(SPUtils.getNickName(app)));
    }
}
