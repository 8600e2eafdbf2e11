/*
 * Takes feedback text from an input field. When the send button is pressed, it hands the text as
 * plain text to whichever app the user picks from a system chooser, and this screen sends nothing
 * itself.
 */
package com.bravaza.music.atls;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bravaza.music.atls.utils.Helper;
import com.kdxf.app.ring.R;

/**
 * 意见反馈：把填写的内容交给其他应用发送
 */
public class FeedbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        final EditText et_feedback = (EditText) findViewById(R.id.et_feedback);
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = et_feedback.getText().toString().trim();
                // Input of only whitespace trims to empty, so it gets the toast and no chooser is
                // started.
                if (text.length() == 0) {
                    Helper.showToast("请输入反馈内容");
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, text);
                // The chooser wraps the send intent, so the started intent carries it as its
                // EXTRA_INTENT extra.
                startActivity(Intent.createChooser(intent, "发送反馈"));
            }
        });
    }
}
