// Stand-in for the Meiqia chat SDK's leave-a-message form (the SDK is not served): the message is
// kept in the visitor's conversation by the stand-in MQManager.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meiqia.core.MQManager;

import org.json.JSONException;

public class MQMessageFormActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("留言");
        title.setTextSize(18);
        root.addView(title);
        final EditText message = new EditText(this);
        message.setHint("请输入您的留言");
        root.addView(message);
        Button submit = new Button(this);
        submit.setText("提交");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = message.getText().toString().trim();
                if (content.isEmpty()) {
                    Toast.makeText(MQMessageFormActivity.this, "留言不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    MQManager.getInstance(MQMessageFormActivity.this).sendClientMessage(content);
                } catch (JSONException e) {
                    Toast.makeText(MQMessageFormActivity.this, "留言失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(MQMessageFormActivity.this, "留言成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        root.addView(submit);
        setContentView(root);
    }
}
