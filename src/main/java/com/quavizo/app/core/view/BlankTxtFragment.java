/*
 * A text-entry page whose title, hint, starting text, allowed length range and line mode travel in
 * its arguments bundle. initView reads them back, sets up the field and shows a save action in the
 * title bar. Tapping save trims the text and shows a warning toast when the length falls outside
 * min..max. Otherwise it sets RESULT_OK with the text under "data", hides the keyboard and pops
 * the page. When the page is hosted in FragmentHolderActivity, that result becomes the activity
 * result.
 */
package com.quavizo.app.core.view;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanonor.mjg.R;
import com.quavizo.app.base.BaseFragment;
import com.quavizo.app.core.tool.ToastT;

/**
 * A page with one text field. Saving (the title bar action) checks the length and returns
 * RESULT_OK with the text under "data".
 */
public class BlankTxtFragment extends BaseFragment {

    /**
     * Same page with multiLine false, so the field stays on one line.
     */
    public static BlankTxtFragment newInstance(String title, String hint, String text, int minLength, int maxLength) {
        return newInstance(title, hint, text, minLength, maxLength, false);
    }

    /**
     * Values go into the arguments bundle rather than fields, so a fragment rebuilt by the system,
     * or remade by FragmentHolderActivity from its class and arguments, still has them.
     */
    public static BlankTxtFragment newInstance(String title, String hint, String text, int minLength, int maxLength, boolean multiLine) {
        BlankTxtFragment fragment = new BlankTxtFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("hint", hint);
        args.putString("text", text);
        args.putInt("min", minLength);
        args.putInt("max", maxLength);
        args.putBoolean("multiLine", multiLine);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_audit_blank_txt;
    }

    @Override
    public Object getStateEventKey() {
        return null;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        Bundle args = getArguments();
        int min = args.getInt("min");
        int max = args.getInt("max");
        initActionBackBarAndTitle(args.getString("title"));

        EditText editText = (EditText) findViewById(R.id.et_blank_txt);
        editText.setHint(args.getString("hint"));
        // Multi-line mode shows at least four lines; otherwise the field is forced to a single
        // line.
        if (args.getBoolean("multiLine")) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            editText.setMinLines(4);
        } else {
            editText.setSingleLine(true);
        }
        editText.setText(args.getString("text"));
        // Puts the cursor after the existing text.
        editText.setSelection(editText.getText().length());

        TextView save = (TextView) findViewById(R.id.action_text);
        save.setText(R.string.audit_blank_txt_save);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(v -> {
            String text = editText.getText().toString().trim();
            // Both bounds are inclusive and apply to the trimmed text: with min 2 and max 10, "  a
            // " trims to "a", whose length 1 is rejected.
            if (text.length() < min || text.length() > max) {
                ToastT.warning(_mActivity, getString(R.string.audit_blank_txt_length, min, max));
                return;
            }
            Bundle data = new Bundle();
            data.putString("data", text);
            setFragmentResult(RESULT_OK, data);
            hideSoftInput();
            pop();
        });
    }
}
