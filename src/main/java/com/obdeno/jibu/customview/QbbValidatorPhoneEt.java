/*
 * Phone-number input with a delete icon. On each change a text watcher reformats the digits with
 * PhoneUtils.formatPhone, warns with a toast when the text reaches 11 characters but fails
 * PhoneUtils.isValidPhone, and shows or hides the delete icon. Tapping the icon clears the field;
 * the children are found in onFinishInflate, which also hides the icon at start.
 */
package com.obdeno.jibu.customview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obdeno.jibu.util.PhoneUtils;
import com.obdeno.jibua.R;

import com.obdeno.jibu.util.ToastUtil;

public class QbbValidatorPhoneEt extends LinearLayout implements View.OnClickListener {
    private EditText qbbValidatorEt;
    private ImageView qbbValidatorDelIv;

    public QbbValidatorPhoneEt(Context context) {
        super(context);
    }

    public QbbValidatorPhoneEt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QbbValidatorPhoneEt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        qbbValidatorEt = (EditText) findViewById(R.id.qbbValidatorEt);
        qbbValidatorDelIv = (ImageView) this.findViewById(R.id.qbbValidatorDelIv);
        qbbValidatorDelIv.setOnClickListener(this);
        qbbValidatorEt.addTextChangedListener(textWatcher);
        hideDelIv();
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String num = qbbValidatorEt.getText().toString();
            String hyphenatedNum = PhoneUtils.formatPhone(num);
            // setText fires this watcher again. The nested call sees the formatted text and skips
            // the replacement whenever formatPhone returns it unchanged.
            if (!num.equals(hyphenatedNum)) {// 变换格式后，将目前的内容替换
                qbbValidatorEt.setText(hyphenatedNum);
                // Replacing the text would otherwise move the cursor, so it is put back at the
                // end.
                qbbValidatorEt.setSelection(hyphenatedNum.length());
            }
            // The length is measured after formatting, so any characters formatPhone inserts count
            // toward the 11. Every later change at or above that length repeats the toast while
            // the number stays invalid.
            if(getQbbValidatorEt().getText().toString().length() >= 11) {
                if (!PhoneUtils.isValidPhone(String.valueOf(qbbValidatorEt.getText()).trim())) {
                    ToastUtil.show("手机号不正确！");
                }
            }

            if (qbbValidatorEt.getText().toString().length() >= 1) {
                showDelIv();
            } else {
                hideDelIv();
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.qbbValidatorDelIv:
                qbbValidatorEt.getText().clear();
                break;
        }
    }

    public void showDelIv(){
        qbbValidatorDelIv.setVisibility(View.VISIBLE);
    }

    public void hideDelIv(){
        // GONE, unlike the password field's INVISIBLE, removes the icon's space, so the field
        // widens when it is empty.
        qbbValidatorDelIv.setVisibility(View.GONE);
    }
    public EditText getQbbValidatorEt(){
        return qbbValidatorEt;
    }
    public void initPhone(String phone){
        qbbValidatorEt.setText(phone);
    }
}
