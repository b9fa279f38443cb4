/*
 * Wraps an input field with a delete icon that is shown while the field has text and hidden when
 * it is empty. A text watcher keeps the icon in step with the content, and tapping the icon clears
 * the field. The children are found in onFinishInflate, which also hides the icon at start.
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

import com.obdeno.jibua.R;

public class QbbValidatorEtPassWord extends LinearLayout implements View.OnClickListener {
    private EditText qbbValidatorEt;
    private ImageView qbbValidatorDelIv;

    public QbbValidatorEtPassWord(Context context) {
        super(context);
    }

    public QbbValidatorEtPassWord(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QbbValidatorEtPassWord(Context context, AttributeSet attrs, int defStyleAttr) {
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

            // Reads the field itself rather than s; both hold the new text here.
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
                // Clearing the text fires the watcher, which then hides the icon.
                qbbValidatorEt.getText().clear();
                break;
        }
    }

    public void showDelIv(){
        qbbValidatorDelIv.setVisibility(View.VISIBLE);
    }

    public void hideDelIv(){
        // INVISIBLE keeps the icon's space in the layout, so the field's width does not change as
        // text comes and goes.
        qbbValidatorDelIv.setVisibility(View.INVISIBLE);
    }
    public EditText getQbbValidatorEt(){
        return qbbValidatorEt;
    }
    /**
     * setText fires the watcher too, so a non-empty value shows the delete icon.
     */
    public void initPhone(String phone){
        qbbValidatorEt.setText(phone);
    }
}
