package com.cs.csgamesdk.dialog;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SpConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** DialogKnife binds a project layout, its fields, and the @Click and @CheckedChange methods. */
@RunWith(RobolectricTestRunner.class)
public class KnifeTest {

    @Test
    public void dialogKnifeBindsFieldsClicksAndCheckedChanges() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MobileFindDialog dialog = new MobileFindDialog(activity, "13812345678", "player01");
        dialog.show();
        SpConfig.storeProtocolState(activity, true);

        // @ViewField bound the phone field, which initViews filled in
        TextView phone = dialog.findViewById(ResourceUtil.getId(activity, "et_find_phone"));
        assertEquals("138****5678", phone.getText().toString());

        // @CheckedChange on the show-password box shows the password and keeps its own state
        EditText password = dialog.findViewById(ResourceUtil.getId(activity, "et_new_pwd"));
        CheckBox showPassword = dialog.findViewById(ResourceUtil.getId(activity, "cbx_pwd"));
        showPassword.setChecked(true);
        assertSame(HideReturnsTransformationMethod.getInstance(), password.getTransformationMethod());
        assertTrue(SpConfig.getPwdState(activity));
        showPassword.setChecked(false);
        assertSame(PasswordTransformationMethod.getInstance(), password.getTransformationMethod());
        assertFalse(SpConfig.getPwdState(activity));
        // the agreement choice is not touched by the show-password box
        assertTrue(SpConfig.getProtocolState(activity));

        // @Click on the back arrow dismisses the dialog
        dialog.findViewById(ResourceUtil.getId(activity, "iv_back")).performClick();
        assertFalse(dialog.isShowing());
    }
}
